package com.search.music.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Creates and places the app's ads. There is no purchase that removes them, so ads are always
 * enabled. A banner starts hidden; its listener shows it when it loads and hides it on failure.
 */
public class AdUtils {

    public static boolean canShowAds(Context context) {
        return true;
    }

    public static boolean isAdEnabled(Context context) {
        return canShowAds(context);
    }

    public static boolean isAdsEnabled(Context context) {
        return canShowAds(context);
    }

    public static AdView createBannerAd(Context context, String adUnitId, AdListener listener) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(listener);
        adView.setVisibility(View.GONE);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    public static AdView createBannerAdView(Context context, String adUnitId, AdListener listener) {
        return createBannerAd(context, adUnitId, listener);
    }

    public static AdView createBannerView(Context context, String adUnitId, AdListener listener) {
        return createBannerAd(context, adUnitId, listener);
    }

    public static InterstitialAd loadInterstitialAd(Context context, String adUnitId, AdListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(listener);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    /**
     * Moves the ad view into the container, taking it out of any earlier parent first. A null
     * container or view does nothing.
     */
    public static void addAdView(Context context, ViewGroup container, View adView) {
        if (container == null || adView == null) return;
        if (adView.getParent() == container) return;
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
    }

    public static void attachBannerAd(Context context, ViewGroup container, View adView) {
        addAdView(context, container, adView);
    }

    public static void addBannerView(Context context, ViewGroup container, View adView) {
        addAdView(context, container, adView);
    }

    public static void addAdToContainer(Context context, ViewGroup container, View adView) {
        addAdView(context, container, adView);
    }

    public static void showAd(Context context, ViewGroup container, View adView) {
        addAdView(context, container, adView);
    }

    public static void showAdInContainer(Context context, ViewGroup container, View adView) {
        addAdView(context, container, adView);
    }

    public static void showNativeAd(Context context, ViewGroup container, View adView) {
        addAdView(context, container, adView);
    }

    public static void loadBannerAd(Context context, ViewGroup container, View adView) {
        addAdView(context, container, adView);
    }
}
