/*
 * Loads a folder's entries off the main thread for a FolderTreeView, keeps the last result and the
 * path it came from, and reloads when the event bus reports changes to folders or songs. It also
 * creates playlists: the playlist row is saved right away, then the given songs are joined to it
 * in the background, and the view is told when this is done. The presenter registers on the event
 * bus when built and unregisters in detachView, so detachView must be called to stop event
 * delivery.
 */
package com.search.music.ui.folder.tree;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.FileInfo;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.ui.base.Presenter;
import com.search.music.utils.file.FileUtils;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderTreePresenter extends Presenter<FolderTreeView> {
    private List<FileInfo> files;
    private Context context;
    private GreenDAOHelper dao;
    private String currentPath = null;

    public FolderTreePresenter(Context context) {
        this.context = context;
        dao =  DatabaseManager.getInstance().getGreenDAOHelper();
        EventBus.getDefault().register(this);
    }

    public void loadFolder(String path) {
        // The path is stored even when null, so a later reload also does nothing until a real path
        // is loaded.
        currentPath = path;
        if(path != null){
            Observable.<List>create(emitter -> scanFolder(path, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> onFolderLoaded(path, list), FolderTreePresenter::logLoadError);
        }
    }

    private void scanFolder(String path, ObservableEmitter emitter) {
        ArrayList<FileInfo> result = FileUtils.listFolder(context, path);
        // The result is dropped if the subscription is gone, but completion is signalled either
        // way.
        if (!emitter.isDisposed())
            emitter.onNext(result);

        emitter.onComplete();
    }

    private void onFolderLoaded(String path, List result) {
        // Results are kept even with no view attached, so getFiles can return them later.
        files = result;

        if (getView() != null)
            getView().showFiles(path, result);
    }

    private static void logLoadError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public List<FileInfo> getFiles() {
        // The root path "/" always yields two fixed entries, the root directory and external
        // storage, whatever was scanned; currentPath must be set first, since a null path makes
        // equals throw.
        if(currentPath.equals("/")) {
            return Arrays.asList(new FileInfo(FileUtils.getRootDirectory(), FileUtils.getRootDirectory()), new FileInfo(FileUtils.getExternalStorage(context), FileUtils.getExternalStorage(context)));
        } else if(files == null){
            return new ArrayList<>();
        } else {
            return files;
        }
    }

    public void reload() {
        // Reloads only while a view is attached, using the last path.
        if (getView() != null)
            loadFolder(currentPath);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onMessageEvent(MessageEvent event) {
        // Any of these five event types rescans the current folder; other events are ignored.
        if (event.getType() == MusicEvent.FOLDER_LIST_CHANGED
                || event.getType() == MusicEvent.SONG_DELETED
                || event.getType() == MusicEvent.FOLDER_SORT
                || event.getType() == MusicEvent.SONG_LIST_CHANGED
                || event.getType() == MusicEvent.FOLDER_CHANGED) {
            reload();
        }
    }

    public boolean playlistExists(String playlistName) {
        return dao.getPlaylistByName(playlistName) != null;
    }

    public void createPlaylist(String playlistName, List<Song> songs) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        // The save runs on the calling thread and finishes before the background insert that reads
        // playlist.getId().
        dao.savePlayList(playlist);
        addSongsToPlaylist(playlist, songs);
    }

    private void addSongsToPlaylist(Playlist playlist, List<Song> songs) {
        Observable.<Boolean>create(emitter -> insertSongsIntoPlaylist(songs, playlist, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSongsAddedToPlaylist, FolderTreePresenter::logSaveError);
    }

    private void insertSongsIntoPlaylist(List<Song> songs, Playlist playlist, ObservableEmitter emitter) {
        if (songs != null && !songs.isEmpty()) {
            long playlistId = playlist.getId();
            List<JoinSongWithPlayList> joinList = new ArrayList<>();
            // New songs go after the playlist's current last position, and songs already in the
            // playlist are skipped without using a slot: with a max of 4 and three songs where the
            // second is already present, the joins get positions 5 and 6.
            int position = DatabaseManager.getInstance().getGreenDAOHelper().getMaxPosOfPlaylist(playlistId) + 1;

            for (Song song : songs) {
                if (!DatabaseManager.getInstance().getGreenDAOHelper().isExistSongInPlayList(song.getId(), playlistId)) {
                    JoinSongWithPlayList join = new JoinSongWithPlayList();
                    join.setPlaylistId(playlistId);
                    join.setSongId(song.getId());
                    join.setPos(position);
                    joinList.add(join);
                    position++;
                }
            }
            dao.saveJoins(joinList);
        }
        // True is emitted even when songs is null or empty, so the view still hears that the
        // playlist was created.
        emitter.onNext(true);
        emitter.onComplete();
    }

    private void onSongsAddedToPlaylist(Boolean result) {
        if(getView() != null)
            getView().onPlaylistCreated();
    }

    /**
     * Errors are only logged, so on failure onPlaylistCreated is never called.
     */
    private static void logSaveError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }
}
