package org.garralix.cowork.service;

import org.garralix.core.service.SupportService;
import org.garralix.cowork.support.ValidationCode;
import org.garralix.cowork.support.ValidationCodeImageProperty;

/**
 * 图片服务
 */
public interface ImageService extends SupportService {

	/**
	 * 获得验证码对象
	 * 
	 * @param vap
	 *            - 验证码图片
	 * @return 验证码对象
	 */
	public ValidationCode createValidationCode(ValidationCodeImageProperty vap);
}
