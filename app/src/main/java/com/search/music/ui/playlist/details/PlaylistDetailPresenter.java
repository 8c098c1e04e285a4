/*
 * Drives a playlist detail screen: it loads one playlist by id, copies songs into a newly created
 * playlist, persists a reordered song list and reloads the screen when bus events concern the
 * shown playlist. Ids -1, -2 and -3 get in-memory placeholder playlists, and any other id is read
 * through the DAO helper. createPlaylist copies from the playlist field, so loadPlaylist must have
 * run first. Copying runs on an RxJava io thread and reports back on the main thread. Order saves
 * go to one static single-thread executor that all instances share, so saves run one at a time in
 * submission order.
 */
package com.search.music.ui.playlist.details;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.util.Log;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.pservices.loader.MostPlayedProvider;
import com.search.music.pservices.loader.RecentlyAddedProvider;
import com.search.music.ui.base.Presenter;
import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistDetailPresenter extends Presenter<PlaylistDetailsView> {
    private Playlist playlist;
    private GreenDAOHelper daoHelper;
    private long playlistId;
    private Context context;
    private static ExecutorService executor = null;
    private SaveOrderTask saveOrderTask;

    /**
     * Registers with the EventBus on construction, so detachView must be called to unregister it.
     */
    public PlaylistDetailPresenter(Context context){
        this.context=context;
        this.daoHelper=DatabaseManager.getInstance().getGreenDAOHelper();
        EventBus.getDefault().register(this);

    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The id is stored even when no view is attached, so a later bus event can still reload the
     * same playlist.
     */
    public void loadPlaylist(long id){
        playlistId=id;
        if (getView()!=null){
            // Negative ids stand for the built-in system playlists
            if (id!=-1&&id!=-2&&id!=-3){
             playlist=daoHelper.getPlaylist(id);
             playlist.resetSongList();
             getView().onPlaylistLoaded(playlist);
            }else{
                // Placeholders take only a localized name and fixed values, and nothing is read
                // from the database for them.
                if (id==-3) playlist= new Playlist(-3L,
                        context.getString(R.string.s_recently_added),
                        false,0,0,0,1);
                if (id==-2) playlist= new Playlist(-2L,
                        context.getString(R.string.s_most_played),
                        false,0,0,0,1);
                if (id==-1) playlist= new Playlist(-1L,
                        context.getString(R.string.s_recently_played),
                        false,0,0,0,1);
                getView().onPlaylistLoaded(playlist);
            }

        }
    }

    /**
     * The local variable shadows the field: the new, saved playlist is the copy target, while the
     * field (the loaded playlist) is the copy source.
     */
    public void createPlaylist(String name){
        Playlist playlist= new Playlist();
        playlist.setPlaylistName(name);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        daoHelper.savePlayList(playlist);
        addSongsToPlaylistAsync(playlist);
    }

    private void addSongsToPlaylistAsync(Playlist playlist) {
        // The work emits a single true from an io thread, and onSongsAdded receives it on the main
        // thread; any exception from the database work is only logged.
        Observable.<Boolean>create(emitter -> addSongsToPlaylist(playlist, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSongsAdded, PlaylistDetailPresenter::logError);
    }

    /**
     * The source list depends on the id of the loaded playlist, and the parameter is only the
     * target. If no playlist is loaded or the source is empty, nothing is written, but true is
     * still emitted so the view is told the copy finished.
     */
    private void addSongsToPlaylist(Playlist playlist, ObservableEmitter<Boolean> emitter) {
        List<Song> songList;
        if (this.playlist != null) {
            if (this.playlist.getId() == -1) { //Recently played
                songList = DatabaseManager.getInstance()
                        .getGreenDAOHelper()
                        .getSongListInHistory(AppPreferences.getHistorySortType(context),
                                AppPreferences.getHistorySortAsc(context));
            } else if (this.playlist.getId() == -2) { //Most played
                songList = MostPlayedProvider.getSongs(context);
            } else if (this.playlist.getId() == -3) { //Recently added
                songList = RecentlyAddedProvider.getSongs(context);
            } else {
                songList = this.playlist.getSongList();
            }

            if (songList != null && !songList.isEmpty()) {
                long playlistId = playlist.getId();
                List<JoinSongWithPlayList> joins = new ArrayList<>();
                // New songs are appended after the highest existing position: if the max is 4, the
                // first new song gets 5 and the next gets 6.
                int maxPos = DatabaseManager.getInstance()
                        .getGreenDAOHelper()
                        .getMaxPosOfPlaylist(playlistId) + 1;

                for (Song song : songList) {
                    // Songs already in the target are skipped and use no position, so a copy never
                    // adds duplicates.
                    if (!DatabaseManager.getInstance()
                            .getGreenDAOHelper()
                            .isExistSongInPlayList(song.getId(), playlistId)) {
                        JoinSongWithPlayList join = new JoinSongWithPlayList();
                        join.setPlaylistId(playlistId);
                        join.setSongId(song.getId());
                        join.setPos(maxPos++);
                        joins.add(join);
                    }
                }
                // All joins built in the loop are saved in one call.
                daoHelper.saveJoins(joins);
            }
        }

        emitter.onNext(true);
        emitter.onComplete();
    }

    private void onSongsAdded(Boolean aBoolean) {
       if (getView()!=null) getView().onPlaylistCopied();
    }

    private static void logError(Throwable error) {
        DebugLog.loge(error.getMessage());
    }

    public boolean playlistNameExists(String name){
        return daoHelper.getPlaylistByName(name)!=null;
    }

    /**
     * A shallow copy of the list is handed to the task, so later changes to the caller's list do
     * not affect a queued save. Cancelling the previous task only stops it if it has not started
     * yet.
     */
    public void saveSongOrder(ArrayList<Song> items) {
        if (saveOrderTask != null) {
            saveOrderTask.cancel();
        }
        saveOrderTask = new SaveOrderTask(new ArrayList<>(items), playlistId, daoHelper);
        // The executor is static and created lazily, so every presenter instance submits to the
        // same single thread.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(saveOrderTask);
    }

    private class SaveOrderTask implements Runnable {
        private ArrayList<Song> songs;
        private long playlistId;
        private GreenDAOHelper daoHelper;
        /**
         * Volatile because cancel is called from the caller's thread while run reads the flag on
         * the executor thread.
         */
        private volatile boolean cancelled = false;

        public SaveOrderTask(ArrayList<Song> songs, long playlistId, GreenDAOHelper daoHelper) {
            this.songs = songs;
            this.playlistId = playlistId;
            this.daoHelper = daoHelper;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            // The flag is checked only once, before the write; a save that has already started
            // runs to completion.
            if (cancelled) return;
            try {
                daoHelper.saveSongOrderInPlaylist(songs, playlistId);
            } catch (Exception e) {
                // A failed save is logged and dropped, and the view is not told.
                Log.e("music", "save order fail: " + e.getMessage(), e);
            }
        }
    }


    /**
     * Delivered on the main thread. Each branch reloads only when the event matters for the stored
     * id. For example, with id -2, RECENT_PLAYED_LIST_CHANGED matches no branch and causes no
     * reload. SONG_LIST_CHANGED and SONG_DELETED reload any playlist, and PLAYLIST_CHANGED reloads
     * when its id matches or equals 101.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == MusicEvent.RECENT_PLAYED_LIST_CHANGED
                && playlistId==-1) {
            loadPlaylist(playlistId);

        } else if (event.getType() == MusicEvent.MOSTPLAYED_LIST_UPDATED
                && playlistId==-2) {
            loadPlaylist(playlistId);

        }else if (event.getType() == MusicEvent.PLAYLIST_LIST_CHANGED
                && playlistId<0) {
            loadPlaylist(playlistId);

        } else if (event.getType() == MusicEvent.SONG_LIST_CHANGED
                || event.getType() == MusicEvent.SONG_DELETED) {
            loadPlaylist(playlistId);

        } else if (event.getType() == MusicEvent.PLAYLIST_CHANGED &&
                (event.getPlaylistId() == playlistId
                        || event.getPlaylistId() == 101L)) {
            loadPlaylist(playlistId);
        }

    }
}
