/*
 * Callbacks a listener implements to hear of service connection and of track, queue, play-state,
 * media-store, repeat and shuffle changes.
 */
package com.search.music.pservices.callbacks;

/**
 * 播放回调
 * */

public interface PlaybackCallbacks {
    void onMusicServiceConnected();
    void onMusicServiceDisconnected();
    void onMetaChanged();
    void onQueueChanged();
    void onPlayStateChanged();
    void onMediaStoreChanged();
    void onRepeatModeChanged();
    void onShuffleModeChanged();
}
