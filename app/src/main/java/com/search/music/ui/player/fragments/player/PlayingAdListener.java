/*
 * Shows the fragment's ad view when an ad loads and hides it when loading fails, also resetting
 * the fragment's failure counter on a successful load.
 */
package com.search.music.ui.player.fragments.player;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class PlayingAdListener extends AdListener {

    /**
     * Fragment whose adView and adFailCount the load callbacks update; it must be assigned before
     * either load callback runs, since both dereference it.
     */
    PlayingPlayerFragment fragment;

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        fragment.adFailCount = 0;

        if (fragment.adView != null) {
            fragment.adView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        if (fragment.adView != null) {
            fragment.adView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }
}
