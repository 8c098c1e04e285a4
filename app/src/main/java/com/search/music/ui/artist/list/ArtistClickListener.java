/*
 * Callbacks for a tap on an artist and for its menu button at a list position.
 */
package com.search.music.ui.artist.list;

import android.view.View;

import com.search.music.data.models.Artist;

public interface ArtistClickListener {
    void onArtistClick(Artist artist);

    void onArtistMenuClick(View view, Artist artist, int position);
}
