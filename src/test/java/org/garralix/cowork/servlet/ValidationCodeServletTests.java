/*
 * Runs the validation code servlet with its init parameters and checks three things: it answers a
 * JPEG whose width and height match those parameters, and it keeps a five-character code of
 * capitals and digits in the session under vcode, the same attribute the register tests set by
 * hand.
 */
package org.garralix.cowork.servlet;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

public class ValidationCodeServletTests extends TestCase {

	public void testServesAJpegAndKeepsItsCodeInTheSession() throws Exception {
		MockServletConfig config = new MockServletConfig("validationCode");
		config.addInitParameter("width", "80");
		config.addInitParameter("height", "24");
		config.addInitParameter("codeNum", "5");
		ValidationCodeServlet servlet = new ValidationCodeServlet();
		servlet.init(config);
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/validationCode");
		MockHttpServletResponse resp = new MockHttpServletResponse();
		servlet.service(req, resp);

		assertEquals("image/jpeg", resp.getContentType());
		// The response bytes are decoded back into an image so its size can be compared with the
		// init parameters.
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(resp.getContentAsByteArray()));
		assertEquals(80, image.getWidth());
		assertEquals(24, image.getHeight());
		String code = (String) req.getSession().getAttribute("vcode");
		assertTrue(code, code.matches("[A-Z0-9]{5}"));
	}
}
