package com.search.music.ui.custom;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells when a list has scrolled far enough to hide or show a bar above it: onHide() once the
 * content moves up by more than the threshold, onShow() once it moves back down by as much. Each is
 * called once per change, not on every scroll step.
 */
public abstract class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean visible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (visible && scrolledDistance > THRESHOLD) {
            onHide();
            visible = false;
            scrolledDistance = 0;
        } else if (!visible && scrolledDistance < -THRESHOLD) {
            onShow();
            visible = true;
            scrolledDistance = 0;
        }
        // Only movement toward the other state counts.
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    /**
     * Hide.
     */
    public abstract void onHide();

    /**
     * Show.
     */
    public abstract void onShow();
}
