/*
 * Serves a new validation-code image on each request. init copies the optional width, height and
 * codeNum init parameters into one image property object, which every request then shares. service
 * asks the image service for a code built from those settings, stores the code text in the session
 * under "vcode", and streams the image as JPEG with caching turned off.
 */
package org.garralix.cowork.servlet;

import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.garralix.cowork.ServiceProvider;
import org.garralix.cowork.service.ImageService;
import org.garralix.cowork.support.ValidationCode;
import org.garralix.cowork.support.ValidationCodeImageProperty;

public class ValidationCodeServlet extends HttpServlet {

    private static final long            serialVersionUID = -4030930009176720451L;
    /**
     * Starts with the defaults of ValidationCodeImageProperty; init overwrites only the settings
     * whose init parameter is present and non-empty.
     */
    private ValidationCodeImageProperty  vcp              = new ValidationCodeImageProperty();

    @Override
    public void init() throws ServletException {
        String strWidth = getInitParameter("width");
        String strHeight = getInitParameter("height");
        String strCodeNum = getInitParameter("codeNum");
        if (strWidth != null && strWidth.length() != 0) {
            // A non-numeric value makes Integer.parseInt throw NumberFormatException, so servlet
            // init fails.
            int width = Integer.parseInt(strWidth);
            vcp.setWidth(width);
        }
        if (strHeight != null && strHeight.length() != 0) {
            int height = Integer.parseInt(strHeight);
            vcp.setHeight(height);
        }
        if (strCodeNum != null && strCodeNum.length() != 0) {
            int codeNum = Integer.parseInt(strCodeNum);
            vcp.setCodeNum(codeNum);
        }
    }

    /**
     * Overriding service rather than doGet means every HTTP method gets an image.
     */
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        //Obtains image service
        ImageService imgs = (ImageService) ServiceProvider.getInstance().getService(ImageService.class);

        //Creates validation code
        ValidationCode vc = imgs.createValidationCode(vcp);

        //Store verification code into session
        HttpSession session = req.getSession();
        // Each request replaces the stored value, so the session holds only the code of the most
        // recently served image.
        session.setAttribute("vcode", vc.getCode());

        //Sets response header
        resp.setHeader("Pragma", "no-cache");
        // Together with Expires 0, these headers stop browsers and proxies from reusing an older
        // image whose code no longer matches the session.
        resp.setHeader("Cache-Control", "no-cache");
        resp.setDateHeader("Expires", 0);
        resp.setContentType("image/jpeg");

        //Writes image to output stream
        ServletOutputStream sos = resp.getOutputStream();
        // The output stream is closed after the encoder finishes, which completes the response
        // body.
        ImageIO.write(vc.getImage(), "jpeg", sos);
        sos.close();
    }
}
