/*
 * Keeps an audio-book list in step with the playback service. The fragment joins the host's
 * listener list before super.onResume and leaves it after super.onPause. Each relevant callback
 * redraws the whole adapter rather than single rows. Nothing in this class assigns adapter, so no
 * refresh happens until it is set elsewhere.
 */
package com.search.music.ui.base;

import com.search.music.pservices.callbacks.PlaybackCallbacks;
import com.search.music.ui.audiobook.AudioBookAdapter;

/**
 * Refreshes its AudioBookAdapter on every playback callback except repeat and shuffle mode changes. It
 * listens only between onResume and onPause.
 */
public class AudioBookFragment extends BaseFragment implements PlaybackCallbacks {
    /**
     * Stays null until assigned outside this class; refreshAdapter skips the call while it is
     * null.
     */
    protected AudioBookAdapter adapter;

    @Override
    public void onResume() {
        // With any other host no listener is added and no refresh happens. The refresh right after
        // adding catches changes that arrived while the fragment was paused and unregistered.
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
    public void onMusicServiceConnected() {
        refreshAdapter();
    }

    @Override
    public void onMediaStoreChanged() {
        refreshAdapter();
    }

    @Override
    public void onMetaChanged() {
        refreshAdapter();
    }

    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onShuffleModeChanged() {

    }

    @Override
    public void onPlayStateChanged() {
        refreshAdapter();
    }

    @Override
    public void onMusicServiceDisconnected() {
        refreshAdapter();
    }

    @Override
    public void onQueueChanged() {
        refreshAdapter();
    }

    private void refreshAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
