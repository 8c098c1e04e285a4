// Stand-in for ColorUtil of app-theme-helper (com.kabouzeid.appthemehelper, not served by the build's registry).
package com.kabouzeid.appthemehelper.util;

import android.graphics.Color;

public final class ColorUtil {

    /** True when the colour's perceived brightness (ITU-R BT.601 weights) makes dark text readable on it. */
    public static boolean isColorLight(int color) {
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return brightness > 0.6;
    }
}
