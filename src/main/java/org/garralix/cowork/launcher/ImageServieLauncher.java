/*
 * Looks up the image service through the service provider and asks it for a validation code built
 * from default image properties. It then saves that code's image as a JPEG file named test.jpg in
 * the working directory.
 */
package org.garralix.cowork.launcher;

import java.io.File;

import javax.imageio.ImageIO;

import org.garralix.cowork.ServiceProvider;
import org.garralix.cowork.service.ImageService;
import org.garralix.cowork.support.ValidationCode;
import org.garralix.cowork.support.ValidationCodeImageProperty;

/**
 * 系统服务启动器
 */
public class ImageServieLauncher {

	/**
	 * 主函数入口
	 */
	public static void main(String[] args) {
		ImageService imgs = (ImageService) ServiceProvider.getInstance().getService(ImageService.class);
		ValidationCode vc = imgs.createValidationCode(new ValidationCodeImageProperty());
		try {
			ImageIO.write(vc.getImage(), "jpg", new File("test.jpg"));
		} catch (Throwable t) {
			// A failed write is only printed, so the program still ends normally.
			t.printStackTrace();
		}
	}
}
