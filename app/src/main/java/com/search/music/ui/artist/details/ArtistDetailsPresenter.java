/*
 * Loads one artist's songs for a details view and reloads them when app events report changed data
 * or sort order. loadSongs stores the artist and, while a view is attached, runs querySongs on the
 * io scheduler. The list or the error comes back on the main thread to showSongs or showError. The
 * presenter registers on the default EventBus when constructed and unregisters in detachView, and
 * onMessageEvent reloads with the stored artist. Sort field and direction are read from
 * AppPreferences on each query.
 */
package com.search.music.ui.artist.details;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Artist;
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

public class ArtistDetailsPresenter extends Presenter<ArtistDetailsView> {
    private Context context;
    private GreenDAOHelper daoHelper;
    /**
     * Last artist given to loadSongs; event reloads reuse it.
     */
    private Artist artist;

    public ArtistDetailsPresenter(Context context) {
        this.context = context;
        this.daoHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadSongs(final Artist artist) {
        this.artist = artist;
        // Without a view nothing is queried, yet the artist is already stored for later event
        // reloads.
        if (getView() != null) {
            // Query on a background scheduler, deliver results on the main thread
            Observable.create((ObservableOnSubscribe<List<Song>>) emitter -> querySongs(artist, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showSongs, this::showError);
        }
    }

    private void querySongs(Artist artist, ObservableEmitter<List<Song>> emitter) {
        try {
            List<Song> songList = daoHelper.getSongListOfArtist(artist.getArtistName(), AppPreferences.getSongSortArtistDetailsBy(context), AppPreferences.isSongSortArtistDetailsAscending(context));
            // A null DAO result becomes an empty list, so the view always gets a list.
            if (songList == null) {
                songList = new ArrayList<>();
            }
            emitter.onNext(songList);
        } catch (Exception e) {
            emitter.onError(e);
        }

        emitter.onComplete();
    }

    private void showSongs(List<Song> songList) {
        if (getView() != null)
            getView().showSongList(songList);
    }

    private void showError(Throwable e) {
        DebugLog.loge(e.getMessage());
        // An error clears the shown list to empty; a failure inside that view call is only logged.
        try {
            if (getView() != null) {
                getView().showSongList(new ArrayList<>());
            }
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == MusicEvent.ARTIST_CHANGED ||
                event.getType() == MusicEvent.ARTIST_DETAILS_SORT ||
                event.getType() == MusicEvent.ALBUM_DELETED ||
                event.getType() == MusicEvent.SONG_SORT) {
            loadSongs(artist);
        } else if (event.getType() == MusicEvent.ARTIST_DELETED) {
            // Only a deletion of the shown artist, compared with equals, empties the list.
            if (event.getData().equals(artist) && getView() != null) {
                getView().showSongList(new ArrayList<>());
            }
        } else if (event.getType() == MusicEvent.SONG_DELETED || event.getType() == MusicEvent.SONG_LIST_CHANGED) {
            loadSongs(artist);
        }
    }
}
