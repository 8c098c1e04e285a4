/*
 * Loads the songs of one album off the main thread, in the order saved in AppPreferences, and
 * hands them to the attached view. The album name given to loadSongs is kept, so reloads triggered
 * by song or album events on the EventBus query the same album.
 */
package com.search.music.ui.album.details;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.Song;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.ui.base.Presenter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads an album's songs in the "ALBUM_DETAILS" sort. Registers with EventBus in the constructor
 * and unregisters in detachView.
 */
public class AlbumDetailsPresenter extends Presenter<AlbumDetailsView> {
    private Context context;
    /**
     * Last name passed to loadSongs; null until the first call, and event-driven reloads reuse it.
     */
    private String albumName;

    public AlbumDetailsPresenter(Context context) {
        this.context = context;
        // Registration starts at construction, before any view is attached, so an event can arrive
        // with no view; loadSongs then returns early.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadSongs(String albumName) {
        // Stored before the view check, so a reload that runs after a view is attached still knows
        // the album.
        this.albumName = albumName;
        if (getView() == null)
            return;
        Observable.create((ObservableOnSubscribe<List<Song>>) emitter -> {
            // Runs on an io thread; the sort field and direction are read at load time, so a
            // changed preference takes effect on the next reload.
            List<Song> songs = DatabaseManager.getInstance().getGreenDAOHelper().getSongListInAlbum(albumName,
                    AppPreferences.getSongSortInAlbumBy(context), AppPreferences.isSongSortInAlbumAscending(context));
            // A null result becomes an empty list, so the view always receives a list.
            emitter.onNext(songs == null ? new ArrayList<>() : songs);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSongs, e -> {
                    DebugLog.loge(e.getMessage());
                    // On failure the view gets an empty list, which clears what it showed before.
                    showSongs(new ArrayList<>());
                });
    }

    private void showSongs(List<Song> songs) {
        if (getView() != null)
            getView().showSongList(songs);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        MusicEvent type = event.getType();
        // Any of these six event types triggers a full reload of the stored album.
        if (type == MusicEvent.ALBUM_DETAIL_SORT || type == MusicEvent.SONG_SORT || type == MusicEvent.ALBUM_CHANGED
                || type == MusicEvent.ALBUM_DELETED || type == MusicEvent.SONG_LIST_CHANGED || type == MusicEvent.SONG_DELETED) {
            loadSongs(albumName);
        }
    }
}
