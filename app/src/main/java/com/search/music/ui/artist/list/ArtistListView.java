/*
 * Artist screen contract: receives sorted or filtered artists, sort refreshes and click callbacks.
 */
package com.search.music.ui.artist.list;

import com.search.music.data.models.Artist;
import com.search.music.ui.base.ViewContract;

import java.util.List;

public interface ArtistListView extends ArtistClickListener, ViewContract {
    void showArtists(List<Artist> artists);

    void refreshSort();
}
