package com.search.music.ui.album.list;

import com.search.music.data.models.Album;
import com.search.music.ui.base.ViewContract;

import java.util.List;

/**
 * View side of the album list; it also receives album clicks.
 */
public interface AlbumView extends AlbumItemListener, ViewContract {
    void showAlbums(List<Album> albums);

    void updateAlphabet();

    void setLayoutGrid(boolean layoutGrid);
}
