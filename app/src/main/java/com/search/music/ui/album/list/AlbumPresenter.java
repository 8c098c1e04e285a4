/*
 * Keeps the album list for the album screen: loadAlbums builds albums from all stored songs,
 * setAlbums sorts them by the saved field and direction and caches them, and searchAlbums filters
 * that cache on an io thread. The cached list and searchQuery are shared by these paths, so a
 * reload while a search is active runs the filter again instead of showing the full list. EventBus
 * messages about albums, songs or sorting trigger reloads, and the grid-view event only switches
 * the layout.
 */
package com.search.music.ui.album.list;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.sorts.AlbumSort;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.scan.MediaListBuilder;
import com.search.music.ui.base.Presenter;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Builds the album list from the stored songs, sorts it by the saved preference and filters it by
 * the search text. Registers with EventBus in the constructor and unregisters in detachView.
 */
public class AlbumPresenter extends Presenter<AlbumView> {
    private Context context;
    private GreenDAOHelper dbHelper;
    /**
     * Sorted cache from the last load; it stays null until the first load finishes, and while it
     * is null searchAlbums stores the query without filtering.
     */
    private List<Album> albums;
    /**
     * Empty means no active search, and setAlbums then shows the whole list.
     */
    private String searchQuery = "";

    public AlbumPresenter(Context context) {
        this.context = context;
        dbHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadAlbums() {
        if (getView() == null)
            return;
        // dbHelper.getSongList() is evaluated on the calling thread as the argument; only the
        // subscription to the list that buildAlbumList returns moves to io.
        MediaListBuilder.buildAlbumList(dbHelper.getSongList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setAlbums, e -> DebugLog.loge(e.getMessage()));
    }

    /**
     * An empty query shows the whole list again.
     */
    public void searchAlbums(final String query) {
        // A null query is stored as empty, so it counts as no search.
        searchQuery = query == null ? "" : query;
        if (albums == null)
            return;
        final String key = searchQuery;
        Observable.create((ObservableOnSubscribe<List<Album>>) emitter -> filterAlbums(key, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Results of an older query are dropped.
                    if (getView() != null && key.equals(searchQuery))
                        getView().showAlbums(result);
                }, e -> DebugLog.loge(e.getMessage()));
    }

    private void filterAlbums(String query, ObservableEmitter<List<Album>> emitter) {
        List<Album> result = new ArrayList<>();
        String key = query.toLowerCase();
        for (Album album : albums) {
            String name = album.getAlbumName() == null ? "" : album.getAlbumName();
            // The key is lowercased once, and each name is compared both after removeAccents and
            // as it is; a match on either keeps the album. For query "ROAD", the key "road"
            // matches "Abbey Road".
            if (UtilsLib.removeAccents(name).toLowerCase().contains(key) || name.toLowerCase().contains(key))
                result.add(album);
        }
        // onNext is skipped after disposal, but onComplete is still sent.
        if (!emitter.isDisposed())
            emitter.onNext(result);
        emitter.onComplete();
    }

    private void setAlbums(List<Album> list) {
        AlbumSort sortBy = AppPreferences.getAlbumSortBy(context);
        boolean isAsc = AppPreferences.isAlbumSortAscending(context);
        // The sort runs in place on the list from loadAlbums, on the main thread because of
        // observeOn.
        Collections.sort(list, (a1, a2) -> {
            if (sortBy == AlbumSort.NO_OF_TRACKS)
                return Integer.compare(a1.getNoOfTracks(), a2.getNoOfTracks());
            // Every sort other than NO_OF_TRACKS orders by name with the default Collator;
            // String.valueOf turns a null name into "null", so such an album sorts as that text.
            return Collator.getInstance().compare(String.valueOf(a1.getAlbumName()), String.valueOf(a2.getAlbumName()));
        });
        // Descending order is the ascending result reversed: track counts 3, 7, 12 become 12, 7,
        // 3.
        if (!isAsc)
            Collections.reverse(list);
        // The cache is replaced even when no view is attached, so a later search uses the new
        // list.
        albums = list;
        if (getView() != null) {
            // With a search active the new list is filtered again, and the view gets the filtered
            // result through searchAlbums.
            if (searchQuery.isEmpty())
                getView().showAlbums(list);
            else
                searchAlbums(searchQuery);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        MusicEvent type = event.getType();
        if (type == MusicEvent.ALBUM_LIST_CHANGED || type == MusicEvent.ALBUM_CHANGED || type == MusicEvent.ALBUM_DELETED
                || type == MusicEvent.ALBUM_SORT || type == MusicEvent.SONG_LIST_CHANGED || type == MusicEvent.SONG_DELETED) {
            loadAlbums();
            // Only a sort change refreshes the letter index, and it is requested right away while
            // the reload is still running.
            if (type == MusicEvent.ALBUM_SORT && getView() != null)
                getView().updateAlphabet();
        } else if (type == MusicEvent.GRID_VIEWS && getView() != null) {
            // Only the layout mode changes here; the list is not reloaded.
            getView().setLayoutGrid(AppPreferences.isGridAlbum(context));
        }
    }
}
