package com.search.music.pservices.callbacks;

/**
 * 播放回调
 * */

public interface PlaybackCallbacks {
    void onPlay();
    void onPause();
    void onNext();
    void onPrevious();
    void onStop();
    void onServiceDisconnected2();
    /**
     * Signals only that the queue changed; no details are passed.
     */
    void onQueueChanged();
    void onServiceConnected2();
}
