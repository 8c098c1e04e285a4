/*
 * Loads audiobook songs and the audiobook list from the GreenDAO helper, then pushes them to the
 * attached BookView. It reloads whenever an event-bus message reports a song or audiobook change.
 * It registers on the default EventBus when it is constructed and unregisters in detachView. Song
 * order saves run on one background thread shared by all instances, and a newer save cancels an
 * older one that has not started yet.
 */
package com.search.music.ui.audiobook;

import android.content.Context;
import android.util.Log;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.Song;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.ui.base.Presenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookPresenter extends Presenter<BookView> {
    private List<Song> songs;
    private List<AudioBook> audioBooks;
    private Context context;
    private SaveOrderTask saveTask;
    private GreenDAOHelper dbHelper;
    /**
     * The executor is static and created on the first save. With one worker thread, saves run one
     * at a time in the order they were submitted.
     */
    private static ExecutorService executor;

    public BookPresenter(Context context) {
        this.context = context;
        dbHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadData() {
        // The load runs synchronously on the calling thread; with no view attached, nothing is
        // queried.
        if (getView() != null) {
            songs = dbHelper.getAllSongsInAudioBook(AppPreferences.getAudiobookSortBy(context),AppPreferences.isAudiobookSortAscending(context));
            audioBooks = dbHelper.getAudioBooks();
            getView().showData(songs, audioBooks);
        }
    }

    public void saveSongOrder(List<Song> songs) {
        if (saveTask != null) {
            // Cancelling only stops a task that has not started yet; a save that is already
            // running finishes.
            saveTask.cancel();
        }
        // The list is copied, so drags that later change the fragment's list do not change what
        // this task writes.
        saveTask = new SaveOrderTask(new ArrayList<>(songs), dbHelper);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(saveTask);
    }

    /**
     * MAIN thread mode makes loadData, and so showData, run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == MusicEvent.SONG_LIST_CHANGED
                || event.getType() == MusicEvent.SONG_DELETED
                || event.getType() == MusicEvent.AUDIO_BOOK_LIST_CHANGED
                || event.getType() == MusicEvent.AUDIO_BOOK_SORT
        ) {
            loadData();
        }
    }

    private class SaveOrderTask implements Runnable {

        private GreenDAOHelper dbHelper;
        /**
         * The flag is volatile because it is set on the main thread and read on the executor
         * thread.
         */
        private volatile boolean cancelled = false;
        private ArrayList<Song> songs;

        public SaveOrderTask(ArrayList<Song> songs, GreenDAOHelper dbHelper) {
            this.songs = songs;
            this.dbHelper = dbHelper;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            if (cancelled) return;
            try {
                dbHelper.saveSongOrderInAudioBook(songs);
            } catch (Exception e) {
                // A failure is only logged, and the view is not told about it.
                Log.e("music", "save order fail: " + e.getMessage(), e);
            }
        }
    }
}
