package com.search.music.ui.player;

import com.search.music.data.models.Playlist;
import com.search.music.ui.base.ViewContract;

import java.util.List;

/**
 * Callbacks the player screen gets from its presenter: the background to show and the playlists.
 */
public interface PlayerViewCallback extends ViewContract {
    void setBackground(int backgroundId);

    void showPlaylists(List<Playlist> playlists);
}
