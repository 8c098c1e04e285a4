package com.search.music.data.models;

import android.graphics.Bitmap;

/**
 * Cover art to write for an album; a null artwork means the cover is removed.
 */
public class ArtworkInfo {

    public final long albumId;
    public final Bitmap artwork;

    public ArtworkInfo(long albumId, Bitmap artwork) {
        this.albumId = albumId;
        this.artwork = artwork;
    }
}
