/*
 * Reads the folder lists from the database on the io scheduler and hands them to the attached view
 * on the main thread. Results that arrive after the view has detached are dropped by a null-view
 * check. Subscriptions are not kept, so a load already in flight still runs to its end after
 * detach. EventBus messages about folders or songs reload both lists, while a recently-played
 * change reloads only the recent list.
 */
package com.search.music.ui.folder.list;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Folder;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.ui.base.Presenter;
import com.utility.DebugLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads the folder list and the recently played folders off the main thread. Registers with
 * EventBus in the constructor and unregisters in detachView.
 */
public class FolderListPresenter extends Presenter<FolderView> {
    private Context context;

    public FolderListPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Without this unregister, EventBus would keep the presenter and keep calling
        // onMessageEvent after the screen is gone.
        EventBus.getDefault().unregister(this);
    }

    public void loadFolders() {
        Observable.create((ObservableOnSubscribe<List<Folder>>) emitter -> {
            // Runs on an io thread. If the query throws, the error handler only logs the message
            // and the view gets no call.
            emitter.onNext(DatabaseManager.getInstance().getGreenDAOHelper().getFoldersList());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(folders -> {
                    // The view may have detached while the query was running.
                    if (getView() != null)
                        getView().showFolders(folders);
                }, e -> DebugLog.loge(e.getMessage()));
    }

    public void loadRecentFolders() {
        Observable.create((ObservableOnSubscribe<List<Folder>>) emitter -> {
            // Same flow as loadFolders, but for the recent list, which ends in showRecentFolders.
            emitter.onNext(DatabaseManager.getInstance().getGreenDAOHelper().getRecentlyFoldersList());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(folders -> {
                    if (getView() != null)
                        getView().showRecentFolders(folders);
                }, e -> DebugLog.loge(e.getMessage()));
    }

    /**
     * MAIN delivers on the main thread; each load started here then moves its query to io on its
     * own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        MusicEvent type = event.getType();
        // A change to folders or songs can affect both lists, so both reload. The two queries run
        // independently and may finish in either order.
        if (type == MusicEvent.FOLDER_LIST_CHANGED || type == MusicEvent.FOLDER_CHANGED || type == MusicEvent.FOLDER_DELETED
                || type == MusicEvent.SONG_LIST_CHANGED || type == MusicEvent.SONG_DELETED) {
            loadFolders();
            loadRecentFolders();
        } else if (type == MusicEvent.RECENT_PLAYED_LIST_CHANGED) {
            // Only the recent list depends on what was played.
            loadRecentFolders();
        }
    }
}
