// Stand-in for com.google.android.gms.ads.AdSize of the Google Mobile Ads SDK (ads never load here).
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    public AdSize(int width, int height) {
    }
}
