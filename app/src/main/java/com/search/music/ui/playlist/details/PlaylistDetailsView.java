/*
 * Presenter callbacks: a loaded playlist, which may be null, a finished copy, and song row
 * actions.
 */
package com.search.music.ui.playlist.details;

import com.search.music.data.models.Playlist;
import com.search.music.ui.base.ViewContract;
import com.search.music.ui.songs.SongActionListener;

public interface PlaylistDetailsView extends ViewContract, SongActionListener {
    void onPlaylistLoaded(Playlist playlist);
    void onPlaylistCopied();
}
