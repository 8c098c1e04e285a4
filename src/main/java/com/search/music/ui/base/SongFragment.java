package com.search.music.ui.base;

import com.search.music.pservices.callbacks.PlaybackCallbacks;
import com.search.music.ui.songs.SongAdapter;

/**
 * Refreshes its SongAdapter on every playback callback except play start and pause. It listens
 * only between onResume and onPause.
 */
public class SongFragment extends BaseFragment implements PlaybackCallbacks {
    protected SongAdapter adapter;

    @Override
    public void onResume() {
        // Registers and refreshes before super.onResume. The removal in onPause pairs with this,
        // so a paused fragment gets no callbacks.
        if (getActivity() instanceof ServiceBoundActivity) {
            ((ServiceBoundActivity) getActivity()).addListener(this);
            refreshAdapter();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof ServiceBoundActivity) {
            ((ServiceBoundActivity) getActivity()).removeListener(this);
        }
    }

    @Override
    public void onDataUpdated() {
        refreshAdapter();
    }

    @Override
    public void onPlaylistUpdated() {
        refreshAdapter();
    }

    @Override
    public void onSongUpdated() {
        refreshAdapter();
    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onPlayPaused() {

    }

    @Override
    public void onPlayerStateChanged() {
        refreshAdapter();
    }

    @Override
    public void onProgressChanged() {
        refreshAdapter();
    }

    @Override
    public void onQueueUpdated() {
        refreshAdapter();
    }

    private void refreshAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
