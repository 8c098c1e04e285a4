/*
 * Loads the user and system playlists off the main thread, fills in each playlist's cover song and
 * track count, and hands both lists to the attached SystemPlaylistView. It also imports playlists
 * from two external content providers when preference flags allow. Each job is an RxJava
 * Observable that runs on the io scheduler and delivers on the main thread, so callbacks check the
 * view for null before using it. The playlists, systemPlaylists and currentQuery fields are
 * shared: reloads overwrite the lists, the debounced search filters the user list, and a reload
 * during an active search re-runs the filter instead of showing the full list. EventBus messages
 * about playlist, song and history changes route back into loadOrMigratePlaylists or a
 * single-count refresh, and imports post PLAYLIST_LIST_CHANGED when they finish, which in turn
 * triggers a reload.
 */
package com.search.music.ui.playlist.list;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.search.music.BuildFlags;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.pservices.loader.MostPlayedProvider;
import com.search.music.pservices.loader.RecentlyAddedProvider;
import com.search.music.ui.base.Presenter;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Results can reach the main thread after detachView, so every callback that touches the view
 * first checks getView() for null.
 */
public class PlaylistListPresenter extends Presenter<SystemPlaylistView> {

    private Context context;
    private GreenDAOHelper daoHelper;
    /**
     * Receives raw queries from submitSearch; initSearch debounces them before they reach
     * setSearchQuery.
     */
    private PublishSubject<String> searchSubject;
    /**
     * User playlists from the last reload, written on the io thread by queryPlaylists and read by
     * filterPlaylists and by the reloadMostPlayed and reloadRecentPlayed checks; null until the
     * first reload completes.
     */
    private List<Playlist> playlists;
    /**
     * Starts as an empty list so the count refreshes can iterate it before any reload; each reload
     * replaces it with the DAO result.
     */
    private List<Playlist> systemPlaylists;
    /**
     * Latest debounced query; an empty string means no search is active, and showPlaylists then
     * shows the full user list.
     */
    private String currentQuery= "";

