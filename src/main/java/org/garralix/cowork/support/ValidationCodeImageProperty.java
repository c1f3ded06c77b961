/*
 * Mutable settings read when a validation-code image is made; the defaults give a 60 by 20 pixel
 * image with 4 characters, each getting width / codeNum pixels.
 */
package org.garralix.cowork.support;

/**
 * Size of the validation-code image and how many characters it shows.
 */
public class ValidationCodeImageProperty {

    private int width   = 60;
    private int height  = 20;
    private int codeNum = 4;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getCodeNum() {
        return codeNum;
    }

    public void setCodeNum(int codeNum) {
        this.codeNum = codeNum;
    }
}
