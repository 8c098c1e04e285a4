package com.search.music.utils;

import android.view.View;

/**
 * Ad views shared across screens: the banner that BaseActivity moves from root to root, and the
 * empty-state ad that list screens show in place of an empty list (read under several names; no
 * screen creates one, so it stays null and the empty state shows no ad).
 */
public class AdHolder {
    public static View bannerAdView;
    public static View adView;
    public static View emptyAdView;
    public static View emptyStateAdView;
    public static View nativeAdView;
}
