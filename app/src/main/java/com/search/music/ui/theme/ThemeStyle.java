package com.search.music.ui.theme;

/**
 * One app theme: its stored name, the gradient's start and end colour resources, and the colour
 * resource used behind popup and menu items.
 */
public class ThemeStyle {
    public String name;
    public int startColor;
    public int endColor;
    public int backgroundResId;

    public ThemeStyle(String name, int startColor, int endColor, int backgroundResId) {
        this.name = name;
        this.startColor = startColor;
        this.endColor = endColor;
        this.backgroundResId = backgroundResId;
    }
}
