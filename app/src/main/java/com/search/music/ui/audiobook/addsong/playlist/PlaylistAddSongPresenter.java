/*
 * Loads, off the main thread, the songs that a target does not hold yet, and later saves the songs
 * the user picked into that target. loadPlaylist reads the intent extras: a PLAYLIST_ID selects a
 * playlist, an AUDIOBOOKS_ID selects the audiobooks, and with neither key nothing is loaded. Both
 * the fetch and the save run on the io scheduler and report to the attached PlaylistAddSongView on
 * the main thread. The playlistId and forAudioBooks fields set during loading decide where
 * addSongs writes, so loadPlaylist must run first.
 */
package com.search.music.ui.audiobook.addsong.playlist;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.os.Bundle;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.ui.base.Presenter;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAddSongPresenter extends Presenter<PlaylistAddSongView> {

  private GreenDAOHelper database;
  private Context context;
  /**
   * Set only by the PLAYLIST_ID branch; saveSongs writes its joins for this id.
   */
  private long playlistId;
  private boolean songsLoaded = false;
  /**
   * Set by an AUDIOBOOKS_ID extra: the chosen songs then become audiobooks instead of joins.
   */
  private boolean forAudioBooks = false;

  public PlaylistAddSongPresenter(Context context) {
    super();
    this.context = context;
    database = DatabaseManager.getInstance().getGreenDAOHelper();
  }

  /** PUBLIC FUNCTION */

  // playlist(한개의 객체) 읽기
  public void loadPlaylist(Bundle args) {
    // PLAYLIST_ID is checked first, so when both keys are present the playlist branch wins and
    // forAudioBooks stays false.
    if (args != null && args.containsKey("PLAYLIST_ID")) {
      songsLoaded = false;

      // get params (PlaylistId)
      playlistId = args.getLong("PLAYLIST_ID");
      // The playlist itself is read on the calling thread; only the song list is fetched in the
      // background.
      Playlist playlist = database.getPlaylist(playlistId);

      showPlaylistTitle(playlist);

      // Errors are only logged, so a failed load leaves the view with no list delivered at all.
      Observable.create((ObservableOnSubscribe<List<Song>>) emitter -> fetchSongsToAdd(playlist, emitter))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(songs -> showSongs(songs), error -> logLoadError(error));
    } else if (args != null && args.containsKey("AUDIOBOOKS_ID")) {
      forAudioBooks = true;
      if (getView() != null) getView().setToolbarTitle(context.getString(R.string.mi_add_to_audiobooks));
      Observable.create((ObservableOnSubscribe<List<Song>>) emitter -> fetchSongsNotInAudioBooks(emitter))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(songs -> showSongs(songs), error -> logLoadError(error));
    }
  }

  // Every library song that is not an audiobook yet.
  private void fetchSongsNotInAudioBooks(ObservableEmitter<List<Song>> emitter) {
    List<Song> audioBookSongs = database.getAllSongsInAudioBook(SongSort.NAME, true);
    List<Song> songsToAdd = new ArrayList<>();
    for (Song song : database.getSongList()) {
      // Membership uses Song.equals through List.contains, and each library song is checked
      // against the whole audiobook list.
      if (!audioBookSongs.contains(song)) {
        songsToAdd.add(song);
      }
    }
    emitter.onNext(songsToAdd);
    emitter.onComplete();
  }

  // The new audiobooks follow the last one in manual order.
  private void saveAudioBooks(List<Song> songs, ObservableEmitter<Boolean> emitter) {
    List<AudioBook> audioBooks = new ArrayList<>();
    // Orders continue after the highest existing one: with a maximum of 4, three picked songs get
    // 5, 6 and 7, in selection order.
    int order = database.getMaxPosOfAudioBook() + 1;
    for (Song song : songs) {
      AudioBook audioBook = new AudioBook();
      // An audiobook stores the song's cursor id, while a playlist join stores song.getId().
      audioBook.setTrackId(song.getCursorId());
      audioBook.setOrder(order++);
      audioBooks.add(audioBook);
    }
    database.saveAudioBooks(audioBooks);
    emitter.onNext(true);
    emitter.onComplete();
  }

  // playlist에 추가할 노래 얻기
  private void fetchSongsToAdd(Playlist playlist, ObservableEmitter<List<Song>> emitter) {
    // A playlist that no longer exists offers no songs, so the empty state shows.
    if (playlist == null) {
      emitter.onNext(new ArrayList<>());
      emitter.onComplete();
      return;
    }
    playlist.resetSongList();
    List<Song> songsToAdd = new ArrayList<>();
    List<Song> playListSongs = playlist.getSongList();
    List<Song> songs = database.getSongList();
    // With an empty or null playlist song list, every library song is offered; otherwise songs
    // equal to one already in the playlist are left out.
    if (playListSongs == null || playListSongs.isEmpty()) {
      songsToAdd.addAll(songs);
    } else {
      if (songs != null && !songs.isEmpty()) {
        for (Song song : songs) {
          if (!playListSongs.contains(song)) {
            songsToAdd.add(song);
          }
        }
      }
    }

    emitter.onNext(songsToAdd);
    emitter.onComplete();
  }

  // 노래 목록 보여주기
  private void showSongs(List<Song> songs) {
    if (getView() != null) {
      getView().showSongs(songs);
    }
  }

  // load오유미출력
  private static void logLoadError(Throwable e) {
    DebugLog.loge(e.getMessage());
  }

  private void showPlaylistTitle(Playlist playlist) {
    // A null playlist leaves the title untouched; for a playlist shown as Road, the title becomes
    // the caption, a space, and Road in double quotes.
    if (playlist != null && getView() != null) {
      final String CAPTION = context.getString(R.string.mi_add_to_playlist);
      String playlistName = playlist.getShowedPlaylistName();
      getView().setToolbarTitle(CAPTION + " \"" + playlistName + "\"");
    }
  }

  public void addSongs(List<Song> songs) {
    // songs is dereferenced here, so it must not be null; an empty selection only shows a message
    // and writes nothing.
    if (songs.isEmpty()) {
      UiUtils.showMessage(context, R.string.msg_add_at_least_one_song);
    } else {
      Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
        // forAudioBooks, set by loadPlaylist, picks which kind of record is written.
        if (forAudioBooks) saveAudioBooks(songs, emitter);
        else saveSongs(songs, emitter);
      })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(aBoolean -> handleSaveResult(aBoolean), error -> logSaveError(error));
    }
  }

  private void saveSongs(List<Song> songs, ObservableEmitter<Boolean> emitter) {
    List<JoinSongWithPlayList> joins = new ArrayList<>();
    // Positions continue after the playlist's current maximum: with 9 as the maximum, two picks
    // get 10 and 11, in the order the user ticked them.
    int pos = database.getMaxPosOfPlaylist(playlistId) + 1;
    for (Song song : songs) {
      JoinSongWithPlayList join = new JoinSongWithPlayList();
      join.setPlaylistId(playlistId);
      join.setSongId(song.getId());
      join.setPos(pos++);
      joins.add(join);
    }
    // Saved through a fresh helper lookup on DatabaseManager rather than through the database
    // field.
    DatabaseManager.getInstance().getGreenDAOHelper().saveJoins(joins);

    emitter.onNext(true);
    emitter.onComplete();
  }

  /**
   * The emitted value is not inspected; any successful emission closes the screen through
   * onSongsSaved.
   */
  private void handleSaveResult(Boolean aBoolean) {
    if (getView() != null) {
      getView().onSongsSaved();
    }
  }

  private static void logSaveError(Throwable error) {
    DebugLog.loge(error.getMessage());
  }
}
