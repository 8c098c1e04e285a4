package com.search.music.data.models.sorts;

/**
 * Sort orders of the artists list. The preferences store the constant name and read it back with
 * valueOf.
 */
public enum ArtistSort {
    NAME,
    NO_OF_ALBUMS,
    NO_OF_TRACKS
}
