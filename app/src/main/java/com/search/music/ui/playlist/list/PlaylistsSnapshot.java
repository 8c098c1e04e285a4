/*
 * Pairs the user and system playlist lists so queryPlaylists can emit both as one value to
 * showPlaylists.
 */
package com.search.music.ui.playlist.list;

import com.search.music.data.models.Playlist;

import java.util.List;

public class PlaylistsSnapshot {
    public List<Playlist> userPlaylists;
    public List<Playlist> systemPlaylists;

    public PlaylistsSnapshot(List<Playlist> userPlaylists, List<Playlist> systemPlaylists) {
        this.userPlaylists = userPlaylists;
        this.systemPlaylists = systemPlaylists;
    }
}
