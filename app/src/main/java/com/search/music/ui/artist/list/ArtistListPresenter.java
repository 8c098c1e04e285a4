/*
 * Loads the artist list from the song database off the main thread, sorts it by the saved
 * preference and hands it to the attached view, with an optional name filter applied. Text from
 * the view enters through submitSearch, is debounced, stored as the current query and filtered on
 * an io thread; results for a query that is no longer current are dropped. EventBus messages about
 * artist, song or sort changes trigger a reload, and setArtists re-applies the current query to
 * each new list. The constructor registers on the event bus and detachView unregisters.
 */
package com.search.music.ui.artist.list;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import android.content.Context;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.ArtistSort;
import com.search.music.events.MusicEvent;
import com.search.music.events.MessageEvent;
import com.search.music.scan.MediaListBuilder;
import com.search.music.ui.base.Presenter;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtistListPresenter extends Presenter<ArtistListView> {
    private Context context;
    private GreenDAOHelper dbHelper;
    /**
     * The sorted list last passed to setArtists; null until the first load finishes, and searches
     * are ignored while it is null or empty.
     */
    private List<Artist> artists;
    private PublishSubject<String> searchSubject;
    /**
     * The last query that passed the debounce; empty means no filter, so setArtists shows the
     * whole list.
     */
    private String searchQuery = "";

    private static void logError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    public ArtistListPresenter(Context context) {
        this.context = context;
        dbHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        setupSearch();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }


    /**
     * True from the start of a load until its success or error callback; loads requested meanwhile
     * are dropped, not queued.
     */
    private volatile boolean loading = false;

    public void loadArtists() {
        if (getView() == null)
            return;
        if (loading)
            return;
        // The song list is read on the calling thread; only building artists from it runs on the
        // io scheduler.
        List<Song> list = dbHelper.getSongList();
        loading = true;
        MediaListBuilder.buildArtistList(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onArtistsLoaded, this::onLoadError);
    }

    private void onArtistsLoaded(List<Artist> artists) {
        loading = false;
        setArtists(artists);
    }

    private void onLoadError(Throwable throwable) {
        loading = false;
        DebugLog.loge(throwable.getMessage());
        if (getView() == null)
            return;
    }

    private void setupSearch() {
        searchSubject = PublishSubject.create();
        // Only a query left unchanged for 300 ms reaches onSearchQueryChanged; typing 'a', 'ab',
        // 'abc' quickly passes just 'abc'.
        searchSubject.debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchQueryChanged, ArtistListPresenter::logError);
    }

    private void onSearchQueryChanged(String query) {
        this.searchQuery = query;
        searchArtists(query);
    }

    public void submitSearch(String query) {
        // Queries sent before any artists are loaded are discarded and not replayed once the list
        // arrives.
        if (artists == null || artists.isEmpty())
            return;
        searchSubject.onNext(query);
    }

    private void searchArtists(final String searchQuery) {
        // Each call starts its own filter task, so several can be in flight; onSearchResults keeps
        // only the result for the latest query.
        Observable.create((ObservableOnSubscribe<List<Artist>>) (sub) -> filterArtists(searchQuery, sub))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(artists -> this.onSearchResults(searchQuery, artists), throwable -> this.onSearchError(searchQuery, throwable));
    }

    private void filterArtists(String query, ObservableEmitter<List<Artist>> subscriber) {
        // An empty list still emits its empty result, so the view drops the old matches.
        if (artists == null)
            return;
        List<Artist> result = new ArrayList<>();
        // A name matches if, lowercased, either its accent-stripped form or its raw form contains
        // the lowercased query; the query itself is not accent-stripped, and an empty query
        // matches every artist.
        for (Artist artist : artists)
            if (UtilsLib.removeAccents(artist.getArtistName()).toLowerCase().contains(query.toLowerCase())
                    || artist.getArtistName().toLowerCase().contains(query.toLowerCase()))
                result.add(artist);
        if (!subscriber.isDisposed())
            subscriber.onNext(result);
        subscriber.onComplete();
    }


    private void onSearchResults(String query, List<Artist> artists) {
        // Late results are dropped: if the filter for 'ab' finishes after the query changed to
        // 'abc', 'ab' no longer equals searchQuery and the result is ignored.
        if (getView() == null || !query.equals(this.searchQuery))
            return;
        getView().showArtists(artists);
    }


    private void onSearchError(String query, Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
        try {
            if (getView() == null || !query.equals(this.searchQuery))
                return;
            // A failed search for the current query shows the view an empty list.
            getView().showArtists(new ArrayList<>());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }


    public synchronized void setArtists(List<Artist> artists) {
        if (artists == null)
            return;
        ArtistSort sortBy = AppPreferences.getArtistSortBy(context);
        boolean isAsc = AppPreferences.isArtistSortAscending(context);
        // The list passed in is sorted in place: names by the default-locale Collator, track and
        // album counts ascending; any other sort option compares equal, so the stable sort keeps
        // the input order.
        Collections.sort(artists, (a1, a2) -> {
            if (sortBy == ArtistSort.NAME) {
                return Collator.getInstance().compare(a1.getArtistName(), a2.getArtistName());
            } else if (sortBy == ArtistSort.NO_OF_TRACKS) {
                return a1.getNoOfTracks() < a2.getNoOfTracks() ? -1 : a1.getNoOfTracks() == a2.getNoOfTracks() ? 0 : 1;
            } else if (sortBy == ArtistSort.NO_OF_ALBUMS) {
                return a1.getNoOfAlbums() < a2.getNoOfAlbums() ? -1 : a1.getNoOfAlbums() == a2.getNoOfAlbums() ? 0 : 1;
            }
            return 0;
        });
        // Descending order comes from reversing the ascending result, e.g. track counts 2, 5, 9
        // become 9, 5, 2.
        if (!isAsc)
            Collections.reverse(artists);
        this.artists = artists;
        if (getView() != null) {
            // With a query active the new list is filtered again rather than shown whole, so an
            // open search stays applied after a reload.
            if (searchQuery.isEmpty())
                getView().showArtists(artists);
            else
                searchArtists(searchQuery);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Any of these five event types reloads the artists; for a sort change refreshSort is
        // called right away, before the asynchronous reload delivers the newly sorted list.
        if (event.getType() == MusicEvent.ARTIST_LIST_CHANGED || event.getType() == MusicEvent.ARTIST_CHANGED || event.getType() == MusicEvent.ARTIST_SORT || event.getType() == MusicEvent.SONG_LIST_CHANGED || event.getType() == MusicEvent.SONG_DELETED) {
            loadArtists();
            if (event.getType() == MusicEvent.ARTIST_SORT)
                getView().refreshSort();
        }
    }


}
