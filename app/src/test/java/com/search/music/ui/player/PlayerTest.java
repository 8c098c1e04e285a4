/*
 * Drives the player screen under Robolectric. Each test builds the main activity, starts playback
 * by tapping the first song row, and opens PlayerActivity from a mini-player view. It then taps
 * controls and checks MusicPlayer state, the database through GreenDAOHelper, started intents,
 * popups, dialogs and alarms. Setup keeps a copy of the queue, so assertions can compare titles by
 * position even after the live queue is edited. The tap helper runs pending main-looper tasks
 * after each click. The idle helper sleeps briefly and then moves the paused looper's clock, so
 * delayed or cross-thread work can finish before an assertion.
 */
package com.search.music.ui.player;

import static com.search.music.ui.album.AlbumsArtistsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.TestLibrary;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.player.fragments.playing.PlayingListFragment;
import com.search.music.ui.player.fragments.player.PlayingPlayerFragment;
import com.search.music.ui.settings.SettingsFragment;
import com.search.music.ui.songs.SongsFragment;
import com.search.music.ui.tageditor.EditCoverActivity;
import com.search.music.ui.tageditor.EditLyricsActivity;
import com.search.music.utils.BackgroundPresets;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The qualifiers fix one screen size and density for every test in the class, so the layouts
 * inflated below are always chosen for that configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h590dp")
public class PlayerTest {
    private MainActivity main;
    /**
     * Holds the most recently built player activity. openPlayer replaces it, so view references
     * taken before a later openPlayer call belong to the old activity and must be looked up again.
     */
    private PlayerActivity player;
    private GreenDAOHelper dao;
    /**
     * Copy of the queue taken right after playback starts. Removals and moves made by the tests
     * leave it untouched, so queue.get(i) keeps meaning the song that was originally at position
     * i.
     */
    private List<Song> queue;

    @Before
    public void start() throws Exception {
        TestLibrary.install();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Thirty 100 ms idles give the main activity about three simulated seconds, plus the real
        // sleeps inside idle, to load its lists before the first row is tapped.
        for (int i = 0; i < 30; i++) idle(100);
        dao = DatabaseManager.getInstance().getGreenDAOHelper();
        Fragment songs = find(main.getSupportFragmentManager().getFragments(), SongsFragment.class);
        // Tapping row 0 starts playback and fills the queue. The tests expect three songs, with
        // the first one current.
        tap(((RecyclerView) songs.getView().findViewById(R.id.rv_songs)).getChildAt(0));
        idle(50);
        queue = new ArrayList<>(MusicPlayer.getQueue());
        // Square cover is the starting state for every test. The cover-shape test switches it to
        // circle before it opens the player.
        AppPreferences.setCircleImagePlayer(main, false);
    }

    /**
     * getNextStartedActivity consumes the intent that the tap started, so each call needs its own
     * tap. Which view is tapped decides the page the player opens on: the cover view opens page 1
     * and the queue view opens page 0.
     */
    private void openPlayer(int viewId) throws Exception {
        tap(main.findViewById(viewId));
        Intent intent = shadowOf(main).getNextStartedActivity();
        player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        idle(100);
    }

    @After
    public void finish() {
        // Runs whatever is still queued on the main looper when a test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void miniPlayerOpensTheCoverPageOrTheQueuePage() throws Exception {
        assertEquals(3, queue.size());
        openPlayer(R.id.iv_cover_playing_song);
        assertEquals(1, ((ViewPager) player.findViewById(R.id.pager_player)).getCurrentItem());
        assertEquals(queue.get(0).title, text(player, R.id.tv_song_title));
        openPlayer(R.id.ll_queue_list);
        assertEquals(0, ((ViewPager) player.findViewById(R.id.pager_player)).getCurrentItem());
    }

