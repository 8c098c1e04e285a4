/*
 * Loads one folder into a FolderDetailsView and builds playlists from a list of songs. The
 * constructor registers with the EventBus and detachView unregisters, so each presenter must be
 * detached to stop receiving events. Between those calls, song, folder and sort events reload
 * whatever path loadFolder last received. createPlaylist saves the playlist row on the calling
 * thread. It then writes the song-to-playlist joins on an IO thread and reports back on the main
 * thread through onPlaylistCreated.
 */
package com.search.music.ui.folder.details;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Folder;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.ui.base.Presenter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderDetailsPresenter extends Presenter<FolderDetailsView> {

    private Context context;
    private GreenDAOHelper daoHelper;
    /**
     * Last non-null path given to loadFolder; while it is still null, events reload nothing.
     */
    private String folderPath;

    public FolderDetailsPresenter(Context context) {
        this.context = context;
        daoHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadFolder(String path) {
        if (path != null) {
            folderPath = path;
            Folder folder = daoHelper.getFolderByPath(path);
            // Nothing is shown when the path has no folder row or when no view is attached.
            if (folder != null && getView() != null) {
                folder.resetSongList();
                getView().showFolder(folder);
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // These five event types each reload the same folder from the database; every other type
        // is ignored.
        if (event.getType() == MusicEvent.SONG_DELETED
                || event.getType() == MusicEvent.FOLDER_DETAILS_SORT
                || event.getType() == MusicEvent.FOLDER_CHANGED
                || event.getType() == MusicEvent.SONG_SORT
                || event.getType() == MusicEvent.SONG_LIST_CHANGED) {
            loadFolder(folderPath);
        }
    }

    /**
     * This is an exact-name lookup through the DAO; createPlaylist does not perform it itself.
     */
    public boolean hasPlaylistNamed(String playlistName) {
        Playlist playlist = daoHelper.getPlaylistByName(playlistName);
        return playlist != null;
    }

    public void createPlaylist(String playlistName, List<Song> songs) {
        Playlist newPlaylist = new Playlist();
        newPlaylist.setPlaylistName(playlistName);
        newPlaylist.setCreated(System.currentTimeMillis());
        newPlaylist.setModified(System.currentTimeMillis());
        // New playlists start in manual order with the ascending flag set to 1.
        newPlaylist.setSortType(SongSort.MANUAL.getType());
        newPlaylist.setIsSortAsc(1);
        // The save must come first, because writeSongJoins reads playlist.getId() to link songs.
        daoHelper.savePlayList(newPlaylist);
        addSongsToPlaylist(newPlaylist, songs);
    }

    private void addSongsToPlaylist(Playlist playlist, List<Song> songs) {
        // The subscription is not kept, so the IO work can finish after the view detaches;
        // onSongsAdded therefore checks for a view.
        Observable.<Boolean>create(emitter -> {
            writeSongJoins(songs, playlist, emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    onSongsAdded(aBoolean);
                }, throwable -> {
                    logError(throwable);
                });
    }


    private void writeSongJoins(List<Song> songs, Playlist playlist, ObservableEmitter<Boolean> emitter) {
        if (songs != null && !songs.isEmpty()) {
            long playlistId = playlist.getId();
            List<JoinSongWithPlayList> joins = new ArrayList<>();
            // Positions continue after the playlist's current maximum: if the highest pos is 4,
            // the first new join gets 5 and the next gets 6.
            int newPos = DatabaseManager.getInstance().getGreenDAOHelper().getMaxPosOfPlaylist(playlistId) + 1;
            for (Song song : songs) {
                // Songs already linked to the playlist are skipped without consuming a position,
                // so the new positions stay consecutive.
                if (!DatabaseManager.getInstance().getGreenDAOHelper().isExistSongInPlayList(song.getId(), playlistId)) {
                    JoinSongWithPlayList join = new JoinSongWithPlayList();
                    join.setPlaylistId(playlistId);
                    join.setSongId(song.getId());
                    join.setPos(newPos);
                    joins.add(join);
                    newPos++;
                }
            }
            // All joins are written in one saveJoins call, which gets an empty list when every
            // song was already present.
            daoHelper.saveJoins(joins);
        }
        // True is emitted even for a null or empty song list, so the view is still told that the
        // playlist was created.
        emitter.onNext(true);
        emitter.onComplete();
    }

    private void onSongsAdded(Boolean aBoolean) {
        if (getView() != null) {
            getView().onPlaylistCreated();
        }
    }

    /**
     * Only the message is logged; the view is not told about the failure.
     */
    private static void logError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }
}
