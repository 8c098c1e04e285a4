package com.search.music.ui.player;

import com.search.music.data.models.Playlist;
import com.search.music.ui.base.ViewContract;

import java.util.List;

/**
 * Callbacks a player view receives when playlists are removed or loaded.
 */
public interface PlayerViewCallback extends ViewContract {
    void setBackground(int backgroundId);

    void showPlaylists(List<Playlist> playlists);
}
