/*
 * Pairs a validation code's text with its rendered image. Both are fixed in the constructor and
 * have no setters.
 */
package org.garralix.cowork.support;

import java.awt.image.RenderedImage;

public class ValidationCode {

    private String          code;
    private RenderedImage   image;

    public ValidationCode(String c, RenderedImage img) {
        code = c;
        image = img;
    }

    public String getCode() {
        return code;
    }

    public RenderedImage getImage() {
        return image;
    }
}
