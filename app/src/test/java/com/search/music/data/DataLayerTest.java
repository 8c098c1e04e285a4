/*
 * Checks the data layer against a real scan of the installed music folder. setUp sorts the copied
 * files by name and gives them modification times one day apart, so the DATE_MODIFIED order is
 * distinct and follows file names. It then scans with LoadMusicTask, which reports back to this
 * class as its ScanCallback. The tests cover rescans merging by path, sorting, the short-song
 * filter, exclusion, playlists, favourites, history, played positions, audiobooks and preferences.
 * reopen() runs the database start-up again, so each assertion after it reads stored rows rather
 * than objects held in memory. The expected titles come from the three songs of the installed
 * folder.
 */
package com.search.music.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.search.music.TestLibrary;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.AlbumSort;
import com.search.music.data.models.sorts.ArtistSort;
import com.search.music.data.models.sorts.PlaylistSort;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.scan.ExcludedFolders;
import com.search.music.scan.LoadMusicTask;
import com.search.music.ui.playlist.addsong.song.SongToPlaylistPresenter;
import com.search.music.ui.playlist.addsong.song.SongToPlaylistView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Implements ScanCallback so that scan() can block until onSongsLoaded delivers the result.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest implements LoadMusicTask.ScanCallback {
    private Context context;
    private GreenDAOHelper db;
    /**
     * volatile so that scan()'s polling loop sees a write from whichever thread delivers
     * onSongsLoaded.
     */
    private volatile List<Song> loaded;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        File[] files = TestLibrary.install().listFiles();
        // Sorting by path makes the index, and with it the timestamp, follow the file name.
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            // Starts at 1_600_000_000_000 ms and adds one day per file, so the third file gets the
            // base plus 172_800_000.
            files[i].setLastModified(1_600_000_000_000L + i * 86_400_000L);
        }
        // Reassigned by reopen(), so tests always go through this field rather than holding an
        // older helper.
        db = DatabaseManager.getInstance().getGreenDAOHelper();
        scan();
    }

    @Test
    public void scannedSongsAreMergedByPathSortedAndFiltered() throws Exception {
        Song city = db.getSongList(SongSort.NAME, true).get(0);
        assertEquals("City Rain", city.getTitle());
        city.setTitle("Rain Edit");
        db.updateSong(city);
        db.updateCphotoSong(-1, city.getCursorId(), true); // no stored row: nothing changes
        // After the rescan and a reopen there are still three songs and the edited title survives,
        // so the scan matches rows by path and does not overwrite edits.
        scan();
        reopen();
        assertEquals(3, db.getSongListDontHideShort().size());
        assertEquals("Rain Edit", db.getSongByPath(city.getData()).getTitle());

        // Expected comparators for each sort; a sort missing here, such as MANUAL, falls back to
        // the always-zero comparator, so for it only the count is checked.
        Map<SongSort, Comparator<Song>> orders = Map.of(SongSort.NAME, Comparator.comparing(Song::getTitle),
                SongSort.ALBUM, Comparator.comparing(Song::getAlbumName), SongSort.ARTIST, Comparator.comparing(Song::getArtistName),
                SongSort.DURATION, Comparator.comparing(Song::getDuration), SongSort.DATE_MODIFIED, Comparator.comparing(Song::getDateModified));
        for (SongSort sort : SongSort.values()) {
            for (boolean asc : new boolean[]{true, false}) {
                List<Song> songs = db.getSongList(sort, asc);
                assertEquals(sort + " " + asc, 3, songs.size());
                Comparator<Song> order = orders.getOrDefault(sort, (a, b) -> 0);
                for (int i = 1; i < songs.size(); i++) {
                    // Descending lists are checked with the reversed comparator, and <= 0 lets
                    // equal keys sit side by side.
                    assertTrue(sort + " " + asc, (asc ? order : order.reversed()).compare(songs.get(i - 1), songs.get(i)) <= 0);
                }
            }
        }

        List<Song> byDuration = db.getSongList(SongSort.DURATION, true);
        AppPreferences.setOnOffHideSong(context, true);
        // The threshold is set to the shortest duration and the expected list drops exactly that
        // song, so a song whose length equals the threshold counts as short.
        AppPreferences.setDurationHideSong(context, byDuration.get(0).getDuration());
        assertEquals(titles(byDuration.subList(1, 3)), titles(db.getSongList(SongSort.DURATION, true)));
        // Switched back off so that the later assertions in this test see every song again.
        AppPreferences.setOnOffHideSong(context, false);

        db.excludeSongs(Collections.singletonList(city), false);
        // The excluded song stays out after a rescan, so exclusion outlives scanning.
        scan();
        assertEquals(List.of("Evening Tide", "Morning Light"), titles(db.getSongList(SongSort.NAME, true)));
        // All files are copied into one Music folder, so its first folder holds every remaining
        // song.
        Folder music = db.getFoldersList().get(0);
        // The folder is excluded both in the scan's preference list and in the database; the
        // rescan at 314 must keep the song list empty.
        ExcludedFolders.addExcludedFolder(context, music.getPath());
        db.excludeFolder(music, true);
        assertTrue(db.getSongList(SongSort.NAME, true).isEmpty());
        scan();
        assertTrue(db.getSongList(SongSort.NAME, true).isEmpty());
        assertEquals(music.getPath(), db.getExcludeFolder().get(0).getPath());
    }

    @Test
    public void playlistsAndFavourites() throws Exception {
        List<Song> songs = db.getSongList(SongSort.NAME, true);
        // The presenter creates the playlist without an attached view; it is detached at once
        // because only the stored row is checked.
        SongToPlaylistPresenter presenter = new SongToPlaylistPresenter(context);
        presenter.createPlaylist("Road");
        presenter.detachView();
        // The id is found by name and the playlist is then renamed, so after reopen the old name
        // yields null while the new name yields the same id.
        long id = db.getPlaylistByName("Road").getId();
        Playlist playlist = db.getPlaylist(id);
        playlist.setPlaylistName("Trip");
        db.updatePlayList(playlist);
        addToPlaylist(id, "SONG_ID", songs.get(0).getId());
        // The album is added twice, yet the playlist ends with three entries, so songs already in
        // the playlist are not added again.
        addToPlaylist(id, "ALBUM_NAME", "First Light");
        addToPlaylist(id, "ALBUM_NAME", "First Light");
        reopen();
        assertNull(db.getPlaylistByName("Road"));
        assertEquals(id, (long) db.getPlaylistByName("Trip").getId());
        assertEquals(3, db.getMaxPosOfPlaylist(id));
        assertEquals(titles(songs), titles(db.getSongListOfPlaylist(id, SongSort.MANUAL, true)));

        List<Song> reversed = new ArrayList<>(songs);
        Collections.reverse(reversed);
        // Stores the reversed manual order; the playlist's own sort is then set to NAME descending
        // and saved.
        db.saveSongOrderInPlaylist(reversed, id);
        playlist = db.getPlaylist(id);
        playlist.setSortType(SongSort.NAME.getType());
        playlist.setIsSortAsc(0);
        db.updatePlayList(playlist);
        reopen();
        assertEquals(titles(reversed), titles(db.getSongListOfPlaylist(id, SongSort.MANUAL, true)));
        playlist = db.getPlaylist(id);
        // NAME descending over these three titles equals the reversed name order, so the stored
        // sort and the MANUAL read must both give the same list.
        assertEquals(titles(reversed), titles(db.getSongListOfPlaylist(id,
                SongSort.getSongSort(playlist.getSortType()), playlist.getIsSortAsc() == 1)));

        db.addToFavorite(songs.get(1));
        // Adding the same song twice still leaves a single favourite entry.
        db.addToFavorite(songs.get(1));
        reopen();
        assertTrue(db.isExistSongInFavorites(songs.get(1).getId()));
        // The first system playlist is Favourites, while the user playlist list holds only Trip.
        Playlist favorites = db.getSysPlaylistList().get(0);
        assertEquals("Favorites", favorites.getShowedPlaylistName());
        assertEquals(List.of("Evening Tide"), titles(favorites.getSongList()));
        assertEquals(List.of("Trip"), db.getPlaylistList(PlaylistSort.NAME, true, false).stream()
                .map(Playlist::getPlaylistName).collect(Collectors.toList()));
        db.removeSongOutFavorite(songs.get(1).getId());
        assertFalse(db.isExistSongInFavorites(songs.get(1).getId()));

        // Deleting the playlist also removes its song entries, so reading by the old id returns an
        // empty list.
        db.deletePlayList(playlist);
        reopen();
        assertNull(db.getPlaylist(id));
        assertTrue(db.getSongListOfPlaylist(id, SongSort.NAME, true).isEmpty());
    }

    @Test
    public void historyAndPlayedPositions() throws Exception {
        List<Song> songs = db.getSongList(SongSort.NAME, true);
        // Plays City Rain, Evening Tide and City Rain again; the 5 ms sleeps keep timestamps
        // distinct, and the expected count of 2 shows that a repeated song is kept once.
        for (Song song : List.of(songs.get(0), songs.get(1), songs.get(0))) {
            db.addSongHistory(song.getCursorId());
            Thread.sleep(5);
        }
        int cursorId = songs.get(2).getCursorId();
        // Saving played positions is switched on only after this write, and 379 expects 0, so this
        // write is not kept.
        db.addSongInPlayedPosition(cursorId, 1000);
        AppPreferences.setSavePlayedSong(context, true);
        assertEquals(0, db.getPlayedPosition(cursorId));
        db.addSongInPlayedPosition(cursorId, 1500);
        // Of the two writes made while saving is on, the later one (2500) is what remains.
        db.addSongInPlayedPosition(cursorId, 2500);
        reopen();
        assertEquals(List.of("City Rain", "Evening Tide"), titles(db.getSongListInHistory(SongSort.NAME, true)));
        assertEquals(2, db.getSongCountInHistory());
        // The first recent folder is the folder of the song played last.
        assertEquals(songs.get(0).getFolderId(), db.getRecentlyFoldersList().get(0).getId());
        assertEquals(2500, db.getPlayedPosition(cursorId));
        db.clearSongInPlayedPosition();
        assertEquals(0, db.getPlayedPosition(cursorId));
    }

    @Test
    public void audiobooksKeepOrderAndSeekPositions() throws Exception {
        List<Song> songs = db.getSongList(SongSort.NAME, true);
        List<AudioBook> books = new ArrayList<>();
        for (Song song : songs) {
            // Positions continue after the current maximum: max+1, max+2, max+3 for the three
            // songs.
            books.add(new AudioBook(null, song.getCursorId(), db.getMaxPosOfAudioBook() + 1 + books.size(), 0));
        }
        db.saveAudioBooks(books);
        assertEquals(titles(songs), titles(db.getAllSongsInAudioBook(SongSort.MANUAL, true)));

        List<Song> reversed = new ArrayList<>(songs);
        Collections.reverse(reversed);
        db.saveSongOrderInAudioBook(reversed);
        // songs.get(1) stays in the middle after the reversal; only its seek position changes.
        db.updateSongInAudioBookPosition(songs.get(1).getCursorId(), 4321);
        reopen();
        assertEquals(titles(reversed), titles(db.getAllSongsInAudioBook(SongSort.MANUAL, true)));
        assertEquals(4321, db.getAnAudioBook(songs.get(1).getCursorId()).getSeekPos());
    }

    @Test
    public void preferencesRoundTrip() {
        Song song = db.getSongList(SongSort.NAME, true).get(1);
        AppPreferences.setCurrentSong(context, song);
        Song current = AppPreferences.getCurrentSong(context);
        assertEquals(song.getId(), current.getId());
        assertEquals(song.getData(), current.getData());
        assertEquals("Evening Tide", current.getTitle());

        // Tabs default to 0..5; saving {5, 0, 2} reads back as {0, 2, 5}, so the stored order is
        // not kept.
        assertArrayEquals(new Integer[]{0, 1, 2, 3, 4, 5}, AppPreferences.getTabsShowed(context));
        AppPreferences.setTabsShowed(context, new Integer[]{5, 0, 2});
        assertArrayEquals(new Integer[]{0, 2, 5}, AppPreferences.getTabsShowed(context));

        // Each SongSort value has to survive a round trip both as the song sort and as the
        // audiobook sort.
        for (SongSort sort : SongSort.values()) {
            AppPreferences.setSongSortBy(context, sort);
            AppPreferences.setAudiobookSortBy(context, sort);
            assertEquals(sort, AppPreferences.getSongSortBy(context));
            assertEquals(sort, AppPreferences.getAudiobookSortBy(context));
        }
        AppPreferences.setSongSortAscending(context, false);
        AppPreferences.setAlbumSortBy(context, AlbumSort.NO_OF_TRACKS);
        AppPreferences.setArtistSortBy(context, ArtistSort.NO_OF_ALBUMS);
        AppPreferences.setPlaylistSortBy(context, PlaylistSort.DATE_MODIFIED);
        assertFalse(AppPreferences.isSongSortAscending(context));
        assertEquals(AlbumSort.NO_OF_TRACKS, AppPreferences.getAlbumSortBy(context));
        assertEquals(ArtistSort.NO_OF_ALBUMS, AppPreferences.getArtistSortBy(context));
        assertEquals(PlaylistSort.DATE_MODIFIED, AppPreferences.getPlaylistSortBy(context));
    }

    /** Adds songs as the add-to-playlist screen does, for the given extra. */
    private void addToPlaylist(long playlistId, String key, Object value) {
        SongToPlaylistPresenter presenter = new SongToPlaylistPresenter(context);
        // The view callbacks do nothing, because only the rows added to the database are checked.
        presenter.attachView(new SongToPlaylistView() {
            public void setActionBarTitle(String title) {
            }

            public void showPlaylists(List<Playlist> models) {
            }

            public void onSongAdded() {
            }
        });
        Bundle args = new Bundle();
        // A Long goes in as a long (as for SONG_ID) and anything else is cast to String (as for
        // ALBUM_NAME); any other type fails the cast.
        if (value instanceof Long) {
            args.putLong(key, (Long) value);
        } else {
            args.putString(key, (String) value);
        }
        presenter.initFromArgs(args);
        // Adds the songs chosen by the bundle to this one playlist, as the add-to-playlist screen
        // does.
        presenter.addSongsToPlaylists(List.of(playlistId));
        presenter.detachView();
    }

    /** Opens the database again as the app's start does, so reads come from the stored rows. */
    private void reopen() {
        // Runs the same initialisation as start-up, so the next helper reads from storage.
        DatabaseManager.getInstance().init(context);
        db = DatabaseManager.getInstance().getGreenDAOHelper();
    }

    private void scan() throws InterruptedException {
        // Cleared first, so the loop waits for this scan's result and not an earlier one.
        loaded = null;
        new LoadMusicTask(context, this).startScan();
        // Polls up to 200 times at 20 ms (about four seconds), idling the main looper each round
        // so posted callbacks can run; the assertion fails the test if the scan never reports.
        for (int i = 0; i < 200 && loaded == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(loaded);
    }

    private static List<String> titles(List<Song> songs) {
        return songs.stream().map(Song::getTitle).collect(Collectors.toList());
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onSongsLoaded(List<Song> songs) {
        loaded = songs;
    }

    @Override
    public void onFileFound(String path) {
    }
}
