/*
 * Robolectric tests cover the audiobook tab, which sits at pager index 6 once the tabs preference
 * includes seven tabs. Tests enable it either through the Settings hidden-tabs dialog or by
 * writing the preference before launch in open. keep then seeds audiobook entries straight into
 * the database. The tests check how the list shows, plays, removes and orders those entries.
 * Fragment lookup, popup access, row reading and settling come from the AlbumsArtistsTest helpers.
 */
package com.search.music.ui.audiobook;

import static com.search.music.ui.album.AlbumsArtistsTest.find;
import static com.search.music.ui.album.AlbumsArtistsTest.popup;
import static com.search.music.ui.album.AlbumsArtistsTest.rows;
import static com.search.music.ui.album.AlbumsArtistsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.TestLibrary;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.audiobook.addsong.playlist.PlaylistAddSongActivity;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.settings.SettingsFragment;
import com.sound.music.mp3.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudiobooksTest {
    private MainActivity main;
    /**
     * Set only inside launch, so keep and the DAO assertions work only after launch or open.
     */
    private GreenDAOHelper dao;

    @Before
    public void start() throws Exception {
        // Only the library is installed here; each test launches MainActivity itself, because some
        // tests must change preferences first.
        TestLibrary.install();
    }

    /**
     * Builds and fully starts a fresh MainActivity, waits about three seconds, and only then takes
     * the DAO from DatabaseManager.
     */
    private void launch() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(30);
        dao = DatabaseManager.getInstance().getGreenDAOHelper();
    }

    /**
     * Writes all seven tab indexes into the tabs preference before launching, so the new activity
     * builds the audiobook page at index 6. Calling it again starts a second activity that rereads
     * the stored state.
     */
    private BookFragment open() throws Exception {
        AppPreferences.setTabsShowed(RuntimeEnvironment.getApplication(), new Integer[]{0, 1, 2, 3, 4, 5, 6});
        launch();
        ((ViewPager) main.findViewById(R.id.pager_main)).setCurrentItem(6);
        settle(5);
        return find(main.getSupportFragmentManager().getFragments(), BookFragment.class);
    }

    /**
     * Saves one AudioBook for each argument, pairing the i-th value with the i-th song of
     * dao.getSongList(). The list later shows that value as progress. Passing more values than
     * there are songs throws IndexOutOfBoundsException.
     */
    private void keep(long... seekPos) {
        List<Song> songs = dao.getSongList();
        List<AudioBook> books = new ArrayList<>();
        for (int i = 0; i < seekPos.length; i++) books.add(new AudioBook(null, songs.get(i).getCursorId(), i, seekPos[i]));
        dao.saveAudioBooks(books);
    }

    @Test
    public void tabJoinsFromTheTabsSettingAndAddButtonMakesAudiobooks() throws Exception {
        launch();
        SettingsFragment settings = find(main.getSupportFragmentManager().getFragments(), SettingsFragment.class);
        settings.getView().findViewById(R.id.ll_settings_hiden_tabs).performClick();
        MaterialDialog tabs = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Selecting indices 0 to 6 and confirming adds the audiobook tab as page 6 of the running
        // activity.
        tabs.setSelectedIndices(new Integer[]{0, 1, 2, 3, 4, 5, 6});
        tabs.getActionButton(DialogAction.POSITIVE).performClick();
        settle(5);
        ((ViewPager) main.findViewById(R.id.pager_main)).setCurrentItem(6);
        settle(5);
        BookFragment books = find(main.getSupportFragmentManager().getFragments(), BookFragment.class);
        // A fresh library has no audiobooks, so the list starts with no rows.
        assertEquals(0, ((RecyclerView) books.getView().findViewById(R.id.rv_pl_detail)).getChildCount());
        books.getView().findViewById(R.id.ib_pl_detail_add).performClick();
        // The add button starts PlaylistAddSongActivity with AUDIOBOOKS_ID 1. Robolectric only
        // records the intent, so the picker is built from that exact intent by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(1L, intent.getLongExtra("AUDIOBOOKS_ID", 0));
        PlaylistAddSongActivity pick = Robolectric.buildActivity(PlaylistAddSongActivity.class, intent).setup().get();
        settle(5);
        RecyclerView rv = pick.findViewById(R.id.rv_song_to_pl_data);
        assertEquals(3, rv.getChildCount());
        // Selecting the first and third of the three songs and then saving finishes the picker.
        // That writes two audiobooks, which the tab's list then shows.
        rv.getChildAt(0).performClick();
        rv.getChildAt(2).performClick();
        shadowOf(pick).clickMenuItem(R.id.action_save);
        settle(10);
        assertTrue(pick.isFinishing());
        assertEquals(2, dao.getAudioBooks().size());
        assertEquals(2, rows(books, R.id.rv_pl_detail, R.id.tv_item_song_title).size());
    }

    @Test
    public void listShowsSavedPositionPlaysFromItAndRemoves() throws Exception {
        BookFragment books = open();
        // The first song is stored with 1000 and the second with 0.
        keep(1000, 0);
        settle(5);
        RecyclerView rv = books.getView().findViewById(R.id.rv_pl_detail);
        List<String> titles = rows(books, R.id.rv_pl_detail, R.id.tv_item_song_title);
        assertEquals(2, titles.size());
        // The entry at index 0 of getAudioBooks is traced to its song and found in the list by
        // title, so the check does not depend on the display order.
        Song first = dao.getSongByCursorId((int) dao.getAudioBooks().get(0).getTrackId());
        int row = titles.indexOf(first.title);
        // Progress is the stored value as a percentage of the song's duration, in integer
        // arithmetic. A duration of 50000 gives 1000 * 100 / 50000 = 2, and any duration above
        // 100000 gives 0.
        assertEquals(1000 * 100 / first.duration, ((ProgressBar) rv.getChildAt(row).findViewById(R.id.playProgress)).getProgress());
        rv.getChildAt(row).performClick();
        settle(5);
        assertEquals(first.title, MusicPlayer.getCurrentSong().title);
        // Playing the entry resumes at its stored position rather than at the start.
        assertTrue(MusicPlayer.getProgress() >= 1000);
        // The guide icon opens a dialog; after one settle step, its cancel view closes it.
        books.getView().findViewById(R.id.iv_guide).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        settle(1);
        guide.findViewById(R.id.tv_cancel).performClick();
        assertFalse(guide.isShowing());
        rv.getChildAt(0).findViewById(R.id.ib_item_song_more).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Delete asks for confirmation, and the positive button removes the entry from both the
        // list and the database.
        rv.getChildAt(0).findViewById(R.id.ib_item_song_del).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle(5);
        assertEquals(1, rows(books, R.id.rv_pl_detail, R.id.tv_item_song_title).size());
        assertEquals(1, dao.getAudioBooks().size());
    }

    @Test
    public void sortOrdersAndManualDragOrderIsSaved() throws Exception {
        BookFragment books = open();
        // Three entries, all at 0, give the sorts a full library to order.
        keep(0, 0, 0);
        settle(5);
        books.getView().findViewById(R.id.btn_sort_list).performClick();
        // Sorting by title gives alphabetical order.
        popup().findViewById(R.id.rb_sort_title).performClick();
        settle(5);
        assertEquals(Arrays.asList("City Rain", "Evening Tide", "Morning Light"), rows(books, R.id.rv_pl_detail, R.id.tv_item_song_title));
        books.getView().findViewById(R.id.btn_sort_list).performClick();
        popup().findViewById(R.id.rb_sort_drag).performClick();
        settle(5);
        List<String> manual = rows(books, R.id.rv_pl_detail, R.id.tv_item_song_title);
        ((AudioBookAdapter) ((RecyclerView) books.getView().findViewById(R.id.rv_pl_detail)).getAdapter()).onItemMove(0, 2);
        settle(10);
        // A fresh activity must show the moved order and keep MANUAL as the stored sort.
        books = open();
        List<String> moved = rows(books, R.id.rv_pl_detail, R.id.tv_item_song_title);
        assertEquals(Arrays.asList(manual.get(1), manual.get(2), manual.get(0)), moved);
        assertEquals(SongSort.MANUAL, AppPreferences.getAudiobookSortBy(main));
    }
}
