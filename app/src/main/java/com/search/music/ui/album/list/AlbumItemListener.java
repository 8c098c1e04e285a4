package com.search.music.ui.album.list;

import android.view.View;

import com.search.music.data.models.Album;

/**
 * Callbacks for a tap on an album row and on its more button; the menu callback also gets the
 * anchor view and position.
 */
public interface AlbumItemListener {
    void openAlbumDetails(Album album);

    void showOptions(View anchor, Album album, int position);
}
