package com.search.music.ui.audiobook.addsong.playlist;

import com.search.music.data.models.Song;
import com.search.music.ui.base.ViewContract;

import java.util.List;

// Interface are used to implement the MVP pattern for activity/fragment
public interface PlaylistAddSongView extends ViewContract {
  /**
   * showSongs and onSongsSaved arrive on the main thread. The activity accepts a null song list as
   * empty.
   */
  void showSongs(List<Song> songs);
  void setToolbarTitle(String title);
  void onSongsSaved();
}
