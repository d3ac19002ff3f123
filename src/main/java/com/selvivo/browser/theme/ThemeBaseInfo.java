package com.selvivo.browser.theme;

/**
 * The current theme as ThemeHelper reads it from JSON: kind flags, colors (raw ARGB) and the
 * background picture.
 */
public class ThemeBaseInfo {
    public boolean isDefault;
    public boolean isFullScreenTheme;
    public boolean isHalfScreenTheme;
    public boolean isPictureTheme;
    public int startColor;
    /** Bottom colour of a full-screen theme's gradient (startColor is the top). */
    public int endColor;
    public int textColor;
    public int menuColor;
    public String pictureUrl;
    public String url;
}
