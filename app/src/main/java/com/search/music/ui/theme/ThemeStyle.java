package com.search.music.ui.theme;

/**
 * One app theme: its stored name, the gradient's start and end colour resources, and the colour
 * resource used behind popup and menu items. The item background is read under several names.
 */
public class ThemeStyle {
    public String name;
    public int startColor;
    public int endColor;
    public int itemBackgroundRes;
    public int itemBackground;
    public int backgroundResId;
    public int backgroundRes;

    public ThemeStyle(String name, int startColor, int endColor, int backgroundRes) {
        this.name = name;
        this.startColor = startColor;
        this.endColor = endColor;
        this.itemBackgroundRes = backgroundRes;
        this.itemBackground = backgroundRes;
        this.backgroundResId = backgroundRes;
        this.backgroundRes = backgroundRes;
    }
}
