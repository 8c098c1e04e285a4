/*
 * Robolectric tests cover MainActivity's start-up and its Songs tab. They cover the storage
 * permission request and both answers, the scan that fills the library, the six default tabs, and
 * song listing, search, sort and the alphabet index. They also cover the mini player and its
 * progress ticking, the jump to PlayerActivity, and the banner retry in AdHolder. The permission
 * request is only recorded as a started activity, so the answer is fed by hand to the
 * RxPermissions headless fragment. songRows forces a layout of the songs list before reading
 * titles, so children exist without a real screen.
 */
package com.search.music.ui.main;

import static com.search.music.TestLibrary.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.search.music.TestLibrary;
import com.search.music.data.DatabaseManager;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.player.PlayerActivity;
import com.search.music.ui.songs.SongsFragment;
import com.search.music.ui.theme.ChangeThemeActivity;
import com.search.music.utils.AdHolder;
import com.sound.music.mp3.musicplayer.R;
import com.tbruyelle.rxpermissions2.RxPermissions;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Order matters: the request intent is compared to this array element by element, and each
     * answer gives one result per entry.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private MainActivity activity;


    /**
     * Installs the default fixture library and then launches, for tests that do not touch
     * permissions or files.
     */
    private void start() throws Exception {
        TestLibrary.install();
        launch();
    }

    private void launch() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }


    /** Answers the storage request of the RxPermissions headless fragment. */
    private void answerStorageRequest(int result) {
        // The fragment is found by its tag in the platform FragmentManager, not the support one,
        // and the same result is reported for both permissions.
        RxPermissions.RxPermissionsFragment fragment = (RxPermissions.RxPermissionsFragment)
                activity.getFragmentManager().findFragmentByTag("RxPermissions");
        fragment.onRequestPermissionsResult(42, STORAGE, new int[]{result, result});
    }

    /**
     * Returns the root view of the first attached SongsFragment, or fails the test.
     */
    private View songsView() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof SongsFragment) return f.getView();
        throw new AssertionError("no Songs tab");
    }

    /**
     * Measuring with 0, which is MeasureSpec.UNSPECIFIED, and laying out 320 by 2000 pixels makes
     * the list attach children. Only rows that fit in those 2000 pixels are read, and each child
     * must have a title view.
     */
    private List<String> songRows() {
        RecyclerView rv = songsView().findViewById(R.id.rv_songs);
        rv.measure(0, 0);
        rv.layout(0, 0, 320, 2000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_item_song_title)).getText().toString());
        return titles;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void storageAskedThenGrantedScanStoresLibraryAndSixTabsOpen() throws Exception {
        TestLibrary.install();
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are denied before launch, so the activity has to ask for them.
        shadowOf(app).denyPermissions(STORAGE);
        launch();
        // The request shows up as an activity started for result, whose extra lists both
        // permissions.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(STORAGE, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // The splash stays up while the request is waiting.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_splash).getVisibility());
        // Permissions are granted in the shadow before the answer arrives, so any check made after
        // the answer sees them as held.
        shadowOf(app).grantPermissions(STORAGE);
        answerStorageRequest(PackageManager.PERMISSION_GRANTED);
        settle();
        // The scan stores three songs once storage is granted.
        assertEquals(3, DatabaseManager.getInstance().getGreenDAOHelper().getSongList().size());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_splash).getVisibility());
        ViewPager pager = activity.findViewById(R.id.pager_main);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) tabs.add(pager.getAdapter().getPageTitle(i).toString());
        assertEquals("[Songs, Albums, Artists, Playlists, Folders, Settings]", tabs.toString());
        // The tab strip is the first child of the pager_tab view, with one child per tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pager_tab)).getChildAt(0);
        assertEquals(6, strip.getChildCount());
    }

    @Test
    public void storageDeniedClosesTheScreen() throws Exception {
        TestLibrary.install();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        launch();
        assertFalse(activity.isFinishing());
        answerStorageRequest(PackageManager.PERMISSION_DENIED);
        // Idling the main looper lets the denial be handled, and the handler finishes the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void songsTabListsScannedSongs() throws Exception {
        start();
        // Songs are listed by title, and the header counts them.
        assertEquals("[City Rain, Evening Tide, Morning Light]", songRows().toString());
        assertEquals("Songs (3)", ((TextView) songsView().findViewById(R.id.txt_search_title)).getText().toString());
    }

    @Test
    public void searchFiltersSongs() throws Exception {
        start();
        songsView().findViewById(R.id.ib_song_search).performClick();
        ((TextView) songsView().findViewById(R.id.actv_song_search_track)).setText("light");
        assertEquals("[Morning Light]", songRows().toString());
    }

    @Test
    public void sortPopupReordersSongs() throws Exception {
        start();
        songsView().findViewById(R.id.btn_sort_list).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Toggling ascending reverses the default title order.
        popup.findViewById(R.id.chk_ascending).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Morning Light, Evening Tide, City Rain]", songRows().toString());
    }

    @Test
    public void alphabetIndexJumpsToLetter() throws Exception {
        // Five copies of each fixture file, prefixed 0 to 4, give fifteen songs, enough for the
        // index to be shown.
        File dir = Files.createTempDirectory("music").toFile();
        for (File f : new File(TestLibrary.MUSIC_DIR).listFiles())
            for (int i = 0; i < 5; i++) Files.copy(f.toPath(), new File(dir, i + f.getName()).toPath());
        TestLibrary.install(dir.getPath());
        launch();
        ViewGroup index = songsView().findViewById(R.id.alphSectionIndex);
        assertEquals(View.VISIBLE, index.getVisibility());
        for (int i = 0; i < index.getChildCount(); i++)
            if (((TextView) index.getChildAt(i)).getText().toString().equals("E")) index.getChildAt(i).performClick();
        // Two seconds of looper time let the scroll finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView rv = songsView().findViewById(R.id.rv_songs);
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        // Sorted by title, the five City Rain copies hold positions 0 to 4, so the first Evening
        // Tide is at 5 and is the top visible row.
        assertEquals(5, lm.findFirstVisibleItemPosition());
        assertEquals("Evening Tide", ((TextView) lm.findViewByPosition(5).findViewById(R.id.tv_item_song_title)).getText().toString());
    }

    @Test
    public void tappingSongPlaysListAndMiniPlayerActs() throws Exception {
        start();
        RecyclerView rv = songsView().findViewById(R.id.rv_songs);
        // Called only to lay the list out, so its children exist to be clicked.
        songRows();
        // Child 1 is Evening Tide, the second of the three titles.
        rv.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(MusicPlayer.isServicePlaying());
        assertEquals("Evening Tide", text(R.id.tv_playing_song_title));
        assertEquals("The Test Band", text(R.id.tv_playing_song_author));
        // The counter shows position over queue size, so 2/3 is the second of three songs.
        assertEquals("2/3", text(R.id.tv_current_per_total));
        assertTrue(((ProgressBar) activity.findViewById(R.id.pb_playing_song)).getProgress() > 0);
        // The play button toggles, pausing on the first click and resuming on the second.
        activity.findViewById(R.id.iv_playing_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MusicPlayer.isServicePlaying());
        activity.findViewById(R.id.iv_playing_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MusicPlayer.isServicePlaying());
        // Next moves to the third song and its counter, and previous returns to the second.
        activity.findViewById(R.id.iv_playing_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Morning Light", text(R.id.tv_playing_song_title));
        assertEquals("3/3", text(R.id.tv_current_per_total));
        activity.findViewById(R.id.iv_playing_prev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Evening Tide", text(R.id.tv_playing_song_title));
        assertNotEquals(View.GONE, activity.findViewById(R.id.fr_player_controls).getVisibility());
    }

    @Test
    public void miniPlayerStopsTickingWhenTheScreenCloses() throws Exception {
        TestLibrary.install();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
        songRows();
        ((RecyclerView) songsView().findViewById(R.id.rv_songs)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ProgressBar bar = activity.findViewById(R.id.pb_playing_song);
        // After pause, stop and destroy, the bar must keep its value over another 500 ms while the
        // service keeps playing. The ticking therefore stops with the screen, not with playback.
        controller.pause().stop().destroy();
        int progress = bar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(MusicPlayer.isServicePlaying());
        assertEquals(progress, bar.getProgress());
    }

    @Test
    public void tappingMiniPlayerOpensPlayerScreen() throws Exception {
        start();
        songRows();
        ((RecyclerView) songsView().findViewById(R.id.rv_songs)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the cover starts PlayerActivity, and building that activity from the recorded
        // intent must succeed.
        activity.findViewById(R.id.iv_cover_playing_song).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(PlayerActivity.class, started).setup();
    }

    @Test
    public void failedBannerRetriesWithFallbackUnit() throws Exception {
        TestLibrary.install();
        // Only create is run on ChangeThemeActivity, and that is enough for AdHolder.bannerAdView
        // to be set.
        Robolectric.buildActivity(ChangeThemeActivity.class).create();
        View first = AdHolder.bannerAdView;
        assertNotNull(first);
        settle(1);
        // After one settle step, AdHolder holds a different banner view instance from the first
        // one.
        assertNotSame(first, AdHolder.bannerAdView);
    }
}
