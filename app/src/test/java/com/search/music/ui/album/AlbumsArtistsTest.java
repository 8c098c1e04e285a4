/*
 * Robolectric tests drive the Albums and Artists tabs of MainActivity after TestLibrary.install()
 * has run, covering listing, search, sort, the alphabet index, the grid setting, the detail
 * screens and activity recreation. Each test reaches a tab through tab, which pages the ViewPager
 * and then looks the fragment up by class. Results are read through rows, which sees only the
 * RecyclerView children that are currently attached. Every UI action is followed by settle, so
 * looper work and background threads finish before the assertions run. The static helpers popup,
 * text, rows, find and settle are also imported by the other UI test classes.
 */
package com.search.music.ui.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.search.music.TestLibrary;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.album.details.AlbumDetailsFragment;
import com.search.music.ui.album.list.AlbumFragment;
import com.search.music.ui.artist.details.ArtistDetailsFragment;
import com.search.music.ui.artist.list.ArtistFragment;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.settings.SettingsFragment;
import com.sound.music.mp3.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumsArtistsTest {
    /**
     * Kept as a field so the recreation test can call recreate on the same controller that built
     * the activity.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Reassigned after recreation, because the controller then holds a new activity instance and
     * the old one is gone.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        TestLibrary.install();
        // setup runs create, start, postCreate, resume and visible, so the pager and its fragments
        // exist. settle(30) then allows about three seconds of looper and wall time for the first
        // load.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        settle(30);
    }

    /**
     * Moves the main pager to page index and returns the first attached fragment of type. Pages
     * follow the tab order Songs, Albums, Artists, Playlists, Folders, Settings, so 1 is Albums, 2
     * is Artists and 5 is Settings. If the fragment is not attached after five settle steps, find
     * fails the test.
     */
    private <T extends Fragment> T tab(int index, Class<T> type) throws Exception {
        ((ViewPager) main.findViewById(R.id.pager_main)).setCurrentItem(index);
        settle(5);
        return find(main.getSupportFragmentManager().getFragments(), type);
    }

    @Test
    public void albumsTabListsSearchesSortsAndFollowsGridSetting() throws Exception {
        AlbumFragment albums = tab(1, AlbumFragment.class);
        // With no query and no sort change, the two fixture albums come back ordered by name.
        assertEquals(Arrays.asList("First Light", "Grey Streets"), rows(albums, R.id.rv_albums, R.id.tv_item_album_name));
        assertEquals("Albums (2)", text(albums, R.id.txt_search_title));
        // The search button reveals the search field. The query "grey" matches "Grey Streets"
        // despite the different case, which leaves a single row.
        albums.getView().findViewById(R.id.ib_song_search).performClick();
        ((EditText) albums.getView().findViewById(R.id.actv_song_search_track)).setText("grey");
        settle(5);
        assertEquals(Arrays.asList("Grey Streets"), rows(albums, R.id.rv_albums, R.id.tv_item_album_name));
        ((EditText) albums.getView().findViewById(R.id.actv_song_search_track)).setText("");
        settle(5);
        albums.getView().findViewById(R.id.btn_sort_list).performClick();
        // Sorting by track count puts the one-track Grey Streets ahead of First Light, whose two
        // songs the details test lists. The alphabet index is hidden under this sort.
        popup().findViewById(R.id.rb_sort_no_tracks_albums).performClick();
        settle(5);
        assertEquals(Arrays.asList("Grey Streets", "First Light"), rows(albums, R.id.rv_albums, R.id.tv_item_album_name));
        assertEquals(View.GONE, albums.getView().findViewById(R.id.alphSectionIndex).getVisibility());
        RecyclerView rv = albums.getView().findViewById(R.id.rv_albums);
        // The per-row more button opens a popup window, checked through Robolectric's record of
        // the latest popup.
        rv.getChildAt(0).findViewById(R.id.ib_item_album_more_list).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        SettingsFragment settings = tab(5, SettingsFragment.class);
        ((CompoundButton) settings.getView().findViewById(R.id.tg_album_type)).setChecked(true);
        settle(5);
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(Arrays.asList("Grey Streets", "First Light"), rows(albums, R.id.rv_albums, R.id.tv_item_album_name));
    }

    @Test
    public void alphabetIndexShowsForManyAlbumsByNameAndJumpsToALetter() throws Exception {
        // Thirteen extra songs, for i from 10 to 22, are written straight into the database before
        // the tab is first shown.
        for (int i = 10; i < 23; i++) {
            DatabaseManager.getInstance().getGreenDAOHelper().insertOrReplaceSong(new Song(null, 900 + i, "Wave " + i, 1, 2000, 200000,
                    "/sdcard/Bay/" + i + ".mp3", 0, 900 + i, "Bay " + i, 900, "Bay", null, i + ".mp3", false, false, false));
        }
        AlbumFragment albums = tab(1, AlbumFragment.class);
        settle(5);
        // With the longer list, Grey Streets is not among the attached rows until something
        // scrolls to it.
        assertFalse(rows(albums, R.id.rv_albums, R.id.tv_item_album_name).contains("Grey Streets"));
        ViewGroup index = albums.getView().findViewById(R.id.alphSectionIndex);
        assertEquals(View.VISIBLE, index.getVisibility());
        // Clicking G scrolls the list far enough that Grey Streets becomes an attached row.
        jump(index, "G");
        assertTrue(rows(albums, R.id.rv_albums, R.id.tv_item_album_name).contains("Grey Streets"));
        SettingsFragment settings = tab(5, SettingsFragment.class);
        ((CompoundButton) settings.getView().findViewById(R.id.tg_album_type)).setChecked(true);
        // The index view found before switching tabs is reused after coming back to Albums; the
        // jump must still work once the list is a grid.
        tab(1, AlbumFragment.class);
        jump(index, "G");
        assertTrue(((RecyclerView) albums.getView().findViewById(R.id.rv_albums)).getLayoutManager() instanceof GridLayoutManager);
    }

    /**
     * Clicks every index child whose text equals letter exactly, so a letter absent from the index
     * does nothing. It then settles ten steps, about one second, so the scroll can complete.
     */
    private static void jump(ViewGroup index, String letter) throws Exception {
        for (int i = 0; i < index.getChildCount(); i++) {
            if (((TextView) index.getChildAt(i)).getText().toString().equals(letter)) index.getChildAt(i).performClick();
        }
        settle(10);
    }

    @Test
    public void albumDetailsPlaysShufflesAndGoesBack() throws Exception {
        AlbumFragment albums = tab(1, AlbumFragment.class);
        ((RecyclerView) albums.getView().findViewById(R.id.rv_albums)).getChildAt(0).performClick();
        settle(5);
        // The details screen lives in the Albums fragment's child fragment manager, not in the
        // activity's.
        AlbumDetailsFragment details = find(albums.getChildFragmentManager().getFragments(), AlbumDetailsFragment.class);
        assertEquals("First Light", text(details, R.id.tv_album_detail_title));
        assertEquals(Arrays.asList("Morning Light", "Evening Tide"), rows(details, R.id.rv_album_detail, R.id.tv_item_song_title));
        ((RecyclerView) details.getView().findViewById(R.id.rv_album_detail)).getChildAt(1).performClick();
        settle(5);
        assertEquals("Evening Tide", MusicPlayer.getCurrentSong().title);
        assertEquals(2, MusicPlayer.getQueue().size());
        // Play all restarts from the first song of the album.
        details.getView().findViewById(R.id.btn_play_all).performClick();
        settle(5);
        assertEquals("Morning Light", MusicPlayer.getCurrentSong().title);
        details.getView().findViewById(R.id.btn_shuffle_all).performClick();
        settle(5);
        // Shuffle all leaves the player's shuffle state at 1.
        assertEquals(1, MusicPlayer.getShuffleState());
        details.getView().findViewById(R.id.btn_sort_list).performClick();
        // Toggling the ascending box reverses the album's default song order.
        popup().findViewById(R.id.chk_ascending).performClick();
        settle(5);
        assertEquals(Arrays.asList("Evening Tide", "Morning Light"), rows(details, R.id.rv_album_detail, R.id.tv_item_song_title));
        // Back removes the details fragment from the child fragment manager, which returns the tab
        // to its list.
        details.getView().findViewById(R.id.ib_album_detail_back).performClick();
        settle(5);
        assertFalse(albums.getChildFragmentManager().getFragments().contains(details));
    }

    @Test
    public void artistsTabCountsSearchesAndSorts() throws Exception {
        ArtistFragment artists = tab(2, ArtistFragment.class);
        assertEquals(Arrays.asList("Nora Vale", "The Test Band"), rows(artists, R.id.rv_artists, R.id.tv_item_artist_name));
        // The info line pluralises each count: "1 song" for one, "2 songs" for two.
        assertEquals(Arrays.asList("1 album, 1 song", "1 album, 2 songs"), rows(artists, R.id.rv_artists, R.id.tv_item_artist_info));
        artists.getView().findViewById(R.id.ib_song_search).performClick();
        ((EditText) artists.getView().findViewById(R.id.actv_song_search_track)).setText("band");
        settle(10);
        assertEquals(Arrays.asList("The Test Band"), rows(artists, R.id.rv_artists, R.id.tv_item_artist_name));
        ((EditText) artists.getView().findViewById(R.id.actv_song_search_track)).setText("");
        settle(10);
        artists.getView().findViewById(R.id.btn_sort_list).performClick();
        // The sort popup is opened once for the track-count choice and again for the ascending
        // box. After both, the two-song artist comes first.
        popup().findViewById(R.id.rb_no_of_tracks_artist).performClick();
        settle(1);
        artists.getView().findViewById(R.id.btn_sort_list).performClick();
        popup().findViewById(R.id.chk_ascending).performClick();
        settle(5);
        assertEquals(Arrays.asList("The Test Band", "Nora Vale"), rows(artists, R.id.rv_artists, R.id.tv_item_artist_name));
        ((RecyclerView) artists.getView().findViewById(R.id.rv_artists)).getChildAt(0).findViewById(R.id.ib_item_artist_more).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void artistDetailsPlaysShufflesAndGoesBack() throws Exception {
        ArtistFragment artists = tab(2, ArtistFragment.class);
        ((RecyclerView) artists.getView().findViewById(R.id.rv_artists)).getChildAt(1).performClick();
        settle(5);
        ArtistDetailsFragment details = find(artists.getChildFragmentManager().getFragments(), ArtistDetailsFragment.class);
        assertEquals("The Test Band", text(details, R.id.tv_artist_detail_title));
        assertEquals(Arrays.asList("Morning Light", "Evening Tide"), rows(details, R.id.rv_artist_detail, R.id.tv_item_song_title));
        ((RecyclerView) details.getView().findViewById(R.id.rv_artist_detail)).getChildAt(1).performClick();
        settle(5);
        assertEquals("Evening Tide", MusicPlayer.getCurrentSong().title);
        details.getView().findViewById(R.id.btn_play_all).performClick();
        settle(5);
        assertEquals("Morning Light", MusicPlayer.getCurrentSong().title);
        details.getView().findViewById(R.id.btn_shuffle_all).performClick();
        settle(5);
        assertEquals(1, MusicPlayer.getShuffleState());
        // Back removes the artist details fragment from the Artists tab's child fragment manager.
        details.getView().findViewById(R.id.ib_artist_detail_back).performClick();
        settle(5);
        assertFalse(artists.getChildFragmentManager().getFragments().contains(details));
    }

    @Test
    public void tabsStillListAndFollowChangesAfterTheActivityIsRecreated() throws Exception {
        // Recreation destroys the activity and builds a new one; both tabs must list again from
        // scratch.
        controller.recreate();
        main = controller.get();
        settle(30);
        AlbumFragment albums = tab(1, AlbumFragment.class);
        ArtistFragment artists = tab(2, ArtistFragment.class);
        assertEquals(Arrays.asList("First Light", "Grey Streets"), rows(albums, R.id.rv_albums, R.id.tv_item_album_name));
        assertEquals(Arrays.asList("Nora Vale", "The Test Band"), rows(artists, R.id.rv_artists, R.id.tv_item_artist_name));
        // Deleting Grey Streets must reach both tabs without reopening them. The album disappears,
        // and so does the artist whose only album it was.
        DatabaseManager.getInstance().getGreenDAOHelper().deleteAlbum("Grey Streets");
        settle(10);
        assertEquals(Arrays.asList("First Light"), rows(albums, R.id.rv_albums, R.id.tv_item_album_name));
        assertEquals(Arrays.asList("The Test Band"), rows(artists, R.id.rv_artists, R.id.tv_item_artist_name));
    }

    /**
     * Returns the content view of the most recent popup window. It must be called after the click
     * that opens the popup and before any other popup appears.
     */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Reads the text of a TextView in the fragment's view. It throws if the fragment has no view
     * or id is missing.
     */
    public static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Collects the textId text from each child currently attached to the list, in layout order.
     * Rows that are scrolled away or not yet laid out are not seen, which the alphabet-index test
     * relies on. Children without that view are skipped instead of failing.
     */
    public static List<String> rows(Fragment fragment, int listId, int textId) {
        RecyclerView rv = fragment.getView().findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView text = rv.getChildAt(i).findViewById(textId);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    public static <T> T find(List<Fragment> fragments, Class<T> type) {
        // Returns the first match, so when several fragments qualify, the earlier one in the list
        // wins; the unchecked cast is backed by the isInstance test.
        for (Fragment f : fragments) if (type.isInstance(f)) return (T) f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Runs steps rounds, each advancing the main looper clock by 100 ms and then sleeping 100 ms
     * of real time, so settle(5) covers half a second of both. The sleep lets other threads post
     * their results before the next round. The final idle runs whatever became due last.
     */
    public static void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
