// Stand-in for MaterialValueHelper of app-theme-helper (com.kabouzeid.appthemehelper, not served by the build's
// registry): Material text colours, dark (for light backgrounds) or light (for dark backgrounds).
package com.kabouzeid.appthemehelper.util;

import android.content.Context;

public final class MaterialValueHelper {

    public static int getPrimaryTextColor(Context context, boolean dark) {
        return dark ? 0xDE000000 : 0xFFFFFFFF;
    }

    public static int getSecondaryTextColor(Context context, boolean dark) {
        return dark ? 0x8A000000 : 0xB3FFFFFF;
    }
}
