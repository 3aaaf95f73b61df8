/*
 * Holds a theme colour's image resource and its chosen flag. Only the flag can change after
 * construction, so setSelected toggles it between 1 and 0 while the image stays fixed.
 */
package com.tools.dminibrowser.model;

/**
 * One colour of the theme list: its image and whether it is the chosen one (1) or not (0).
 */
public class ThemeBean {
    private int imageRes;
    private int selected;

    public ThemeBean(int imageRes, int selected) {
        this.imageRes = imageRes;
        this.selected = selected;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
