// Stand-in for DebugLog of com.utility, the maker's helper library (not served by any registry).
package com.utility;

import android.util.Log;

public class DebugLog {

    public static boolean DEBUG = true;
    private static final String TAG = "DebugLog";

    public static void logd(String message) {
        if (DEBUG) Log.d(TAG, String.valueOf(message));
    }

    public static void logi(String message) {
        if (DEBUG) Log.i(TAG, String.valueOf(message));
    }

    public static void loge(String message) {
        if (DEBUG) Log.e(TAG, String.valueOf(message));
    }

    public static void loge(Throwable throwable) {
        if (DEBUG) Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
