package com.search.music.ui.album.details;

import com.search.music.data.models.Song;
import com.search.music.ui.base.ViewContract;
import com.search.music.ui.songs.SongActionListener;

import java.util.List;

/**
 * The album details screen: it shows the album's songs and handles their row actions.
 */
public interface AlbumDetailsView extends ViewContract, SongActionListener {
    void showSongList(List<Song> songs);
}
