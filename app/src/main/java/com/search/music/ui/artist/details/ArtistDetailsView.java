package com.search.music.ui.artist.details;

import com.search.music.data.models.Song;
import com.search.music.ui.base.ViewContract;
import com.search.music.ui.songs.SongActionListener;

import java.util.List;

/**
 * The artist details screen: it shows the artist's songs and handles their row actions.
 */
public interface ArtistDetailsView extends ViewContract, SongActionListener {
    void showSongList(List<Song> songs);
}