    /**
     * Play toggles. The first tap pauses the playback started in setup and the second resumes it.
     * Next and prev move one place through the snapshot order.
     */
    @Test
    public void controlsActAsNamed() throws Exception {
        openPlayer(R.id.iv_cover_playing_song);
        tap(player.findViewById(R.id.ib_play));
        idle(50);
        assertFalse(MusicPlayer.isPlayingNow());
        tap(player.findViewById(R.id.ib_play));
        idle(50);
        assertTrue(MusicPlayer.isPlayingNow());
        tap(player.findViewById(R.id.ib_next));
        idle(50);
        assertEquals(queue.get(1).title, MusicPlayer.getCurrentSong().title);
        assertEquals(queue.get(1).title, text(player, R.id.tv_song_title));
        tap(player.findViewById(R.id.ib_prev));
        idle(50);
        assertEquals(queue.get(0).title, MusicPlayer.getCurrentSong().title);
        tap(player.findViewById(R.id.ib_shuffle));
        // One tap on shuffle gives state 1. Repeat reads 1 after one tap and 2 after the second.
        assertEquals(1, MusicPlayer.getShuffleState());
        tap(player.findViewById(R.id.ib_repeat));
        assertEquals(1, MusicPlayer.getRepeatMode());
        tap(player.findViewById(R.id.ib_repeat));
        assertEquals(2, MusicPlayer.getRepeatMode());
        tap(player.findViewById(R.id.ib_favorite));
        idle(50);
        assertTrue(dao.isExistSongInFavorites(MusicPlayer.getCurrentSong().getId()));
        // The add-to-playlist popup offers two rows. Position 1 opens an input dialog. After
        // entering Mix and confirming, the new playlist must hold exactly the current song, which
        // onlySong checks.
        tap(player.findViewById(R.id.ib_add_song_to_playlist));
        ListView menu = popupList();
        assertEquals(2, menu.getAdapter().getCount());
        menu.performItemClick(null, 1, 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Mix");
        tap(dialog.getActionButton(DialogAction.POSITIVE));
        idle(50);
        assertEquals(MusicPlayer.getCurrentSong().title, onlySong("Mix"));
    }

    @Test
    public void seekBarAndSecondButtonsMoveWithinTheSong() throws Exception {
        openPlayer(R.id.iv_cover_playing_song);
        Song song = MusicPlayer.getCurrentSong();
        // The seek-by-seconds row stays hidden while the song is not saved as an audiobook.
        assertEquals(View.GONE, player.findViewById(R.id.layout_seekTo).getVisibility());
        SeekBar bar = player.findViewById(R.id.sb_progress);
        // Reports a user change to position 50. Playback must land within 200 ms of half the
        // duration; for example, a 180000 ms song seeks to about 90000.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        idle(50);
        long half = song.getDuration() / 2;
        assertTrue(Math.abs(MusicPlayer.getProgress() - half) < 200);
        // After 300 ms of simulated time the bar, refreshed from playback, must not have fallen
        // back below 50.
        idle(300);
        assertTrue(bar.getProgress() >= 50);
        // Saving an AudioBook whose track id is the song's cursor id makes the rebuilt player show
        // the seek row.
        AudioBook book = new AudioBook();
        book.setTrackId(song.getCursorId());
        dao.saveAudioBook(book);
        openPlayer(R.id.iv_cover_playing_song);
        // The earlier bar belongs to the previous activity, so it is found again on the new one.
        bar = player.findViewById(R.id.sb_progress);
        assertEquals(View.VISIBLE, player.findViewById(R.id.layout_seekTo).getVisibility());
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        tap(player.findViewById(R.id.action_prev_5));
        idle(50);
        assertTrue(MusicPlayer.getProgress() < 100);
    }

    @Test
    public void queuePageListsMarksPlaysRemovesAndReorders() throws Exception {
        // The queue page shows every queued title in order. The count reads current position over
        // size ("1/3"), and only the current row shows the playing icon.
        openPlayer(R.id.ll_queue_list);
        PlayingListFragment page = find(player.getSupportFragmentManager().getFragments(), PlayingListFragment.class);
        RecyclerView rv = page.getView().findViewById(R.id.rv_playing_list);
        assertEquals(titles(queue), rows(rv));
        assertEquals("1/3", ((TextView) page.getView().findViewById(R.id.tv_playing_count)).getText().toString());
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.iv_item_playing).getVisibility());
        assertEquals(View.INVISIBLE, rv.getChildAt(1).findViewById(R.id.iv_item_playing).getVisibility());
        // Tapping row 2 plays the third song and moves the icon to that row.
        tap(rv.getChildAt(2));
        idle(50);
        assertEquals(queue.get(2).title, MusicPlayer.getCurrentSong().title);
        assertEquals(View.VISIBLE, rv.getChildAt(2).findViewById(R.id.iv_item_playing).getVisibility());
        // Removing the middle row leaves snapshot songs 0 and 2, and the current song stays the
        // third one.
        tap(rv.getChildAt(1).findViewById(R.id.ib_item_remove));
        idle(50);
        assertEquals(2, MusicPlayer.getQueue().size());
        assertEquals("[" + queue.get(0).title + ", " + queue.get(2).title + "]", rows(rv).toString());
        // No touch drag is simulated. Instead, the drag callback is read by reflection from
        // ItemTouchHelper's private mCallback field, which works only while the helper is the
        // list's first decoration and the library keeps that field name.
        ItemTouchHelper helper = (ItemTouchHelper) rv.getItemDecorationAt(0);
        java.lang.reflect.Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) field.get(helper);
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        // onMove followed by clearView acts like dropping row 0 onto row 1. The queue becomes
        // [third, first], and the playing song stays current at its new index 0.
        drag.onMove(rv, first, rv.findViewHolderForAdapterPosition(1));
        drag.clearView(rv, first);
        idle(50);
        assertEquals(queue.get(2).title, MusicPlayer.getQueue().get(0).title);
        assertEquals(queue.get(2).title, MusicPlayer.getCurrentSong().title);
        assertEquals("[" + queue.get(2).title + ", " + queue.get(0).title + "]", rows(rv).toString());
        // Removing both remaining rows empties the queue.
        tap(rv.getChildAt(1).findViewById(R.id.ib_item_remove));
        idle(50);
        tap(rv.getChildAt(0).findViewById(R.id.ib_item_remove));
        idle(50);
        assertTrue(MusicPlayer.getQueue().isEmpty());
        // With an empty queue, these taps carry no assertion, so the test only requires that they
        // do not throw.
        tap(player.findViewById(R.id.ib_player_more));
        tap(player.findViewById(R.id.ib_favorite));
        View cover = find(player.getSupportFragmentManager().getFragments(), PlayingPlayerFragment.class).getView();
        tap(cover.findViewById(R.id.tv_lyrics));
        tap(cover.findViewById(R.id.tvAddLyrics));
    }

    @Test
    public void coverPageFollowsTheShapeSettingAndShowsLyrics() throws Exception {
        // Circle shape is turned on before the player is built, so the cover fragment starts with
        // the round avatar visible.
        AppPreferences.setCircleImagePlayer(main, true);
        tap(main.findViewById(R.id.iv_playing_play));
        Song song = MusicPlayer.getCurrentSong();
        // Writes a two-line lyrics file at the path UiUtils builds from the current song's cursor
        // id. The page later shows each line followed by a newline.
        File lyrics = new File(UiUtils.getLyricsFilePath(song.getCursorId()));
        lyrics.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(lyrics)) {
            w.write("first line\nsecond line");
        }
        openPlayer(R.id.iv_cover_playing_song);
        PlayingPlayerFragment page = find(player.getSupportFragmentManager().getFragments(), PlayingPlayerFragment.class);
        View circle = page.getView().findViewById(R.id.iv_song_avatar);
        View square = page.getView().findViewById(R.id.iv_song_avatar_square);
        assertEquals(View.VISIBLE, circle.getVisibility());
        assertEquals(View.GONE, square.getVisibility());
        tap(player.findViewById(R.id.ib_player_setting_background));
        // rb_square in the background popup updates the preference and swaps both avatar views in
        // place, without rebuilding the player.
        tap(popup().findViewById(R.id.rb_square));
        idle(50);
        assertFalse(AppPreferences.isCircleImagePlayer(player));
        assertEquals(View.GONE, circle.getVisibility());
        assertEquals(View.VISIBLE, square.getVisibility());
        tap(page.getView().findViewById(R.id.tv_lyrics));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.sv_lyrics).getVisibility());
        assertEquals("first line\nsecond line\n", text(page.getView(), R.id.tv_lyrics_detail));
        tap(page.getView().findViewById(R.id.tvAddLyrics));
        // The editor intent carries the song id under LONG_SONG_ID_KEY. The -1 default makes a
        // missing extra fail the comparison.
        Intent editor = shadowOf(player).getNextStartedActivity();
        assertEquals(EditLyricsActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals((long) song.getId(), editor.getLongExtra("LONG_SONG_ID_KEY", -1));
        // The next song has no lyrics file, so the detail text becomes empty.
        tap(player.findViewById(R.id.ib_next));
        idle(50);
        assertEquals("", text(page.getView(), R.id.tv_lyrics_detail));
    }

    @Test
    public void overflowMenuActsOnTheCurrentSong() throws Exception {
        // Road is seeded with the third snapshot song at position 0. Adding the current song
        // through the overflow menu must append it, giving [third, current].
        Playlist road = new Playlist();
        road.setPlaylistName("Road");
        dao.savePlayList(road);
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        joins.add(new JoinSongWithPlayList(null, queue.get(2).getId(), road.getId(), 0));
        dao.saveJoins(joins);
        openPlayer(R.id.iv_cover_playing_song);
        Song song = MusicPlayer.getCurrentSong();
        tap(more(R.id.mi_add_to_playlist));
        // Row 0 of the playlist popup is expected to be Road.
        popupList().performItemClick(null, 0, 0);
        idle(50);
        assertEquals("[" + queue.get(2).title + ", " + song.title + "]", titles(dao.getSongListOfPlaylist(road.getId(), SongSort.MANUAL, true)).toString());
        // After the song is favorited, reopening the menu through more() must show the favorite
        // item hidden.
        tap(more(R.id.mi_add_to_favorite));
        assertTrue(dao.isExistSongInFavorites(song.getId()));
        assertEquals(View.GONE, more(R.id.mi_add_to_favorite).getVisibility());
        // Closes the menu left open by the visibility check before the next item is reached.
        popupDismiss();
        tap(more(R.id.mi_edit_cover));
        assertEquals(EditCoverActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        tap(more(R.id.mi_edit_lyrics));
        assertEquals(EditLyricsActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        tap(more(R.id.mi_effect));
        Intent effect = shadowOf(player).getNextStartedActivity();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, effect.getAction());
        // The effect panel intent carries the service's current audio session id.
        assertEquals(MusicPlayer.service.getAudioSessionId(), effect.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
        tap(more(R.id.mi_song_share));
        Intent share = shadowOf(player).getNextStartedActivity();
        // The share intent is wrapped as EXTRA_INTENT inside the started one, and the inner action
        // is ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        tap(more(R.id.mi_song_properties));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tap(more(R.id.mi_ringtone));
        // Setting the ringtone must leave a default ringtone URI and show a toast naming the song.
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_RINGTONE));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(song.title));
    }

    @Test
    public void sleepTimerCountsDownAndItsAlarmStopsPlayback() throws Exception {
        openPlayer(R.id.iv_cover_playing_song);
        tap(player.findViewById(R.id.ib_player_timer));
        idle(50);
        View view = timerView(player.getSupportFragmentManager().findFragmentByTag("Timer Dialog"));
        ((CompoundButton) view.findViewById(R.id.sw_duration)).setChecked(true);
        SeekBar bar = view.findViewById(R.id.sb_timer);
        assertEquals(120, bar.getMax());
        // With a max of 120, a value of 2 schedules the alarm 120000 ms ahead, so one step equals
        // one minute. The check allows up to 1 s of drift.
        bar.setProgress(2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) player.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(Math.abs(alarm.getTriggerAtMs() - SystemClock.elapsedRealtime() - 120000) < 1000);
        // The alarm's PendingIntent carries the quit action that is later handed to the service.
        Intent quit = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.sound.music.mp3.musicplayer.quitservice", quit.getAction());
        // Each simulated second moves the countdown down by one: 01:59, then 01:58.
        idle(1000);
        assertTrue(text(view, R.id.tv_timer).contains("01:59"));
        idle(1000);
        assertTrue(text(view, R.id.tv_timer).contains("01:58"));
        // Robolectric does not fire the alarm, so its saved intent is given to onStartCommand
        // directly to show that it stops playback.
        MusicPlayer.service.onStartCommand(quit, 0, 1);
        idle(50);
        assertFalse(MusicPlayer.isPlayingNow());
        // The settings screen opens the same timer dialog, this time under the tag "dialog" in its
        // child fragment manager.
        SettingsFragment settings = find(main.getSupportFragmentManager().getFragments(), SettingsFragment.class);
        tap(settings.getView().findViewById(R.id.ll_settings_sleep_timer));
        idle(50);
        assertNotNull(timerView(settings.getChildFragmentManager().findFragmentByTag("dialog")));
    }

    @Test
    public void wallpaperPickerSetsThePlayerBackground() throws Exception {
        openPlayer(R.id.iv_cover_playing_song);
        tap(player.findViewById(R.id.ib_player_setting_background));
        tap(popup().findViewById(R.id.ll_change_wallpaper));
        idle(50);
        ViewPager pages = player.findViewById(R.id.view_paper_wallpaper);
        // The previous arrow is hidden on the first page. Taps of next, next, prev, next move
        // 0→1→2→1→2, ending on page 2.
        assertEquals(View.GONE, player.findViewById(R.id.iv_pre_bg).getVisibility());
        tap(player.findViewById(R.id.iv_next_bg));
        tap(player.findViewById(R.id.iv_next_bg));
        tap(player.findViewById(R.id.iv_pre_bg));
        tap(player.findViewById(R.id.iv_next_bg));
        assertEquals(2, pages.getCurrentItem());
        // Setting the wallpaper stores index 2 and draws presets[2]. A freshly built player shows
        // the same drawable, which proves the choice persists.
        tap(player.findViewById(R.id.btn_set_wallpaper));
        idle(50);
        assertEquals(2, AppPreferences.getDefaultBackgroundPlayingPlayer(player));
        assertEquals((int) BackgroundPresets.presets[2], background(player));
        openPlayer(R.id.iv_cover_playing_song);
        assertEquals((int) BackgroundPresets.presets[2], background(player));
    }

    /**
     * Opens the overflow menu again on each call and returns one item view from the newest popup.
     */
    private View more(int itemId) {
        tap(player.findViewById(R.id.ib_player_more));
        return popup().findViewById(itemId);
    }

    private static View timerView(Fragment dialog) {
        // The timer dialog is a MaterialDialog hosted in a DialogFragment, and its controls sit in
        // the custom view.
        return ((MaterialDialog) ((DialogFragment) dialog).getDialog()).getCustomView();
    }

    private static int background(PlayerActivity activity) {
        // Returns the resource id the background drawable was created from, read through its
        // Robolectric shadow, so it can be compared with a preset id.
        return shadowOf(((android.widget.ImageView) activity.findViewById(R.id.iv_player_background)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Fails unless the named playlist holds exactly one song, then returns that song's title.
     */
    private String onlySong(String playlist) {
        List<Song> songs = dao.getSongListOfPlaylist(dao.getPlaylistByName(playlist).getId(), SongSort.MANUAL, true);
        assertEquals(1, songs.size());
        return songs.get(0).title;
    }

    private static View popup() {
        // Returns the content of the most recent popup window in the app, whichever view opened
        // it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void popupDismiss() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
    }

    private static ListView popupList() {
        View content = popup();
        // The popup's content is either the list itself or a group whose first child is the list.
        return content instanceof ListView ? (ListView) content : (ListView) ((android.view.ViewGroup) content).getChildAt(0);
    }

    private static String text(Object root, int id) {
        // Takes either a View or an Activity as the root for the id lookup.
        View view = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static List<String> rows(RecyclerView rv) {
        List<String> texts = new ArrayList<>();
        // Reads only the attached child rows, which is enough here because the lists hold at most
        // three songs.
        for (int i = 0; i < rv.getChildCount(); i++) texts.add(text(rv.getChildAt(i), R.id.tv_item_song_title));
        return texts;
    }

    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) titles.add(song.title);
        return titles;
    }


    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work finish and runs the main looper, moving its clock on by ms. */
    private static void idle(long ms) throws InterruptedException {
        // The real 100 ms sleep comes before the clock moves, so even idle(50) waits 100 ms of
        // wall time.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