    /**
     * Registers with EventBus at once, so events can arrive before a view attaches; the load paths
     * they start return early while getView() is null.
     */
    public PlaylistListPresenter(Context context) {
        systemPlaylists= new ArrayList<>();
        this.context = context;
        daoHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        initSearch();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Pairs with the register call in the constructor; without it EventBus keeps a reference
        // to this presenter and it keeps reacting to events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs queryPlaylists on the io scheduler and passes its single snapshot to showPlaylists on
     * the main thread; errors are only logged, and the view keeps what it showed before.
     */
    public void reloadPlaylists() {

        Observable.<PlaylistsSnapshot>create(emitter -> queryPlaylists(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(snapshot -> showPlaylists(snapshot), e -> logReloadError(e));
    }

    private void queryPlaylists(ObservableEmitter<PlaylistsSnapshot> emitter) {

        // Sort field, direction and the smart-playlist flag come from AppPreferences on every
        // reload, which is why a PLAYLIST_SORT event only needs to trigger a reload.
        playlists = daoHelper.getPlaylistList(AppPreferences.getPlaylistSortBy(context), AppPreferences.isPlaylistSortAscending(context), AppPreferences.isSmartPlaylistShow(context));
        systemPlaylists = daoHelper.getSysPlaylistList();

        if (playlists != null && !playlists.isEmpty()) {
            for (Playlist playlist : playlists) {
                // Each reload calls resetSongList before reading getSongShowInPlaylist for the
                // track count below.
                playlist.resetSongList();

                playlist.setSongAvatar(daoHelper.getASongOfPlaylist(playlist.getId()));
                playlist.setNoOfTracks(playlist.getSongShowInPlaylist().size());
            }
        }

        if (systemPlaylists != null && !systemPlaylists.isEmpty()) {
            for (Playlist playlist : systemPlaylists) {
                playlist.resetSongList();

                // Track counts for the three fixed ids come from their providers or the history
                // count; any other system playlist uses its own song list, e.g. id -2 gets
                // MostPlayedProvider.getSongs(context).size().
                playlist.setSongAvatar(daoHelper.getASongOfPlaylist(playlist.getId()));
                // -3: recently added, -2: most played, -1: play history
                playlist.setNoOfTracks(playlist.getId() == -3 ? RecentlyAddedProvider.getSongs(context).size() : playlist.getId() == -2 ? MostPlayedProvider.getSongs(context).size()
                        : playlist.getId() == -1 ? (int) DatabaseManager.getInstance().getGreenDAOHelper().getSongCountInHistory() : playlist.getSongShowInPlaylist().size());
            }
        }
        // Emits once and completes, so showPlaylists runs at most once per reload.
        emitter.onNext(new PlaylistsSnapshot(playlists, systemPlaylists));
        emitter.onComplete();
    }

    private void showPlaylists(PlaylistsSnapshot snapshot) {

        List<Playlist> userPlaylists =snapshot.userPlaylists;
        List<Playlist> systemPlaylists =snapshot.systemPlaylists;
        // The fields were already updated on the io thread, so a detached view only loses the
        // display, not the loaded data.
        if (getView() == null) return;

        // System playlists are shown regardless of the search; only the user list is filtered.
        getView().showSystemPlaylists(systemPlaylists);
        // Simple case, no current search. Just present this list.
        if (currentQuery.isEmpty()) {
            getView().showUserPlaylists(userPlaylists);
            return;
        }

        // Else, we need to re-run the query on this new set of items.
        searchPlaylists(currentQuery);
    }

    private static void logReloadError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    /**
     * Takes one of three paths: a one-time import from another app's provider when
     * BuildFlags.isFeatureEnabled is true, a one-time restore from the external music provider
     * when it is false and the local database has no playlists, or otherwise a plain
     * reloadPlaylists. The import paths do not reload directly; the change event they post comes
     * back here and, with the flag now set, takes the plain reload path.
     */
    public void loadOrMigratePlaylists() {
        // Returning while no view is attached also skips the import; it runs on the next call
        // after a view attaches.
        if(getView()==null){
            return;
        }

        // Check to import data
        long versionCode = 0;

        // Stays false when getPackageInfo throws because the package is not installed; versionCode
        // then stays 0.
        boolean freeEditionInstalled = false;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo("com.media.music.mp3.musicplayer", 0);
            // getLongVersionCode exists only from API 28 (P); older devices read the int
            // versionCode field.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
                versionCode = pInfo.getLongVersionCode();
            }
            else{
                versionCode=pInfo.versionCode;
            }
            freeEditionInstalled = true;
        } catch (Exception e) {
            e.printStackTrace();
            freeEditionInstalled = false;
        }

        boolean needToImport = !AppPreferences.isImportedFreePlaylist(context);

        // All four conditions must hold, e.g. flag enabled, not yet imported, package present with
        // versionCode 40 imports, while versionCode 32 falls through to the final reloadPlaylists.
        if (BuildFlags.isFeatureEnabled && needToImport && freeEditionInstalled && versionCode >= 33) {
            // Marked as imported before the query, so this branch runs at most once, even if the
            // query or the copy fails.
            AppPreferences.setImportedFreePlaylist(context, true);
            Uri CONTENT_URI = Uri
                    .parse("content://playlist.com.media.music.mp3.musicplayer.provider/playlist");
            List<Playlist> listPlaylists = new ArrayList<>();
            List<Playlist> importedPlaylists = null;
            Cursor cursor = null;
            try {
                // Columns are read by position, 0 to 6 in the order the Playlist constructor takes
                // them; a null cursor leaves importedPlaylists null.
                cursor = context.getContentResolver().query(CONTENT_URI,
                        null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        String playlistName = cursor
                                .getString(1);
                        boolean favorite = cursor.getInt(2) != 0;
                        long created = cursor.getLong(3);
                        long modified = cursor.getLong(4);
                        int type = cursor.getInt(5);
                        int isAsc = cursor.getInt(6);
                        Playlist playlist = new Playlist(id, playlistName, favorite, created, modified, type, isAsc);
                        listPlaylists.add(playlist);
                    }
                    importedPlaylists = listPlaylists;
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Called even when importedPlaylists is null; copyPlaylistsToDb then writes nothing
            // but still emits, which posts PLAYLIST_LIST_CHANGED and leads back here for a normal
            // reload.
            importPlaylists(importedPlaylists);
        }
        else if (!BuildFlags.isFeatureEnabled && !AppPreferences.isImportedGooglePlaylist(context) && AppPreferences.getCloseImportPlaylistHint(context)<2) {
            // This branch is entered only while getCloseImportPlaylistHint is below 2; the
            // database is checked first, and the restore runs only when it holds no playlists.
            List<Playlist> databasePlaylist = daoHelper.getPlaylistQuickly();

            // If any local playlist exists, the restore is skipped and the imported flag stays
            // unset, so this check repeats on later loads.
            if (databasePlaylist == null || databasePlaylist.size() == 0) {
                AppPreferences.setImportedGooglePlaylist(context, true);
                List<Playlist> externalPlaylists = queryExternalPlaylists();
                if (externalPlaylists != null && externalPlaylists.size()!=0) {
                    // Passing false makes restorePlaylistsInBackground skip names that already
                    // exist instead of renaming them.
                    restorePlaylists(externalPlaylists, false);
                } else {
                    reloadPlaylists();
                }
            }
            else{
                reloadPlaylists();
            }
        }
        else{
            reloadPlaylists();
        }
    }

    /**
     * Returns the external provider's playlists that have at least one member, each with its
     * member count. The result is never null: an unavailable provider, a failed query, or 50 or
     * more playlists all give an empty list.
     */
    public List<Playlist> queryExternalPlaylists() {
        Cursor playlistCursor = null;
        Uri uri = Uri.parse("content://com.google.android.music.MusicContent/playlists");
        String PLAYLIST_NAME = "playlist_name";
        String PLAYLIST_ID = "_id";
        // Only id and name are projected, so the loop reads columns 0 and 1.
        String[] PLAYLIST_COLUMNS = new String[]{PLAYLIST_ID, PLAYLIST_NAME};
        List<Playlist> playlists = new ArrayList<>();


        try {
            playlistCursor = context
                    .getContentResolver()
                    .query(uri, PLAYLIST_COLUMNS, null, null, null);
            if (playlistCursor == null) {
                playlists = null;
            } else {
                while (playlistCursor.moveToNext()) {
                    long id = playlistCursor.getLong(0);
                    String name = playlistCursor.getString(1);
                    // Created and modified are set to now, with manual sort in ascending order;
                    // the count starts at 0 until the member query below sets it.
                    Playlist playlist = new Playlist(id, name,false,System.currentTimeMillis(),System.currentTimeMillis(), SongSort.MANUAL.getType(),1);
                    playlist.setNoOfTracks(0);
                    playlists.add(playlist);
                }
            }
        } catch (Exception ex) {
            playlists = null;
        } finally {
            if (playlistCursor != null) {
                playlistCursor.close();
            }
        }

        // Special case, invalid or no playlists, just return an empty list.
        if (playlists == null || playlists.size()>=50) {
            // The cap applies to the whole set: 50 or more playlists returns nothing at all, not
            // the first 49.
            return new ArrayList<>();
        }

        // Re-query each playlist for the number of entries.
        for (Playlist l : playlists) {
            Cursor cursor = null;
            try {
                String PLAYLIST_MEMBER_URL = "content://com.google.android.music.MusicContent/playlists/%1$s/members";
                // %1$s takes the playlist id, e.g. id 7 gives .../playlists/7/members.
                Uri membersUri = Uri.parse(String.format(PLAYLIST_MEMBER_URL, l.getId()));
                // A single count(*) column, so column 0 of the first row is the member total.
                String[] PROJECTION = new String[]{"count(*) AS count"};
                cursor = context
                        .getContentResolver()
                        .query(membersUri, PROJECTION, null, null, null);
                // If the query throws or returns null, the count stays 0 and the filter below
                // drops that playlist.
                if (cursor != null) {
                    cursor.moveToFirst();
                    int entries = cursor.getInt(0);
                    l.setNoOfTracks(entries);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Only playlists with a positive member count are returned, e.g. counts 3, 0 and 5 return
        // the first and the third.
        List<Playlist> playlistsWithTracks = new ArrayList<>();
        for (Playlist l : playlists) {
            if(l.getNoOfTracks()>0){
                playlistsWithTracks.add(l);
            }
        }
        return playlistsWithTracks;
    }

    /**
     * Runs the copy on the io scheduler; success and failure both post PLAYLIST_LIST_CHANGED,
     * which makes onMessageEvent reload the lists.
     */
    private void importPlaylists(List<Playlist> listPlaylists) {
        Observable.<Boolean>create(emitter -> copyPlaylistsToDb(listPlaylists, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> postPlaylistListChangedAfterImport(isSuccess), e -> logImportError(e));
    }

    /**
     * A favorite source playlist is merged into the local favorites playlist instead of becoming a
     * new one; any other playlist is skipped when playlistNameExists, otherwise saved as a new row
     * whose id replaces the source id before its joins are copied.
     */
    private void copyPlaylistsToDb(List<Playlist> listPlaylists, ObservableEmitter<Boolean> emitter) {
        if (listPlaylists != null && !listPlaylists.isEmpty()) {
            for (Playlist l : listPlaylists) {

                if (l.getFavorite()) {
                    long oldId = l.getId();
                    Playlist favorite = DatabaseManager.getInstance().getGreenDAOHelper().getFavoritesPlaylistWithoutFireEvent();
                    importJoinsFromProvider(favorite, oldId, true);
                } else {
                    if (playlistNameExists(l.getPlaylistName())) {
                        // Don't import existing playlists
                        continue;
                    }
                    // The source id is kept because the provider is queried by its own id, not by
                    // the new local one.
                    long oldId = l.getId();
                    Playlist playlist = new Playlist();
                    playlist.setPlaylistName(l.getPlaylistName());
                    playlist.setCreated(l.getCreated());
                    playlist.setModified(l.getModified());
                    playlist.setSortType(l.getSortType());
                    playlist.setIsSortAsc(l.getIsSortAsc());
                    // No change event is posted per playlist here; the subscriber posts a single
                    // PLAYLIST_LIST_CHANGED after the whole batch.
                    long idChild = DatabaseManager.getInstance().getGreenDAOHelper()
                            .savePlayListWithoutFireEvent(playlist);
                    // -1 means the save failed; that playlist then gets no songs.
                    if (idChild != -1) {
                        playlist.setId(idChild);
                        importJoinsFromProvider(playlist, oldId, false);
                    }
                }

            }
        }
        // Emits true once the loop finishes, even for a null or empty list or after failed saves,
        // so the subscriber still posts the change event.
        emitter.onNext(true);
        emitter.onComplete();
    }

    private static void postPlaylistListChangedAfterImport(Boolean isSuccess) {
        EventBus.getDefault().post(new MessageEvent(MusicEvent.PLAYLIST_LIST_CHANGED));
    }

    /**
     * Posts the same event as on success, so a failed import still triggers a reload.
     */
    private static void logImportError(Throwable e) {
        DebugLog.loge(e.getMessage());
        EventBus.getDefault().post(new MessageEvent(MusicEvent.PLAYLIST_LIST_CHANGED));
    }

    /**
     * isGoogleProvider only affects name clashes: true retries once with a suffix, false skips the
     * playlist.
     */
    public void restorePlaylists(List<Playlist> listPlaylists, boolean isGoogleProvider) {
        Observable.<Boolean>create(emitter -> restorePlaylistsInBackground(listPlaylists, isGoogleProvider, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> postPlaylistListChanged(isSuccess), e -> logRestoreError(e));

    }

    private void restorePlaylistsInBackground(List<Playlist> listPlaylists, boolean isGoogleProvider, ObservableEmitter<Boolean> emitter) {

        if (listPlaylists != null && !listPlaylists.isEmpty()) {
            for (Playlist l : listPlaylists) {
                // Favorite playlists are never restored here.
                if (l.getFavorite()) {
                    continue;
                } else {
                    if (playlistNameExists(l.getPlaylistName())) {
                        if (!isGoogleProvider) {
                            continue;
                        } else {
                            // Only one rename is tried, e.g. 'Rock' becomes 'Rock__1'; if that
                            // name also exists, the playlist is skipped.
                            l.setPlaylistName(l.getPlaylistName() + "__1");
                            if (playlistNameExists(l.getPlaylistName())) {
                                continue;
                            }
                        }
                    }
                }
                long oldId = l.getId();
                Playlist playlist = new Playlist();
                playlist.setPlaylistName(l.getPlaylistName());
                playlist.setCreated(l.getCreated());
                playlist.setModified(l.getModified());
                playlist.setSortType(l.getSortType());
                playlist.setIsSortAsc(l.getIsSortAsc());
                long idChild = DatabaseManager.getInstance().getGreenDAOHelper()
                        .savePlayListWithoutFireEvent(playlist);
                if (idChild != -1) {
                    playlist.setId(idChild);
                    // Members are looked up with oldId, the provider's own id, and saved under the
                    // new local id.
                    importSongsFromProvider(playlist, oldId, false);
                }
            }
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    private static void postPlaylistListChanged(Boolean isSuccess) {
        EventBus.getDefault().post(new MessageEvent(MusicEvent.PLAYLIST_LIST_CHANGED));
    }

    private static void logRestoreError(Throwable e) {
        DebugLog.loge(e.getMessage());
        EventBus.getDefault().post(new MessageEvent(MusicEvent.PLAYLIST_LIST_CHANGED));
    }


    /**
     * Reads the members of provider playlist oldId, maps each SourceId to a local song, and saves
     * join rows to playlist in member order, skipping songs already in it.
     */
    private void importSongsFromProvider(Playlist playlist, long oldId, boolean isGoogleProvider) {
        List<JoinSongWithPlayList> listSongs = null;
        Cursor cursor = null;
        try {
            List<JoinSongWithPlayList> songs = new ArrayList<>();
            int colNo = 0;
            String[] PROJECTION = new String[]{"title", "SourceId"};
            String PLAYLIST_MEMBER_URL = "content://com.google.android.music.MusicContent/playlists/%1$s/members";
            Uri membersUri = Uri.parse(String.format(PLAYLIST_MEMBER_URL, oldId));
            cursor = context
                    .getContentResolver()
                    .query(membersUri, PROJECTION, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column 1 is SourceId, following the order in PROJECTION.
                    int cursorId = cursor.getInt(1);
                    // The id is read as an int and resolved to a local song through
                    // getSongByCursorId. A member with no local song is skipped.
                    Song song = DatabaseManager.getInstance().getGreenDAOHelper().getSongByCursorId(cursorId);
                    if (song == null || song == Song.EMPTY_SONG) continue;
                    long songId = song.getId();
                    long playListId = playlist.getId();
                    // colNo counts only matched songs, so positions stay consecutive: members A, B
                    // with no local song, and C get positions 0 and 1.
                    JoinSongWithPlayList j = new JoinSongWithPlayList(Long.valueOf(colNo), Long.valueOf(songId), Long.valueOf(playListId), colNo);
                    songs.add(j);
                    colNo++;
                }
                cursor.close();
                listSongs = songs;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (listSongs != null && !listSongs.isEmpty()) {
            long playListId = playlist.getId();
            List<JoinSongWithPlayList> finalList = new ArrayList<>();
            for (JoinSongWithPlayList j : listSongs) {

                // Songs already in the target playlist are skipped, so running the import again
                // adds no duplicates.
                if (!DatabaseManager.getInstance().getGreenDAOHelper()
                        .isExistSongInPlayList(j.getSongId(), playListId)) {
                    // The new join carries only playlist id, song id and position; the id read
                    // from the cursor is not copied.
                    JoinSongWithPlayList joinSongWithPlayList = new JoinSongWithPlayList();
                    joinSongWithPlayList.setPlaylistId(playListId);
                    joinSongWithPlayList.setSongId(j.getSongId());
                    joinSongWithPlayList.setPos(j.getPos());
                    finalList.add(joinSongWithPlayList);
                }
            }
            DatabaseManager.getInstance().getGreenDAOHelper()
                    .saveJoinsWithoutFireEvent(finalList);
        }

    }

    /**
     * Reads join rows for oldId from the other app's provider, with columns 0 to 3 as join id,
     * song id, playlist id and position, and copies song id and position onto playlist. Song ids
     * are used as read, with no mapping to local songs.
     */
    private void importJoinsFromProvider(Playlist playlist, long oldId, boolean isGoogleProvider) {
        List<JoinSongWithPlayList> listSongs = null;
        Uri CONTENT_URI = null;
        Cursor cursor = null;
        try {
            CONTENT_URI = Uri
                    .parse("content://playlist.com.media.music.mp3.musicplayer.provider/playlist/"
                            + oldId);
            cursor = context.getContentResolver().query(CONTENT_URI,
                    null, null, null, null);
            if (cursor != null) {
                List<JoinSongWithPlayList> songs = new ArrayList<>();
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    long songId = cursor.getLong(1);
                    long playListId = cursor.getLong(2);
                    int pos = cursor.getInt(3);
                    JoinSongWithPlayList j = new JoinSongWithPlayList(id, songId,
                            playListId, pos);
                    songs.add(j);
                }
                cursor.close();
                listSongs = songs;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (listSongs != null && !listSongs.isEmpty()) {
            long playListId = playlist.getId();
            List<JoinSongWithPlayList> finalList = new ArrayList<>();
            for (JoinSongWithPlayList j : listSongs) {

                if (!DatabaseManager.getInstance().getGreenDAOHelper()
                        .isExistSongInPlayList(j.getSongId(), playListId)) {
                    JoinSongWithPlayList joinSongWithPlayList = new JoinSongWithPlayList();
                    joinSongWithPlayList.setPlaylistId(playListId);
                    joinSongWithPlayList.setSongId(j.getSongId());
                    joinSongWithPlayList.setPos(j.getPos());
                    finalList.add(joinSongWithPlayList);
                }
            }
            DatabaseManager.getInstance().getGreenDAOHelper()
                    .saveJoinsWithoutFireEvent(finalList);
        }

    }

    /**
     * Updates only the most-played count (id -2) in the cached systemPlaylists and shows that list
     * again, without querying the user playlists.
     */
    public void refreshMostPlayed() {
        Observable.<List<Playlist>>create(emitter -> loadMostPlayedCounts(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> showMostPlayed(list), e -> logMostPlayedError(e));

    }

    private void loadMostPlayedCounts(ObservableEmitter<List<Playlist>> emitter) {

        // Stops at the first id -2; with no match the list is shown again unchanged.
        for (Playlist list : systemPlaylists) {
            if (list.getId() == -2) {
                list.setNoOfTracks(MostPlayedProvider.getSongs(context).size());
                break;
            }
        }

        emitter.onNext(systemPlaylists);
        emitter.onComplete();
    }

    private void showMostPlayed(List<Playlist> systemPlaylists) {
        if (getView() != null) getView().showSystemPlaylists(systemPlaylists);
    }

    private static void logMostPlayedError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    /**
     * With no user playlists cached, because none are loaded yet or the list is empty, a full load
     * runs instead of the single-count refresh.
     */
    public void reloadMostPlayed(){
        if(getView()==null){
            return;
        }
        if(playlists==null || playlists.size()==0){
            loadOrMigratePlaylists();
        }
        else{
            refreshMostPlayed();
        }
    }

    /**
     * Same as refreshMostPlayed but for the history entry, id -1, whose count comes from
     * getSongCountInHistory.
     */
    public void refreshRecentPlayed() {
        Observable.<List<Playlist>>create(emitter -> loadRecentPlayedCounts(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> showRecentPlayed(list), e -> logRecentPlayedError(e));
    }

    private void loadRecentPlayedCounts(ObservableEmitter<List<Playlist>> emitter) {
        for (Playlist list : systemPlaylists) {
            if (list.getId() == -1) {
                list.setNoOfTracks((int) DatabaseManager.getInstance().getGreenDAOHelper().getSongCountInHistory());
                break;
            }

        }

        emitter.onNext(systemPlaylists);
        emitter.onComplete();
    }

    private void showRecentPlayed(List<Playlist> systemPlaylists) {
        if (getView() != null) getView().showSystemPlaylists(systemPlaylists);
    }

    private static void logRecentPlayedError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    public void reloadRecentPlayed(){
        if(getView()==null){
            return;
        }
        if(playlists==null || playlists.size()==0){
            loadOrMigratePlaylists();
        }
        else{
            refreshRecentPlayed();
        }
    }

    /**
     * Debounce passes a query only after 300 ms with no newer one, e.g. typing r, ro, roc less
     * than 300 ms apart searches only roc; setSearchQuery then runs on the main thread.
     */
    private void initSearch() {
        searchSubject = PublishSubject.create();

        searchSubject
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> setSearchQuery(s), e -> logSearchError(e));
    }

    /**
     * Stores the query before searching, so showSearchResults can drop late results of any older
     * query.
     */
    private void setSearchQuery(String s) {
        this.currentQuery = s;
        searchPlaylists(s);
    }

    private static void logSearchError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    // The user will submit a query here.
    public void submitSearch(String query) {
        // Returns at once; the search itself runs after the debounce.
        searchSubject.onNext(query);
    }

    private void searchPlaylists(String query) {
        Observable
                .<List<Playlist>>create(emitter -> filterPlaylists(query, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> showSearchResults(query, list), e -> showSearchError(query, e));
    }

    /**
     * A playlist matches when its shown name, either after UtilsLib.removeAccents or unchanged,
     * contains the query ignoring case, e.g. 'rock' matches 'Classic Rock'. An empty query matches
     * every playlist; null or empty playlists give an empty result.
     */
    private void filterPlaylists(String query, ObservableEmitter<List<Playlist>> emitter) {
        List<Playlist> filteredList = new ArrayList<>();
        if (playlists != null && !playlists.isEmpty()) {
            for (Playlist playlist : playlists) {
                if (UtilsLib.removeAccents(playlist.getShowedPlaylistName()).toLowerCase().contains(query.toLowerCase()) ||
                        playlist.getShowedPlaylistName().toLowerCase().contains(query.toLowerCase())) {

                    filteredList.add(playlist);
                }
            }
        }

        if (!emitter.isDisposed()) {
            emitter.onNext(filteredList);
        }
    }

    private void showSearchResults(String query, List<Playlist> foundPlaylists) {
        // Ditch if we are not the latest search.
        if (getView() == null || !query.equals(currentQuery)) {
            return;
        }

        // Append the result!
        getView().showUserPlaylists(foundPlaylists);
    }

    /**
     * Errors are always logged; the view is reset to an empty user list only when it is attached
     * and the query is still the current one.
     */
    private void showSearchError(String query, Throwable e) {
        DebugLog.loge(e.getMessage());

        try {
            if (getView() == null) {
                return;
            }

            // Ditch if we are not the latest search.
            if (!query.equals(currentQuery)) {
                return;
            }

            // Just go back to an empty state.
            getView().showUserPlaylists(new ArrayList<Playlist>());

        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }

    /**
     * Starts the playlist in manual order, ascending, with created and modified set to now; the
     * name is saved without checking whether it already exists.
     */
    public void createPlaylist(String playlistName) {
        Playlist playlist = new Playlist();

        playlist.setPlaylistName(playlistName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);

        daoHelper.savePlayList(playlist);
    }

    /**
     * A name held by the favorites playlist counts as not existing; any other match returns true
     * and no match returns false.
     */
    public boolean playlistNameExists(String name) {
        Playlist playlist = daoHelper.getPlaylistByName(name);
        if (playlist != null) {
            if (playlist.getFavorite()) {
                return false;
            }
            return true;
        }
        return playlist != null;
    }

    /**
     * Runs on the main thread; playlist, song and sort changes take the full load-or-migrate path,
     * while the most-played and recent-played events refresh just that one count once user
     * playlists are loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == MusicEvent.PLAYLIST_CHANGED
                || event.getType() == MusicEvent.SONG_DELETED
                || event.getType() == MusicEvent.PLAYLIST_LIST_CHANGED
                || event.getType() == MusicEvent.PLAYLIST_SORT
                || event.getType() == MusicEvent.SONG_LIST_CHANGED) {
            loadOrMigratePlaylists();
        }else if(event.getType() == MusicEvent.MOSTPLAYED_LIST_UPDATED){
            reloadMostPlayed();
        }else if(event.getType() == MusicEvent.RECENT_PLAYED_LIST_CHANGED){
            reloadRecentPlayed();
        }
    }
}
