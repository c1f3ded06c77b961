/*
 * A singleton reached through getInstance; the private constructor keeps INSTANCE the only object.
 * createValidationCode paints a white background and ten random lines with channels below 160. It
 * then draws codeNum random characters with darker channels below 100, each in its own horizontal
 * cell, and returns the chosen text together with the image.
 */
package org.garralix.cowork.service.impl;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.security.SecureRandom;
import java.util.Random;

import org.garralix.Constants;
import org.garralix.cowork.service.ImageService;
import org.garralix.cowork.support.ValidationCode;
import org.garralix.cowork.support.ValidationCodeImageProperty;

/**
 * Draws codeNum random characters of Constants.VALIDATION_CODE on an RGB image, with a few noise
 * lines.
 */
public class ImageServiceImpl implements ImageService {

	private static final ImageServiceImpl INSTANCE = new ImageServiceImpl();

	private final Random random = new SecureRandom();

	private ImageServiceImpl() {
	}

	public static ImageServiceImpl getInstance() {
		return INSTANCE;
	}

	@Override
	public ValidationCode createValidationCode(ValidationCodeImageProperty vap) {
		int width = vap.getWidth();
		int height = vap.getHeight();
		int codeNum = vap.getCodeNum();
		// RGB, not ARGB: a JPEG cannot hold an alpha channel.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		for (int i = 0; i < 10; i++) {
			g.setColor(randomColor(160));
			g.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height));
		}
		// The font size is three quarters of the height, which gives 15 for the default height of
		// 20.
		g.setFont(new Font("SansSerif", Font.BOLD, height * 3 / 4));
		// With the defaults, 60 / 4 gives 15-pixel cells, so characters start at x = 1, 16, 31 and
		// 46. A codeNum of 0 throws ArithmeticException here.
		int cell = width / codeNum;
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < codeNum; i++) {
			char c = Constants.VALIDATION_CODE.charAt(random.nextInt(Constants.VALIDATION_CODE.length()));
			code.append(c);
			g.setColor(randomColor(100));
			// The baseline sits at four fifths of the height, 16 for a height of 20.
			g.drawString(String.valueOf(c), 1 + i * cell, height * 4 / 5);
		}
		// Releases the graphics context; the image keeps what was drawn on it.
		g.dispose();
		return new ValidationCode(code.toString(), image);
	}

	private Color randomColor(int max) {
		return new Color(random.nextInt(max), random.nextInt(max), random.nextInt(max));
	}
}
