/*
 * Presenter for the main screen. It asks for storage read and write permission, then scans for
 * music. A grant starts a LoadMusicTask with this presenter as its callback, and a denial tells
 * the view to finish the activity. When the scan reports songs, it posts SONG_LIST_CHANGED on the
 * EventBus so subscribers reload. Of the three callbacks, only onSongsLoaded acts.
 */
package com.search.music.ui.main;

import android.app.Activity;
import android.content.Context;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Song;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.scan.LoadMusicTask;
import com.search.music.ui.base.Presenter;
import com.utility.DebugLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter extends Presenter<MainView> implements LoadMusicTask.ScanCallback {
    private final Context context;
    private final GreenDAOHelper daoHelper;
    /**
     * Most recent scan task, kept so a scan still running is not started twice.
     */
    private LoadMusicTask songLoader;

    public MainPresenter(Context context) {
        this.context = context;
        daoHelper = DatabaseManager.getInstance().getGreenDAOHelper();
    }

    public void checkPermissionAndLoad() {
        if (context == null) {
            return;
        }
        // The constructor's context must be an Activity, or this cast throws.
        com.tbruyelle.rxpermissions2.RxPermissions rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions((Activity) context);
        // RxPermissions emits a single Boolean, true only when every requested permission is
        // granted. Errors are only logged.
        rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").subscribe(this::handlePermissionResult, MainPresenter::logError);
    }

    private void handlePermissionResult(Boolean granted) {
        if (granted) {
            loadSongs();
        } else if (getView() != null) {
            getView().finishActivity();
        }
    }

    private static void logError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    private void loadSongs() {
        // Returns early while a scan is still running. A finished task is replaced by a new one.
        if (songLoader != null && songLoader.isScanning()) {
            return;
        }

        songLoader = new LoadMusicTask(context, this);
        songLoader.startScan();
    }

    //region for ScanCallback
    @Override
    public void onSongsLoaded(List<Song> songs) {
        // Posts only while a view is attached. The song list itself is not sent, so subscribers
        // must reload it themselves.
        if (getView() != null) {
            EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_LIST_CHANGED));
        }
    }

    @Override
    public void onScanStarted() {

    }

    @Override
    public void onFileFound(String path) {

    }
    //endregion
}
