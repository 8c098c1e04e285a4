// Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK (ads are not rebuilt:
// no ad ever loads here). Callbacks as in the SDK's pre-v20 form; all do nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
