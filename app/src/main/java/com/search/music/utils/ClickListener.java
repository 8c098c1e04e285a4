package com.search.music.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second click arriving within 400 ms of the first, so a double
 * tap opens a screen once. Subclasses override onViewClick (or onClicked).
 */
public abstract class ClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 400;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) return;
        lastClickTime = now;
        onViewClick(v);
    }

    public void onViewClick(View v) {
        onClicked(v);
    }

    public void onClicked(View v) {
    }
}
