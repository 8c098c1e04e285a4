package com.search.music.ui.songs;

import android.view.View;

import com.search.music.data.models.Song;

/**
 * What a song row reports to its screen: a tap on the row, a tap on its more button (the view is
 * the anchor for the menu and carries the adapter's Long tag), and a finished drag that changed
 * the order of the list.
 */
public interface SongActionListener {
    void onSongClick(Song song, int position);

    void onSongMenuClick(View view, Song song, int position);

    /**
     * Only screens whose rows can be dragged need this.
     */
    default void onSongsReordered() {
    }
}
