package com.search.music.scan;

/**
 * Names the actions that a menu entry can pass to ItemActionHandler.handleAction for an item.
 */
public enum SongMenuAction {
    PLAY,
    PLAY_NEXT,
    SHUFFLE_ALL,
    ADD_TO_QUEUE,
    ADD_TO_PLAY_LIST,
    ADD_TO_FAVORITES,
    RENAME,
    EXCLUDE,
    SHARE,
    DELETE,
    SMARTSHARE,
}
