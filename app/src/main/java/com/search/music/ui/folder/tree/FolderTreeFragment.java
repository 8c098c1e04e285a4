/*
 * Keeps a fragment's file list in step with playback by redrawing the adapter on each player
 * change. It listens only while resumed and only when hosted by a ServiceBoundActivity; refreshing
 * does nothing until the adapter is set.
 */
package com.search.music.ui.folder.tree;

import com.search.music.pservices.callbacks.PlaybackCallbacks;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.base.ServiceBoundActivity;

public class FolderTreeFragment extends BaseFragment implements PlaybackCallbacks {
    protected FileMemoryAdapter adapter;

    @Override
    public void onResume() {
        // Registering and refreshing on resume picks up any playback changes made while paused,
        // when no callbacks arrive.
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

    }

    @Override
    public void onMusicServiceDisconnected() {
    }

    @Override
    public void onPlayStateChanged() {
        // A full redraw lets song rows update their playing or paused indicator.
        refreshAdapter();
    }

    @Override
    public void onMetaChanged() {
        refreshAdapter();
    }

    @Override
    public void onRepeatModeChanged() {
        refreshAdapter();
    }

    @Override
    public void onQueueChanged() {
        refreshAdapter();
    }

    @Override
    public void onShuffleModeChanged() {
        refreshAdapter();
    }

    @Override
    public void onMediaStoreChanged() {
        refreshAdapter();
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
