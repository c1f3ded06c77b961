/*
 * Declares a service that renders a user's query request as a query string.
 */
package org.garralix.cowork.service;

import org.garralix.core.service.SupportService;

public interface QueryService extends SupportService {

	/**
	 * 将本用户请求转化为显示request信息的字符串
	 * 
	 * @return 查询请求条件字符串
	 */
	public String toQueryString();
}
