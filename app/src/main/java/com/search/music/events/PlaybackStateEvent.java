package com.search.music.events;

/**
 * The EventBus message posted when the player changes state.
 */
public class PlaybackStateEvent {

    private final PlaybackState state;

    public PlaybackStateEvent(PlaybackState state) {
        this.state = state;
    }

    public PlaybackState getState() {
        return state;
    }
}
