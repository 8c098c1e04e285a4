/*
 * Screen contract that shows system and user playlists through separate calls and also receives
 * playlist clicks.
 */
package com.search.music.ui.playlist.list;

import com.search.music.data.models.Playlist;
import com.search.music.ui.base.ViewContract;

import java.util.List;

public interface SystemPlaylistView extends ViewContract, PlaylistClickListener {

    void showSystemPlaylists(List<Playlist> playlists);

    void showUserPlaylists(List<Playlist> playlists);

}
