package com.search.music.data.models.sorts;

/**
 * Sort orders of the playlists list. The preferences store the constant name and read it back with
 * valueOf.
 */
public enum PlaylistSort {
    NAME,
    DATE_ADDED,
    DATE_MODIFIED
}
