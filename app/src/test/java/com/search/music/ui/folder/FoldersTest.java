/*
 * Robolectric tests cover the Folders tab at pager index 4: the folder list, the folder details
 * screen, and the file tree that the root button reveals. Each test starts from a launched
 * MainActivity with that tab selected and its FolderFragment held in folders. The tests tap rows
 * and popup items, then check the player queue, the row order, the playing-row marker, and the
 * playlists saved through the DAO. row and marks read the attached RecyclerView children the same
 * way rows does.
 */
package com.search.music.ui.folder;

import static com.search.music.ui.album.AlbumsArtistsTest.find;
import static com.search.music.ui.album.AlbumsArtistsTest.popup;
import static com.search.music.ui.album.AlbumsArtistsTest.rows;
import static com.search.music.ui.album.AlbumsArtistsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.TestLibrary;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.folder.details.FolderDetailsFragment;
import com.search.music.ui.folder.list.FolderFragment;
import com.search.music.ui.folder.tree.AudioFragment;
import com.search.music.ui.main.MainActivity;
import com.sound.music.mp3.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoldersTest {
    /**
     * Song titles in the folder details screen's default order, which is ascending by title.
     */
    private static final List<String> SONGS = Arrays.asList("City Rain", "Evening Tide", "Morning Light");
    private FolderFragment folders;
    private GreenDAOHelper dao;

    @Before
    public void start() throws Exception {
        TestLibrary.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(30);
        ((ViewPager) main.findViewById(R.id.pager_main)).setCurrentItem(4);
        settle(5);
        // Later tests open details and the tree inside this fragment's child fragment manager.
        folders = find(main.getSupportFragmentManager().getFragments(), FolderFragment.class);
        dao = DatabaseManager.getInstance().getGreenDAOHelper();
    }

    @Test
    public void fullListModeLoadsTheFoldersWithoutASwipe() throws Exception {
        // A second FolderFragment, created with false, is attached straight to the activity's
        // content view outside the pager. It must list the Music folder on its own.
        FolderFragment full = FolderFragment.newInstance(false);
        folders.getActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, full).commitNow();
        settle(5);
        assertEquals(Arrays.asList("Music"), rows(full, R.id.rv_folders, R.id.tv_item_folder_title));
    }

    @Test
    public void folderDetailsPlaysSavesAsPlaylistAndGoesBack() throws Exception {
        assertEquals(Arrays.asList("Music"), rows(folders, R.id.rv_folders, R.id.tv_item_folder_title));
        ((RecyclerView) folders.getView().findViewById(R.id.rv_folders)).getChildAt(0).performClick();
        settle(5);
        FolderDetailsFragment details = find(folders.getChildFragmentManager().getFragments(), FolderDetailsFragment.class);
        assertEquals(SONGS, rows(details, R.id.rv_folder_detail, R.id.tv_item_song_title));
        ((RecyclerView) details.getView().findViewById(R.id.rv_folder_detail)).getChildAt(2).performClick();
        settle(5);
        assertEquals("Morning Light", MusicPlayer.getCurrentSong().title);
        assertEquals(3, MusicPlayer.getQueue().size());
        details.getView().findViewById(R.id.btn_sort_list).performClick();
        // Toggling ascending reverses the title order.
        popup().findViewById(R.id.chk_ascending).performClick();
        settle(5);
        assertEquals(Arrays.asList("Morning Light", "Evening Tide", "City Rain"), rows(details, R.id.rv_folder_detail, R.id.tv_item_song_title));
        details.getView().findViewById(R.id.ib_pl_detail_more).performClick();
        // Save as asks for a name in a MaterialDialog. Confirming writes a playlist named Desk
        // that holds all three songs, read back in MANUAL order.
        popup().findViewById(R.id.menu_save_as).performClick();
        MaterialDialog save = (MaterialDialog) ShadowDialog.getLatestDialog();
        save.getInputEditText().setText("Desk");
        save.getActionButton(DialogAction.POSITIVE).performClick();
        settle(10);
        Playlist desk = dao.getPlaylistByName("Desk");
        assertEquals(3, dao.getSongListOfPlaylist(desk.getId(), SongSort.MANUAL, true).size());
        details.getView().findViewById(R.id.ib_folder_detail_back).performClick();
        settle(5);
        assertFalse(folders.getChildFragmentManager().getFragments().contains(details));
    }

    @Test
    public void treeBrowsesPlaysMarksShufflesAndSaves() throws Exception {
        // an audio file the tree lists but neither the library nor the media store holds
        File stray = new File(Environment.getExternalStorageDirectory(), "Music/Stray.mid");
        // Copies whichever file the fixture music directory lists first, so Stray.mid has the same
        // content as a fixture file but a new path.
        Files.copy(new File(Environment.getExternalStorageDirectory(), "Music/" + new File(TestLibrary.MUSIC_DIR).list()[0]).toPath(), stray.toPath());
        View sw = folders.getView().findViewById(R.id.btn_show_root);
        // A lone ACTION_UP touch at the origin switches the tab to the tree view; it is delivered
        // directly rather than through performClick.
        sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        settle(10);
        AudioFragment tree = find(folders.getChildFragmentManager().getFragments(), AudioFragment.class);
        RecyclerView rv = tree.getView().findViewById(R.id.rv_audio);
        // The Music folder row's more option opens a popup window.
        View music = row(rv, R.id.item_name_folder, "Music");
        music.findViewById(R.id.item_more_option).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Entering Music lists its songs in this order, which differs from the details screen's
        // default order.
        music.performClick();
        settle(10);
        assertEquals(Arrays.asList("Morning Light", "Evening Tide", "City Rain"), rows(tree, R.id.rv_audio, R.id.tv_item_song_title));
        Song before = MusicPlayer.getCurrentSong();
        // Tapping the stray file must leave the current song as it was, checked by equality with
        // the song read just before.
        row(rv, R.id.item_name_folder, "Stray.mid").performClick();
        settle(5);
        assertEquals(before, MusicPlayer.getCurrentSong());
        // Child 1 plays Evening Tide with all three songs queued, and only its row shows the
        // visualization marker.
        rv.getChildAt(1).performClick();
        settle(5);
        assertEquals("Evening Tide", MusicPlayer.getCurrentSong().title);
        assertEquals(3, MusicPlayer.getQueue().size());
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE), marks(rv));
        // Playing the third row moves the marker to that row.
        rv.getChildAt(2).performClick();
        settle(5);
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE), marks(rv));
        tree.getView().findViewById(R.id.ib_pl_detail_more).performClick();
        // Shuffle all from the tree's more menu leaves the shuffle state at 1.
        popup().findViewById(R.id.menu_shuffle_all).performClick();
        settle(5);
        assertEquals(1, MusicPlayer.getShuffleState());
        tree.getView().findViewById(R.id.ib_pl_detail_more).performClick();
        // The tree can also save its songs as a playlist, here named Tree.
        popup().findViewById(R.id.menu_save_as).performClick();
        MaterialDialog save = (MaterialDialog) ShadowDialog.getLatestDialog();
        save.getInputEditText().setText("Tree");
        save.getActionButton(DialogAction.POSITIVE).performClick();
        settle(10);
        assertEquals(3, dao.getSongListOfPlaylist(dao.getPlaylistByName("Tree").getId(), SongSort.MANUAL, true).size());
        // The first back press returns to the level holding the Music folder, and row fails the
        // test if that folder is not shown. The second press leaves the tree and hides its
        // container.
        tree.getView().findViewById(R.id.iv_back_folder).performClick();
        settle(10);
        row(rv, R.id.item_name_folder, "Music");
        tree.getView().findViewById(R.id.iv_back_folder).performClick();
        settle(5);
        assertEquals(View.GONE, folders.getView().findViewById(R.id.fr_tree_folder).getVisibility());
    }

    /**
     * Returns the first attached child whose textId view shows exactly text and throws
     * AssertionError otherwise, so a bare call works as an assertion that the row is visible.
     */
    private static View row(RecyclerView rv, int textId, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(textId);
            if (t != null && text.equals(t.getText().toString())) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Lists the visibility of each attached row's visualization icon in order and skips rows
     * without one, so the list's length counts only rows that carry the icon.
     */
    private static List<Integer> marks(RecyclerView rv) {
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View mark = rv.getChildAt(i).findViewById(R.id.iv_item_song_visualization);
            if (mark != null) marks.add(mark.getVisibility());
        }
        return marks;
    }
}
