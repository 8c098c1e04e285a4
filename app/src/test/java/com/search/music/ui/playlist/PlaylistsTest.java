/*
 * Exercises the playlist tab and the screens it opens under Robolectric. Tests call open(), which
 * builds the main activity, turns the main pager to page 3 and finds the PlaylistFragment. They
 * then create, rename, delete, search, sort, import and fill playlists through the UI, and check
 * results both on screen and through GreenDAOHelper. open() is kept out of setup so a test can
 * install a package or register a content provider before the activity starts. The nested provider
 * serves one shared playlist for the restore test.
 */
package com.search.music.ui.playlist;

import static com.search.music.ui.album.AlbumsArtistsTest.settle;
import static com.search.music.ui.album.AlbumsArtistsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.TestLibrary;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.songs.SongsFragment;
import com.search.music.ui.audiobook.addsong.playlist.PlaylistAddSongActivity;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.search.music.ui.playlist.details.PlaylistDetailsFragment;
import com.search.music.ui.playlist.list.PlaylistFragment;
import com.sound.music.mp3.musicplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    private MainActivity main;
    /**
     * Playlist tab found after the pager switch; detail fragments are opened in its child fragment
     * manager.
     */
    private PlaylistFragment tab;
    private GreenDAOHelper dao;

    @Before
    public void start() throws Exception {
        // Builds no activity here. Tests that need the package manager or a provider prepared must
        // do so before calling open().
        TestLibrary.install();
    }

    private void open() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the activity load its lists before the pager switch; settle(5) after the switch
        // lets the tab's fragment load.
        settle(30);
        ((ViewPager) main.findViewById(R.id.pager_main)).setCurrentItem(3);
        settle(5);
        tab = find(main.getSupportFragmentManager().getFragments(), PlaylistFragment.class);
        dao = DatabaseManager.getInstance().getGreenDAOHelper();
    }

    @After
    public void finish() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The system strip lists three fixed playlists, and "(3)" on the first is its song count.
     */
    @Test
    public void tabShowsSystemStripAndAddButtonCreatesNamedPlaylists() throws Exception {
        open();
        RecyclerView sys = tab.getView().findViewById(R.id.rv_system_playlist);
        RecyclerView us = tab.getView().findViewById(R.id.rv_playlist);
        assertEquals("[Recently added, Most played, Recently played]", rows(tab, R.id.rv_system_playlist, R.id.tv_item_playlist_title).toString());
        assertEquals("(3)", rowText(tab.getView().findViewById(R.id.rv_system_playlist), 0, R.id.tv_item_playlist_count));
        // A name of only spaces counts as empty: the dialog stays open and a toast asks for a
        // name.
        MaterialDialog dialog = addPlaylist("  ");
        assertTrue(dialog.isShowing());
        assertEquals("Enter a playlist name", ShadowToast.getTextOfLatestToast());
        dialog.getInputEditText().setText("Road");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle(10);
        assertFalse(dialog.isShowing());
        assertEquals("[Road]", rows(tab, R.id.rv_playlist, R.id.tv_playlist_name).toString());
        // A duplicate name also keeps the dialog open, with its own toast.
        assertTrue(addPlaylist("Road").isShowing());
        assertEquals("A playlist with this name exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowMenuRenamesAndDeletesAPlaylist() throws Exception {
        open();
        addPlaylist("Road");
        settle(10);
        RecyclerView list = tab.getView().findViewById(R.id.rv_playlist);
        // The row's more button opens a popup whose items carry their own ids.
        list.getChildAt(0).findViewById(R.id.ib_item_playlist_more).performClick();
        popup().findViewById(R.id.pw_rename).performClick();
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("Trip");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        settle(10);
        assertEquals("[Trip]", rows(tab, R.id.rv_playlist, R.id.tv_playlist_name).toString());
        list.getChildAt(0).findViewById(R.id.ib_item_playlist_more).performClick();
        // Delete asks for confirmation, and only the positive button removes the playlist from the
        // list and the database.
        popup().findViewById(R.id.pw_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle(10);
        assertEquals("[]", rows(tab, R.id.rv_playlist, R.id.tv_playlist_name).toString());
        assertEquals(null, DatabaseManager.getInstance().getGreenDAOHelper().getPlaylistByName("Trip"));
    }

    @Test
    public void searchFiltersAndSortReorders() throws Exception {
        open();
        addPlaylist("Beta");
        addPlaylist("Alpha");
        settle(10);
        tab.getView().findViewById(R.id.ib_song_search).performClick();
        ((EditText) tab.getView().findViewById(R.id.actv_song_search_track)).setText("alp");
        settle(10);
        assertEquals("[Alpha]", rows(tab, R.id.rv_playlist, R.id.tv_playlist_name).toString());
        ((EditText) tab.getView().findViewById(R.id.actv_song_search_track)).setText("");
        settle(10);
        // Only the reversal is checked: ticking chk_ascending after the name sort must swap the
        // two rows, whichever order came first.
        tab.getView().findViewById(R.id.btn_sort_list).performClick();
        popup().findViewById(R.id.rb_sort_playlist).performClick();
        settle(10);
        List<String> byName = rows(tab, R.id.rv_playlist, R.id.tv_playlist_name);
        tab.getView().findViewById(R.id.btn_sort_list).performClick();
        popup().findViewById(R.id.chk_ascending).performClick();
        settle(10);
        List<String> reversed = rows(tab, R.id.rv_playlist, R.id.tv_playlist_name);
        assertEquals(2, byName.size());
        assertEquals(byName.get(0), reversed.get(1));
        assertEquals(byName.get(1), reversed.get(0));
    }

    @Test
    public void importsWithoutAProviderEndCleanly() throws Exception {
        // Another app package with version code 40 is installed before the activity starts. With
        // no provider answering, the import must still be marked done, and the strip keeps only
        // its three system rows.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.media.music.mp3.musicplayer";
        other.setLongVersionCode(40);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        open();
        assertTrue(AppPreferences.isImportedFreePlaylist(main));
        assertEquals(3, rows(tab, R.id.rv_system_playlist, R.id.tv_item_playlist_title).size());
        SwipeRefreshLayout swipe = tab.getView().findViewById(R.id.swipe_refresh_playlist);
        swipe.setRefreshing(true);
        // setRefreshing(true) does not call the listener, so the private mListener is read by
        // reflection and onRefresh is called by hand. The refresh must then end.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        settle(10);
        assertFalse(swipe.isRefreshing());
        // Reading shared playlists with none present shows a message, and confirming it hides the
        // banner.
        tab.getView().findViewById(R.id.ll_read_shared_playlist).performClick();
        MaterialDialog found = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("No playlists found on this device", found.getContentView().getText().toString());
        found.getActionButton(DialogAction.POSITIVE).performClick();
        settle(10);
        assertEquals(View.GONE, tab.getView().findViewById(R.id.rl_read_shared_playlists).getVisibility());
        assertEquals(3, rows(tab, R.id.rv_system_playlist, R.id.tv_item_playlist_title).size());
    }

    @Test
    public void restoreKeepsTheMembersThatTheLibraryHolds() throws Exception {
        // Registers SharedPlaylists under the authority the import queries, before open() runs.
        Robolectric.buildContentProvider(SharedPlaylists.class).create("com.google.android.music.MusicContent");
        open();
        Song kept = dao.getSongList().get(0);
        // Points the provider's second member at a song the library holds, so only that member can
        // be matched.
        SharedPlaylists.member = kept.cursorId;
        tab.getView().findViewById(R.id.ll_read_shared_playlist).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle(10);
        // Only the library song survives in the restored playlist "Old", and the unknown id is
        // dropped.
        assertEquals("[" + kept.title + "]", titles(dao.getSongListOfPlaylist(dao.getPlaylistByName("Old").getId(), SongSort.MANUAL, true)).toString());
    }

    /** The shared music provider: one playlist "Old" whose two members are a library song and one the library lacks. */
    public static class SharedPlaylists extends ContentProvider {
        /**
         * Cursor id returned for the "Kept" member. It is static because Robolectric creates the
         * provider instance, and the test must set it before the import reads it.
         */
        static int member;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPathSegments().size() == 1) cursor.addRow(new Object[]{7, "Old"});
            else if (projection.length == 1) cursor.addRow(new Object[]{2});
            else {
                cursor.addRow(new Object[]{"Gone", 999999});
                cursor.addRow(new Object[]{"Kept", member});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void systemPlaylistDetailsPlayShuffleAndSaveAs() throws Exception {
        open();
        RecyclerView strip = tab.getView().findViewById(R.id.rv_system_playlist);
        // Row 0 of the strip opens "Recently added", whose details fragment is added to the tab's
        // child fragment manager.
        strip.getChildAt(0).performClick();
        settle(10);
        PlaylistDetailsFragment details = find(tab.getChildFragmentManager().getFragments(), PlaylistDetailsFragment.class);
        List<String> songs = rows(details, R.id.rv_pl_detail, R.id.tv_item_song_title);
        assertEquals(3, songs.size());
        // System playlists hide the add button.
        assertEquals(View.GONE, details.getView().findViewById(R.id.ib_pl_detail_add).getVisibility());
        ((RecyclerView) details.getView().findViewById(R.id.rv_pl_detail)).getChildAt(1).performClick();
        settle(10);
        assertEquals(songs.get(1), MusicPlayer.getCurrentSong().title);
        assertTrue(MusicPlayer.isPlayingNow());
        details.getView().findViewById(R.id.ib_pl_detail_more).performClick();
        // Shuffle all sets shuffle state 1 and queues all three songs.
        popup().findViewById(R.id.menu_shuffle_all).performClick();
        settle(10);
        assertEquals(1, MusicPlayer.getShuffleState());
        assertEquals(3, MusicPlayer.getQueue().size());
        details.getView().findViewById(R.id.ib_pl_detail_more).performClick();
        popup().findViewById(R.id.menu_save_as).performClick();
        MaterialDialog save = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Save-as proposes "Copy of" plus the source name, and the copy keeps the source's song
        // order.
        assertEquals("Copy of Recently added", save.getInputEditText().getText().toString());
        save.getActionButton(DialogAction.POSITIVE).performClick();
        settle(10);
        assertEquals("Playlist copied", ShadowToast.getTextOfLatestToast());
        Playlist copy = dao.getPlaylistByName("Copy of Recently added");
        assertEquals(songs, titles(dao.getSongListOfPlaylist(copy.getId(), SongSort.MANUAL, true)));
    }

    @Test
    public void userPlaylistDetailsReorderSortAndRemove() throws Exception {
        open();
        addPlaylist("Mix");
        settle(10);
        Playlist mix = dao.getPlaylistByName("Mix");
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        List<Song> library = dao.getSongList();
        // Seeds the playlist with every library song at positions 0..n-1, in library order.
        for (int i = 0; i < library.size(); i++) {
            joins.add(new JoinSongWithPlayList(null, library.get(i).getId(), mix.getId(), i));
        }
        dao.saveJoins(joins);
        settle(10);
        ((RecyclerView) tab.getView().findViewById(R.id.rv_playlist)).getChildAt(0).performClick();
        settle(10);
        PlaylistDetailsFragment details = find(tab.getChildFragmentManager().getFragments(), PlaylistDetailsFragment.class);
        List<String> before = rows(details, R.id.rv_pl_detail, R.id.tv_item_song_title);
        assertEquals(titles(library), before);
        View tip = details.getView().findViewById(R.id.fab_tip_drag);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The drag tip button opens a dialog, which is dismissed before the list is used.
        tip.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        RecyclerView rv = details.getView().findViewById(R.id.rv_pl_detail);
        ((com.search.music.ui.songs.SongItemTouchCallback.ItemTouchHelperAdapter) rv.getAdapter()).onItemMove(0, 2);
        settle(10);
        List<String> moved = new ArrayList<>(before);
        moved.add(2, moved.remove(0));
        assertEquals(moved, titles(dao.getSongListOfPlaylist(mix.getId(), SongSort.MANUAL, true)));
        details.getView().findViewById(R.id.btn_sort_list).performClick();
        popup().findViewById(R.id.rb_sort_title).performClick();
        settle(10);
        List<String> byTitle = rows(details, R.id.rv_pl_detail, R.id.tv_item_song_title);
        List<String> sorted = new ArrayList<>(before);
        // The title sort must match Collections.sort, which is plain String order, so uppercase
        // titles come before lowercase ones.
        java.util.Collections.sort(sorted);
        assertEquals(sorted, byTitle);
        rv.getChildAt(0).findViewById(R.id.ib_item_song_more).performClick();
        // Inside a playlist, the row menu's add-to-playlist slot reads "Remove from playlist", and
        // tapping it drops that row.
        View remove = popup().findViewById(R.id.pw_song_add_playlist);
        assertEquals("Remove from playlist", ((TextView) remove.findViewById(R.id.tv_song_add_playlist)).getText().toString());
        remove.performClick();
        settle(10);
        sorted.remove(0);
        assertEquals(sorted, rows(details, R.id.rv_pl_detail, R.id.tv_item_song_title));
    }

    @Test
    public void addSongsListsMissingOnesAndAppendsChosenInOrder() throws Exception {
        open();
        addPlaylist("Mix");
        settle(10);
        Playlist mix = dao.getPlaylistByName("Mix");
        Song first = dao.getSongList().get(0);
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        // Seeds the playlist with the first library song, so the add screen must offer only the
        // other two.
        joins.add(new JoinSongWithPlayList(null, first.getId(), mix.getId(), 0));
        dao.saveJoins(joins);
        settle(5);
        ((RecyclerView) tab.getView().findViewById(R.id.rv_playlist)).getChildAt(0).performClick();
        settle(10);
        PlaylistDetailsFragment details = find(tab.getChildFragmentManager().getFragments(), PlaylistDetailsFragment.class);
        details.getView().findViewById(R.id.ib_pl_detail_add).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaylistAddSongActivity.class.getName(), intent.getComponent().getClassName());
        PlaylistAddSongActivity add = Robolectric.buildActivity(PlaylistAddSongActivity.class, intent).setup().get();
        settle(10);
        RecyclerView rv = add.findViewById(R.id.rv_song_to_pl_data);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) offered.add(rowText(rv, i, R.id.tv_item_song_title));
        assertEquals(2, offered.size());
        assertFalse(offered.contains(first.title));
        // Rows are ticked in the order 1 then 0. Saving appends them in tap order: offered [X, Y]
        // gives [first, Y, X].
        rv.getChildAt(1).performClick();
        rv.getChildAt(0).performClick();
        shadowOf(add).clickMenuItem(R.id.action_save);
        settle(10);
        assertTrue(add.isFinishing());
        List<String> expected = new ArrayList<>();
        expected.add(first.title);
        expected.add(offered.get(1));
        expected.add(offered.get(0));
        assertEquals(expected, titles(dao.getSongListOfPlaylist(mix.getId(), SongSort.MANUAL, true)));
        // The open details fragment refreshes to the new order after the add screen finishes.
        assertEquals(expected, rows(details, R.id.rv_pl_detail, R.id.tv_item_song_title));
    }

    @Test
    public void songToPlaylistsAddsTheSongToTickedAndNewPlaylists() throws Exception {
        open();
        addPlaylist("Road");
        settle(10);
        ((ViewPager) main.findViewById(R.id.pager_main)).setCurrentItem(0);
        settle(5);
        Fragment songsTab = find(main.getSupportFragmentManager().getFragments(), SongsFragment.class);
        RecyclerView songs = songsTab.getView().findViewById(R.id.rv_songs);
        String title = rowText(songs, 0, R.id.tv_item_song_title);
        songs.getChildAt(0).findViewById(R.id.ib_item_song_more).performClick();
        popup().findViewById(R.id.pw_song_add_playlist).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SongToPlaylistActivity pick = Robolectric.buildActivity(SongToPlaylistActivity.class, intent).setup().get();
        settle(5);
        // A playlist created from this screen joins the list, making two rows, Road and Night, and
        // both are ticked.
        pick.findViewById(R.id.fab_create_playlist).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Night");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle(5);
        RecyclerView rv = pick.findViewById(R.id.rv_song_to_pl_data);
        assertEquals(2, rv.getChildCount());
        rv.getChildAt(0).performClick();
        rv.getChildAt(1).performClick();
        shadowOf(pick).clickMenuItem(R.id.action_save);
        settle(5);
        // Saving adds the chosen song to each ticked playlist and shows one toast for all of them.
        assertEquals("Added to the playlists", ShadowToast.getTextOfLatestToast());
        for (String name : new String[]{"Road", "Night"}) {
            assertEquals("[" + title + "]", titles(dao.getSongListOfPlaylist(dao.getPlaylistByName(name).getId(), SongSort.MANUAL, true)).toString());
        }
    }

    /**
     * Does not settle, so callers settle before reading the list. It returns the dialog so a
     * caller can check whether it stayed open on a rejected name.
     */
    private MaterialDialog addPlaylist(String name) {
        main.fabAddPlaylist.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return dialog;
    }

    private static View popup() {
        // Returns the content of the app's newest popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Reads only attached child rows, which is enough for the short lists these tests build.
     */
    private static List<String> rows(Fragment fragment, int listId, int textId) {
        RecyclerView rv = fragment.getView().findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) texts.add(rowText(rv, i, textId));
        return texts;
    }

    private static String rowText(RecyclerView rv, int i, int textId) {
        // Fails with an exception if row i is not attached or has no view with textId.
        return ((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString();
    }

    /**
     * Lets database results be compared with on-screen rows by title, in the same order.
     */
    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) titles.add(song.title);
        return titles;
    }


}

