/*
 * Contract that BookFragment implements for BookPresenter: the presenter delivers loaded songs and
 * audiobooks through showData, and the contract also carries song action callbacks.
 */
package com.search.music.ui.audiobook;

import com.search.music.data.models.AudioBook;
import com.search.music.data.models.Song;
import com.search.music.ui.base.ViewContract;
import com.search.music.ui.songs.SongActionListener;

import java.util.List;

public interface BookView extends ViewContract, SongActionListener {
    void showData(List<Song> songs, List<AudioBook> audioBooks);
}
