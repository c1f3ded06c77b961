/*
 * Holds settings common to all charts: title text and font, background and border paint, and pixel
 * width and height. Each has a default and a plain getter and setter, and subclasses take these
 * settings as they are.
 */
package org.garralix.cowork.support;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;

public abstract class ChartProperty {

    protected String    title       = "chart title";
    protected Font      titleFont   = new Font("SansSerif", Font.BOLD, 14);
    /**
     * Typed as Paint rather than Color, so a gradient or texture can be set as well as a flat
     * color.
     */
    protected Paint     background  = Color.WHITE;
    protected Paint     border      = Color.WHITE;
    /**
     * The default size is 380 pixels wide by 700 pixels high.
     */
    protected int       width       = 380;
    protected int       height      = 700;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Paint getBackground() {
        return background;
    }

    public void setBackground(Paint background) {
        this.background = background;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Font getTitleFont() {
        return titleFont;
    }

    public void setTitleFont(Font titleFont) {
        this.titleFont = titleFont;
    }

    public Paint getBorder() {
        return border;
    }

    public void setBorder(Paint border) {
        this.border = border;
    }
}
