package com.search.music.ui.playlist.list;

import android.view.View;

import com.search.music.data.models.Playlist;

/**
 * Row callbacks of the playlist adapters: a tap opens the playlist, the more button its menu.
 */
public interface PlaylistClickListener {

    void onPlaylistClicked(Playlist playlist);

    void onPlaylistMoreClicked(View anchor, Playlist playlist, int position);
}
