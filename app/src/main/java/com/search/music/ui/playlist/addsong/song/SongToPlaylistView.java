/*
 * Screen callbacks the presenter drives: the title, the playlist list, and the signal that adding
 * has finished.
 */
package com.search.music.ui.playlist.addsong.song;

import com.search.music.data.models.Playlist;
import com.search.music.ui.base.ViewContract;

import java.util.List;

public interface SongToPlaylistView extends ViewContract {
    void setActionBarTitle(String title);
    void showPlaylists(List<Playlist> models);
    void onSongAdded();
}
