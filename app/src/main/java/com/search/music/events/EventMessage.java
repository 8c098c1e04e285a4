package com.search.music.events;

/**
 * An EventBus message that carries arguments with its kind, e.g. the chosen background index
 * with BACKGROUND_CHANGED.
 */
public class EventMessage {

    private final MusicEvent type;
    private final Object[] args;

    public EventMessage(MusicEvent type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public MusicEvent getType() {
        return type;
    }

    public Object[] getArgs() {
        return args;
    }
}
