package com.search.music.data.models.sorts;

/**
 * Sort orders of the albums list. The preferences store the constant name and read it back with
 * valueOf.
 */
public enum AlbumSort {
    NAME,
    NO_OF_TRACKS
}
