package com.search.music.events;

/**
 * States of the player that a PlaybackStateEvent reports.
 */
public enum PlaybackState {
    PREPARING,
    PREPARED,
    STARTED,
    PAUSED,
    COMPLETED,
    STOPPED
}
