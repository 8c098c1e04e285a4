/*
 * Drives MusicPlayer and the bound MusicService end to end under Robolectric. setUp installs the
 * library, starts MainActivity, waits for the scan and takes the three songs ordered by path. It
 * then subscribes this class on EventBus for PlaybackStateEvent until tearDown. idle() advances
 * main-looper time, either running tasks that are ready or skipping simulated playback time, while
 * settle() also sleeps in real time for background work. Notification buttons and the sleep-timer
 * alarm are triggered by taking the Intent saved in their PendingIntent and passing it to
 * onStartCommand.
 */
package com.search.music.pservices;

import static com.search.music.TestLibrary.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.search.music.TestLibrary;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.Song;
import com.search.music.events.PlaybackState;
import com.search.music.events.PlaybackStateEvent;
import com.search.music.pservices.loader.MostPlayedProvider;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.player.PlayerActivity;
import com.sound.music.mp3.musicplayer.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private Application app;
    private ActivityController<MainActivity> main;
    private List<Song> songs;
    /**
     * Every playback state posted during a test; checked at 630 for the full cycle from preparing
     * to completed.
     */
    private final List<PlaybackState> states = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestLibrary.install();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle(20);
        songs = dao().getSongList();
        // Ordering by file path gives each index a fixed song, which assertPlaying compares by
        // cursor id.
        songs.sort((a, b) -> a.data.compareTo(b.data));
        assertEquals(3, songs.size());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPlaybackState(PlaybackStateEvent event) {
        states.add(event.getState());
    }

    @Test
    public void queuePlaysAndTransportActs() {
        // Starts the queue at index 0; idle(0) runs the queued main-looper work without advancing
        // time.
        MusicPlayer.playQueue(songs, 0, true);
        idle(0);
        assertTrue(MusicPlayer.isServicePlaying());
        assertPlaying(0);
        MusicPlayer.pause();
        assertFalse(MusicPlayer.isServicePlaying());
        MusicPlayer.resumePlayback();
        assertTrue(MusicPlayer.isServicePlaying());
        MusicPlayer.playNext();
        idle(0);
        assertPlaying(1);
        MusicPlayer.previous();
        idle(0);
        assertPlaying(0);
        MusicPlayer.seek(700);
        idle(0);
        // Under this looper, progress reads back as exactly the position sought, and the duration
        // must exceed it.
        assertEquals(700, MusicPlayer.getProgress());
        assertTrue(MusicPlayer.getDuration() > 700);

        MusicPlayer.toggleShuffle();
        assertEquals(MusicService.SHUFFLE_MODE_SHUFFLE, MusicPlayer.getShuffleState());
        assertPlaying(0);
        // Shuffle keeps the current song and the same set of ids; turning it off at 605 restores
        // the original order.
        assertEquals(sorted(ids(songs)), sorted(ids(MusicPlayer.getQueue())));
        MusicPlayer.toggleShuffle();
        assertEquals(ids(songs), ids(MusicPlayer.getQueue()));

        MusicPlayer.toggleRepeat();
        assertEquals(MusicService.REPEAT_MODE_ALL, MusicPlayer.getRepeatMode());
        // With repeat all, going back from the first song wraps to the last (index 2).
        MusicPlayer.previous();
        idle(0);
        assertPlaying(2);
        MusicPlayer.toggleRepeat();
        assertEquals(MusicService.REPEAT_MODE_THIS, MusicPlayer.getRepeatMode());
        // Advances past the whole song: with REPEAT_MODE_THIS the same song is still current and
        // playing; at 619, with REPEAT_MODE_NONE on the last song, playback stops.
        idle(MusicPlayer.getDuration());
        assertPlaying(2);
        assertTrue(MusicPlayer.isServicePlaying());
        MusicPlayer.toggleRepeat();
        assertEquals(MusicService.REPEAT_MODE_NONE, MusicPlayer.getRepeatMode());
        idle(MusicPlayer.getDuration());
        assertFalse(MusicPlayer.isServicePlaying());
        MusicPlayer.playShuffled(songs, false); // the same songs: the queue is reused, the next list resets it
        assertTrue(MusicPlayer.resetQueueOnPlay);

        List<String> sent = new ArrayList<>();
        // Every broadcast sent since launch; each of the five actions must appear at least once.
        for (Intent i : shadowOf(app).getBroadcastIntents()) sent.add(i.getAction());
        for (String action : new String[]{MusicService.PLAY_STATE_CHANGED, MusicService.META_CHANGED,
                MusicService.QUEUE_CHANGED, MusicService.SHUFFLE_MODE_CHANGED, MusicService.REPEAT_MODE_CHANGED}) {
            assertTrue(action, sent.contains(action));
        }
        assertTrue(states.containsAll(Arrays.asList(PlaybackState.PREPARING, PlaybackState.PREPARED,
                PlaybackState.STARTED, PlaybackState.PAUSED, PlaybackState.COMPLETED)));
    }

    @Test
    public void notificationShowsSongAndButtonsAct() throws Exception {
        MusicPlayer.playQueue(songs, 0, true);
        settle(20);
        MusicService service = MusicPlayer.service;
        // The player notification is read under id 1, and its title is the current song's title.
        assertEquals(songs.get(0).title, notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Action indexes as this test uses them: 3 moves on from the first song, 1 goes back to
        // it, 0 after a 900 ms seek puts progress back to 0, and 2 toggles pause and play.
        press(3);
        assertPlaying(1);
        assertEquals(songs.get(1).title, notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        press(1);
        assertPlaying(0);
        MusicPlayer.seek(900);
        press(0);
        assertEquals(0, MusicPlayer.getProgress());
        press(2);
        assertFalse(MusicPlayer.isServicePlaying());
        press(2);
        assertTrue(MusicPlayer.isServicePlaying());
        press(2);
        // Pressed while paused, index 3 makes the service stop itself and clears every
        // notification.
        press(3);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, notifications().getActiveNotifications().length);
    }

    @Test
    public void sleepTimerQuitsPlaybackAndService() throws Exception {
        MusicPlayer.playQueue(songs, 0, true);
        settle(20);
        MusicService service = MusicPlayer.service;
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        settle(20);
        // The timer button opens a dialog; setting its bar to 1 and firing onStopTrackingTouch
        // schedules the quit alarm.
        player.findViewById(R.id.ib_player_timer).performClick();
        settle(20);
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.sb_timer);
        bar.setProgress(1);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PendingIntent quit = shadowOf(alarms).getNextScheduledAlarm().operation;
        // The alarm is not left to the clock: its saved Intent is handed to onStartCommand, as the
        // alarm firing would deliver it.
        service.onStartCommand(shadowOf(quit).getSavedIntent(), 0, 1);
        settle(20);
        assertFalse(MusicPlayer.isServicePlaying());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, notifications().getActiveNotifications().length);
    }

    @Test
    public void recreatedServiceRestoresQueue() throws Exception {
        MusicPlayer.playQueue(songs, 1, true);
        settle(20);
        MusicService old = MusicPlayer.service;
        // Destroying the service clears MusicPlayer.service, which the next assertion checks.
        old.onDestroy();
        assertNull(MusicPlayer.service);
        MusicService fresh = Robolectric.buildService(MusicService.class).create().get();
        // The host now binds to the new service; pausing and resuming MainActivity makes it bind
        // again, and the queue, index 1 and current song must come back unchanged.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                fresh.onBind(new Intent(app, MusicService.class)));
        main.pause().resume();
        settle(20);
        assertSame(fresh, MusicPlayer.service);
        assertNotSame(old, fresh);
        assertEquals(ids(songs), ids(MusicPlayer.getQueue()));
        assertEquals(1, MusicPlayer.getCurrentPosition());
        assertEquals(songs.get(1).cursorId, MusicPlayer.getCurrentSong().cursorId);
    }

    @Test
    public void playedSongsAreKeptAndResume() throws Exception {
        // Played positions are saved, and the third song is stored as an audiobook, so its seek
        // position has its own row.
        AppPreferences.setSavePlayedSong(app, true);
        AudioBook book = new AudioBook();
        book.setTrackId(songs.get(2).cursorId);
        dao().saveAudioBooks(Collections.singletonList(book));
        MusicPlayer.playQueue(songs, 0, true);
        settle(20);
        // Starting playback records the song in history and puts it first among the most played.
        assertTrue(dao().isExistSongInHistory(songs.get(0).cursorId));
        assertEquals(songs.get(0).cursorId, MostPlayedProvider.getSongs(app).get(0).cursorId);

        MusicPlayer.seek(800);
        idle(0);
        MusicPlayer.playNext();
        idle(0);
        MusicPlayer.previous();
        idle(0);
        assertPlaying(0);
        // After seek, next and previous, the first song resumes near 800 ms (within 50), so its
        // position was kept on leaving it.
        assertEquals(800, MusicPlayer.getProgress(), 50);

        MusicPlayer.playAt(2);
        idle(0);
        MusicPlayer.seek(600);
        idle(0);
        MusicPlayer.pause();
        // Pausing the audiobook song writes its position, about 600 ms, into its AudioBook row.
        assertEquals(600, dao().getAnAudioBook(songs.get(2).cursorId).getSeekPos(), 50);
    }

    private void press(int action) throws Exception {
        // Takes the notification action at the given index and delivers its saved Intent to the
        // service, then settles for two seconds.
        Intent intent = shadowOf(notification().actions[action].actionIntent).getSavedIntent();
        MusicPlayer.service.onStartCommand(intent, 0, 1);
        settle(20);
    }

    private Notification notification() {
        return shadowOf(notifications()).getNotification(1);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void assertPlaying(int index) {
        assertEquals(songs.get(index).cursorId, MusicPlayer.getCurrentSong().cursorId);
    }

    /**
     * Fetched on every call rather than stored, so it always uses the current helper.
     */
    private static GreenDAOHelper dao() {
        return DatabaseManager.getInstance().getGreenDAOHelper();
    }

    private static List<Integer> ids(List<Song> list) {
        List<Integer> ids = new ArrayList<>();
        for (Song s : list) ids.add(s.cursorId);
        return ids;
    }

    private static List<Integer> sorted(List<Integer> list) {
        List<Integer> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    private static void idle(long millis) {
        // A zero delay runs only tasks that are ready; otherwise the clock moves millis+1 ms, so a
        // task due exactly at millis also runs.
        if (millis == 0) shadowOf(Looper.getMainLooper()).idle();
        else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 1));
    }

}
