// Stand-in for com.search.lib.AdsHelper of the maker's ads library (not served by any registry).
// Ads are not rebuilt: mode 0 is the "no interstitial" mode, so nothing is preloaded.
package com.search.lib;

import android.content.Context;

public class AdsHelper {

    public static int getAdsMode(Context context) {
        return 0;
    }
}
