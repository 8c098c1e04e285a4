/*
 * Robolectric tests that drive the settings tab of MainActivity by clicking its rows, then check
 * stored preferences, the other tabs, started activities, dialogs and registered receivers. setUp
 * adds an accelerometer before installing the test library and building the activity, then
 * registers the test on the default EventBus so onEvent records each posted event type; tearDown
 * unregisters it. Helpers find fragments among the activity's top-level fragments, click views in
 * the settings view, and idle the main looper so posted work runs before the assertions. Tests
 * that rebuild the activity call start again, and theme tests clear ThemeManager's static instance
 * around each rebuild so a cached theme is not reused.
 */
package com.search.music.ui.settings;

import static com.search.music.TestLibrary.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.TestLibrary;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Song;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.album.list.AlbumFragment;
import com.search.music.ui.exclude.ExcludeSongActivity;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.main.RemoveAdsActivity;
import com.search.music.ui.songs.SongsFragment;
import com.search.music.ui.theme.ChangeThemeActivity;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.ui.theme.ThemeStyle;
import com.sound.music.mp3.musicplayer.R;
import com.utility.SharedPreference;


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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in arrival order by onEvent, so a test can compare it with an exact list of event
     * types.
     */
    private final List<MusicEvent> events = new ArrayList<>();
    /**
     * Folder returned by TestLibrary.install; the rescan test copies a file inside it.
     */
    private File music;
    /**
     * Kept so tests can pause and resume the activity and read the activity again after a restart.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GreenDAOHelper db;

    @Before
    public void setUp() throws Exception {
        // The sensor is added before the activity exists; the shake test later fetches it with
        // getDefaultSensor to send readings.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        music = TestLibrary.install();
        start();
        db = DatabaseManager.getInstance().getGreenDAOHelper();
        // Registering after start means events posted while the activity starts up are not
        // recorded; events only holds what the test's own actions cause.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // The event type is stored rather than the event, so assertions compare types with equals.
        events.add(event.getType());
    }

    private void start() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so the settings fragment
        // has a view.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }


    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that time,
        // for code that posts delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the first matching top-level fragment or null; child fragments are not searched.
     */
    private Fragment tab(Class<?> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return f;
        return null;
    }

    private View settings() {
        return tab(SettingsFragment.class).getView();
    }

    private void tap(int id) {
        // The click is followed by idling the main looper so handlers the click posts have run
        // before the test checks anything.
        settings().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean checked(int id) {
        return ((CompoundButton) settings().findViewById(id)).isChecked();
    }

    private List<String> songTitles() {
        List<String> titles = new ArrayList<>();
        // Titles come from the database with the stored sort order, and the next check ties the
        // list adapter's count to that database count.
        for (Song s : db.getSongList(AppPreferences.getSongSortBy(app), true)) titles.add(s.getTitle());
        RecyclerView rv = tab(SongsFragment.class).getView().findViewById(R.id.rv_songs);
        assertEquals(titles.size(), rv.getAdapter().getItemCount());
        return titles;
    }

    private MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void layout(RecyclerView rv) {
        // RecyclerView only creates child views after measure and layout; exact 320 by 1000 specs
        // give the rows room, so getChildAt works.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 1000);
    }

    @Test
    public void switchesShowStoredState() throws Exception {
        // Preferences are stored before start, so the new activity reads them when it builds the
        // switches; the lock screen preference stays unset and must show off.
        AppPreferences.setGridAlbum(app, true);
        AppPreferences.setOnOffFadeVolume(app, true);
        AppPreferences.setOnOffShakeHand(app, true);
        AppPreferences.setSavePlayedSong(app, true);
        AppPreferences.setOnOffHideSong(app, true);
        start();
        assertTrue(checked(R.id.tg_album_type) && checked(R.id.tg_fade_volume) && checked(R.id.tg_shake_change_song)
                && checked(R.id.sw_hide_song) && checked(R.id.sw_remember_played_position));
        assertFalse(checked(R.id.tg_play_lockscreen));
    }

    @Test
    public void albumGridRowSwitchesAlbumsTabOnce() {
        tap(R.id.ll_settings_album_type);
        assertTrue(checked(R.id.tg_album_type) && AppPreferences.isGridAlbum(app));
        RecyclerView albums = tab(AlbumFragment.class).getView().findViewById(R.id.rv_albums);
        assertTrue(albums.getLayoutManager() instanceof GridLayoutManager);
        // Exactly one GRID_VIEWS event is expected, so the row must not post it twice.
        assertEquals(Collections.singletonList(MusicEvent.GRID_VIEWS), events);
    }

    @Test
    public void fadeVolumeRowStoresSetting() {
        tap(R.id.ll_settings_fade_volume);
        assertTrue(checked(R.id.tg_fade_volume) && AppPreferences.isOnOffFadeVolume(app));
    }

    @Test
    public void shakeRowChangesSongOnShake() {
        // Plays the whole library from index 0; the 200 ms idle lets playback start before the
        // shake.
        MusicPlayer.playQueue(db.getSongList(), 0, true);
        idle(200);
        tap(R.id.ll_settings_shake_change_song);
        assertTrue(checked(R.id.tg_shake_change_song) && AppPreferences.isOnOffShakeHand(app));
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // One reading on the x axis is sent to every registered listener; the assertion then
        // expects the queue to have moved from index 0 to 1.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{40, 0, 0}).build());
        idle(200);
        assertEquals(1, MusicPlayer.getCurrentPosition());
    }

    @Test
    public void lockScreenRowAsksOverlayPermissionThenEnables() {
        // Without overlay permission the tap must open the system overlay permission screen and
        // leave the preference off.
        ShadowSettings.setCanDrawOverlays(false);
        tap(R.id.ll_settings_play_on_screen);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(AppPreferences.isOnOffPlayLockscreen(app));
        ShadowSettings.setCanDrawOverlays(true);
        // Pausing and resuming stands for returning from the permission screen; the switch stays
        // off, so granting alone does not enable the feature.
        controller.pause().resume();
        assertFalse(checked(R.id.tg_play_lockscreen));
        tap(R.id.ll_settings_play_on_screen);
        assertTrue(checked(R.id.tg_play_lockscreen) && AppPreferences.isOnOffPlayLockscreen(app));
        // Enabling registers exactly one screen-on receiver and disabling removes it, so repeated
        // toggles leave none behind.
        assertTrue(screenOnReceivers() == 1);
        tap(R.id.ll_settings_play_on_screen);
        assertFalse(checked(R.id.tg_play_lockscreen) || AppPreferences.isOnOffPlayLockscreen(app));
        assertEquals(0, screenOnReceivers());
    }

    private int screenOnReceivers() {
        int n = 0;
        // Counts every registered receiver whose filter has ACTION_SCREEN_ON.
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
            if (w.intentFilter.hasAction(Intent.ACTION_SCREEN_ON)) n++;
        return n;
    }

    @Test
    public void rememberPositionOffClearsStoredPositions() {
        long id = db.getSongList().get(0).getId();
        // The first tap turns position saving on; a position of 1500 is then stored so the second
        // tap can be shown to delete it.
        tap(R.id.sw_remember_played_position);
        assertTrue(AppPreferences.isSavePlayedSong(app));
        db.addSongInPlayedPosition(id, 1500);
        tap(R.id.sw_remember_played_position);
        assertFalse(AppPreferences.isSavePlayedSong(app) || db.isExistSongInPlayedPosition(id));
    }

    @Test
    public void hideShortSongsDialogDropsShorterSongs() {
        tap(R.id.ll_settings_hide_song);
        // The duration dialog is a child fragment of the settings fragment, found by its tag.
        View dialog = ((ChooseTimeToHideSongDialog) tab(SettingsFragment.class).getChildFragmentManager()
                .findFragmentByTag("choose_duration")).getView();
        ((SeekBar) dialog.findViewById(R.id.sb_hide_song_time)).setProgress(2);
        // Progress 2 is expected to store 3000 ms; every library song but Evening Tide must then
        // be hidden.
        dialog.findViewById(R.id.btn_ok).performClick();
        idle(100);
        assertTrue(checked(R.id.sw_hide_song));
        assertEquals(3000, AppPreferences.getDurationHideSong(app));
        assertEquals(Collections.singletonList("Evening Tide"), songTitles());
    }

    @Test
    public void rescanListsNewFiles() throws Exception {
        // Copying the third file under a new name gives the library a fourth file on disk that the
        // database does not yet have.
        Files.copy(new File(music, "03-city-rain.mp3").toPath(), new File(music, "04-city-rain.mp3").toPath());
        tap(R.id.ll_settings_scan_music);
        settle();
        // The scan work is given up to 5 seconds of looper time before the list is read.
        idle(5000);
        assertEquals(4, songTitles().size());
        assertTrue(events.contains(MusicEvent.SONG_LIST_CHANGED));
    }

    @Test
    public void excludedSongsAreListedAndBroughtBack() {
        // Excluding the first song leaves two of the three; the exclude screen must list it and
        // the save must bring the count back to three.
        db.excludeSongs(new ArrayList<>(db.getSongList().subList(0, 1)), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, songTitles().size());
        tap(R.id.ll_settings_exclude_songs);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ExcludeSongActivity exclude = Robolectric.buildActivity(ExcludeSongActivity.class, intent).setup().get();
        RecyclerView rv = exclude.findViewById(R.id.rv_exclude_song);
        layout(rv);
        assertEquals("City Rain", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_item_song_title)).getText().toString());
        rv.getChildAt(0).performClick();
        shadowOf(exclude).clickMenuItem(R.id.action_save);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, songTitles().size());
    }

    /** Opens the language list with the country lookup sent to a closed port of this machine (no network). */
    private MaterialDialog languageDialog() throws InterruptedException {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        Object before = ShadowDialog.getLatestDialog();
        try {
            tap(R.id.ll_settings_language);
            // Polls up to 30 times at 100 ms, about 3 seconds, until a new MaterialDialog is the
            // latest dialog, idling the looper each round so a posted show can run.
            for (int i = 0; i < 30 && (ShadowDialog.getLatestDialog() == before || !(ShadowDialog.getLatestDialog() instanceof MaterialDialog)); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Cleared in finally so later tests never run with the proxy set, even if the tap
            // throws.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        return latestDialog();
    }

    /** Picks a row of the language list, waits out the restart and checks a tab title, a settings row and the mini player. */
    private void pickLanguage(String row, String songsTab, String languageRow, String previous) throws InterruptedException {
        MaterialDialog dialog = languageDialog();
        // The list must hold exactly these three entries in this order before the row is looked up
        // by name.
        assertEquals("[Auto, English, Français]", dialog.getItems().toString());
        dialog.setSelectedIndex(dialog.getItems().indexOf(row));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The 3100 ms idle covers the delayed restart; the old activity must be destroyed, so the
        // controller's current activity is read again.
        idle(3100);
        assertTrue(activity.isDestroyed());
        activity = controller.get();
        settle(5);
        // Tab title, settings row prefix and mini player description each come from resources, so
        // all three show the chosen language.
        assertEquals(songsTab, ((ViewPager) activity.findViewById(R.id.pager_main)).getAdapter().getPageTitle(0).toString());
        assertTrue(((TextView) settings().findViewById(R.id.tv_settings_language)).getText().toString().startsWith(languageRow + " - "));
        assertEquals(previous, activity.findViewById(R.id.iv_playing_prev).getContentDescription().toString());
    }

    @Test
    public void languageListOffersShippedLanguagesAndPickRestartsInIt() throws Exception {
        pickLanguage("Français", "Chansons", "Langue", "Préc.");
        assertEquals("fr", AlphabetSettings.getLanguage(app));
        pickLanguage("English", "Songs", "Language", "Prev");
        // With the device set to French, Auto must follow the device and show French text.
        RuntimeEnvironment.setQualifiers("+fr");
        pickLanguage("Auto", "Chansons", "Langue", "Préc.");
    }

    @Test
    public void languageListShowsLocalLanguageOnce() throws Exception {
        // With a French SIM country, Français must appear once at index 2; the set comparison
        // fails on any repeated entry.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        List<CharSequence> items = languageDialog().getItems();
        assertEquals("Français", items.get(2).toString());
        assertEquals(items.size(), new HashSet<>(items).size());
    }

    @Test
    public void tabsDialogKeepsSettingsRefusesSingleTabAndReloadsTabs() {
        tap(R.id.ll_settings_hiden_tabs);
        MaterialDialog dialog = latestDialog();
        RecyclerView list = dialog.getRecyclerView();
        layout(list);
        // Clicking row 5 leaves all six rows selected, so that row cannot be unchecked.
        list.getChildAt(5).performClick();
        assertEquals(6, dialog.getSelectedIndices().length);
        // Rows 1 to 4 are unchecked, leaving rows 0 and 5; unchecking row 0 would leave a single
        // tab, so a toast refuses it and two rows stay selected.
        for (int i = 1; i <= 4; i++) list.getChildAt(i).performClick();
        list.getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.s_number_tab_need_greater_1), ShadowToast.getTextOfLatestToast());
        assertEquals(2, dialog.getSelectedIndices().length);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.pager_main);
        // After saving, the pager holds the two kept tabs, with Settings second.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Settings", pager.getAdapter().getPageTitle(1).toString());
        assertNotNull(settings());
    }

    @Test
    public void sleepTimerStoresDeadlineAndSchedulesStop() {
        tap(R.id.ll_settings_sleep_timer);
        View view = ShadowDialog.getLatestDialog().findViewById(R.id.sb_timer);
        ((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.sw_duration)).setChecked(true);
        SeekBar bar = (SeekBar) view;
        bar.setProgress(30);
        // setProgress alone does not call onStopTrackingTouch, so it is called directly to make
        // the dialog store the timer.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // 30 minutes is 30 × 60000 = 1,800,000 ms; the clock does not move between store and
        // check, so the difference is exact.
        assertEquals(30 * 60000, AppPreferences.getTimerSong(app) - SystemClock.elapsedRealtime());
        assertNotNull(shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void themesSaveAppliesHighlightedThemeNowAndAfterRestart() throws Exception {
        tap(R.id.ll_settings_themes);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ChangeThemeActivity themes = Robolectric.buildActivity(ChangeThemeActivity.class, intent).setup().get();
        RecyclerView grid = themes.findViewById(R.id.rv_themes);
        layout(grid);
        // The theme grid lists 15 themes; the row at index 2 is picked and saved.
        assertEquals(15, grid.getAdapter().getItemCount());
        grid.getChildAt(2).performClick();
        shadowOf(themes).clickMenuItem(R.id.action_save);
        shadowOf(Looper.getMainLooper()).idle();
        int color = ContextCompat.getColor(app, R.color.theme_2_right);
        // The picked theme must colour the status bar of the running activity at once.
        assertEquals(color, activity.getWindow().getStatusBarColor());
        // Clearing the singleton makes the rebuilt activity read the stored theme again instead of
        // a cached one; it is cleared again so later tests start fresh.
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
        start();
        assertEquals(color, activity.getWindow().getStatusBarColor());
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
    }

    @Test
    public void savedThemeNoLongerListedFallsBackToDefault() throws Exception {
        // A stored name the grid does not match must leave the first row shown as selected.
        SharedPreference.setString(AlphabetSettings.getPreferences(app), "com.sound.music.mp3.musicplayerNEW_THEME_NEWSELECTED", "theme_10");
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
        start();
        tap(R.id.ll_settings_themes);
        ChangeThemeActivity themes = Robolectric.buildActivity(ChangeThemeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView grid = themes.findViewById(R.id.rv_themes);
        layout(grid);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.rbSelected).getVisibility());
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
    }

    @Test
    public void randomThemePicksAmongAllThemes() {
        ThemeManager manager = new ThemeManager();
        // The theme at index 14 is the random choice; 300 selections must reach 14 distinct names,
        // that is every other theme.
        ThemeStyle random = manager.getThemes().get(14);
        Set<String> picked = new HashSet<>();
        for (int i = 0; i < 300; i++) {
            manager.setSelectedTheme(random);
            picked.add(manager.getCurrentTheme().name);
        }
        assertEquals(14, picked.size());
    }

    @Test
    public void rememberPositionNoteShows() {
        tap(R.id.iv_settings_remember_position_info);
        // The info icon opens a dialog whose text is the remember-position detail string.
        assertEquals(activity.getString(R.string.s_remember_position_detail), latestDialog().getContentView().getText().toString());
    }

    @Test
    public void versionLabelShowsAppVersion() {
        // The label combines the Version prefix with the app's version name.
        assertEquals("Version 20.0", ((TextView) settings().findViewById(R.id.tv_settings_version)).getText().toString());
    }

    @Test
    public void removeAdsRowOpensRemoveAdsScreen() {
        tap(R.id.ll_settings_get_pro_version);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemoveAdsActivity.class.getName(), intent.getComponent().getClassName());
        RemoveAdsActivity screen = Robolectric.buildActivity(RemoveAdsActivity.class, intent).setup().get();
        // The remove-ads screen must show its watch-video choice.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_choice_view_video).getVisibility());
    }
}
