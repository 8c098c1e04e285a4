/*
 * Robolectric tests that check each home-screen widget provider shows the current song and wires
 * its buttons and configure dialog to the music service. setUp installs the test library and
 * starts MainActivity. It then writes a red cover for the first song, plays the queue, pauses it
 * halfway through the first track, and creates one widget per provider. The ids array is indexed
 * in step with PROVIDERS and DIALOGS. Tests read the rendered widget views through
 * ShadowAppWidgetManager. The click helper turns each button press into a service start intent and
 * hands it to the service's onStartCommand itself.
 */
package com.search.music.pservices.appwidgets;

import static com.search.music.TestLibrary.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.search.music.TestLibrary;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicPlayer;
import com.search.music.pservices.MusicService;
import com.search.music.pservices.appwidgets.base.AppWidgetBase;
import com.search.music.ui.main.MainActivity;
import com.sound.music.mp3.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    /**
     * PROVIDERS, DIALOGS and ids are parallel arrays: DIALOGS[i] is the configure activity for
     * PROVIDERS[i], and ids[i] is the widget created for it in setUp, so reordering one array
     * means reordering the others.
     */
    private static final AppWidgetBase[] PROVIDERS = {AppWidget_4x1_Card.getInstance(), AppWidget_4x1_Classic.getInstance(),
            AppWidget_4x2.getInstance(), AppWidget_4x5.getInstance(), AppWidget_5x1.getInstance(),
            AppWidget_5x2.getInstance(), AppWidget_5x5.getInstance()};
    private static final Class<?>[] DIALOGS = {Act_4x1_Card_DialogBlurActivity.class, Act_4x1_Classic_DialogBlurActivity.class,
            Act_4x2_DialogBlurActivity.class, Act_4x5_DialogBlurActivity.class, Act_5x1_DialogBlurActivity.class,
            Act_5x2_DialogBlurActivity.class, Act_5x5_DialogBlurActivity.class};

    private Application app;
    private ShadowAppWidgetManager widgets;
    private List<Song> songs;
    /**
     * Widget ids returned by createWidget, filled in setUp and read by every test and by stale().
     */
    private final int[] ids = new int[PROVIDERS.length];

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestLibrary.install();
        // The activity is built and settled before the song list is read, so the list reflects
        // whatever the activity's startup has loaded.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle(20);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        songs = DatabaseManager.getInstance().getGreenDAOHelper().getSongList();
        // Sorting by file path gives a fixed order, so songs.get(0) and songs.get(1) are the same
        // songs on every run; the button test relies on next and previous landing on exactly those
        // two.
        songs.sort((a, b) -> a.data.compareTo(b.data));
        // the cover editor's result: a red cover for the first song
        File cover = new File(DatabaseManager.getInstance().getCoverPhotoPath().toString(), songs.get(0).cursorId + ".jpg");
        cover.getParentFile().mkdirs();
        // A 64x64 bitmap filled with pure red: the provider test samples only the centre pixel of
        // each widget image, so any scaling of the cover still yields Color.RED.
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Marking the first song as having its own photo is what the red-pixel assertion depends
        // on; without it the widgets would not be expected to show the file just written.
        songs.get(0).setCphoto(true);
        // Playing from index 0 and then pausing at half the duration gives the state the provider
        // test asserts: play icon shown, progress near 50, and start and end times ending in ":01"
        // and ":02".
        MusicPlayer.playQueue(songs, 0, true);
        settle(20);
        MusicPlayer.pause();
        MusicPlayer.seek(MusicPlayer.getDuration() / 2);
        // Drains queued main-thread work so the pause and seek have taken effect before any widget
        // is created.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < PROVIDERS.length; i++) {
            // createWidget instantiates the provider class and inflates its layout; the 300 ms
            // idle and the settle that follow let posted updates reach the widgets before the
            // tests read them.
            ids[i] = widgets.createWidget(PROVIDERS[i].getClass(), PROVIDERS[i].getLayoutId(app));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle(20);
    }

    @Test
    public void providersShowTheCurrentSong() throws Exception {
        // As the button test shows, one toggle from the starting state gives shuffle on and repeat
        // all, whose active icons are checked below.
        MusicPlayer.toggleShuffle();
        MusicPlayer.toggleRepeat();
        Song song = songs.get(0);
        for (int i = 0; i < PROVIDERS.length; i++) {
            View view = widgets.getViewFor(ids[i]);
            String name = PROVIDERS[i].getWidgetName();
            assertEquals(name, song.title, text(view, R.id.title));
            // Only the prefix is checked, since a layout may append more text after the artist
            // name.
            assertTrue(name, text(view, R.id.text).startsWith(song.artistName));
            assertEquals(name, Color.RED, image(view, R.id.image).getPixel(image(view, R.id.image).getWidth() / 2,
                    image(view, R.id.image).getHeight() / 2));
            // Playback is paused after setUp, so every widget must show the play icon rather than
            // pause.
            assertTrue(name, shows(view, R.id.button_toggle_play_pause, R.drawable.ic_play_widget_active));
            // Only some layouts contain shuffle, repeat, progress, time or position views; a null
            // findViewById skips those checks for that provider.
            if (view.findViewById(R.id.ib_shuffle) != null) {
                assertTrue(name, shows(view, R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active));
                assertTrue(name, shows(view, R.id.ib_repeat, R.drawable.ic_repeatall_widget_active));
            }
            if (view.findViewById(R.id.pb_playing_song) != null) {
                // The delta of 2 accepts any progress from 48 to 52 around the halfway seek.
                assertEquals(name, 50, ((ProgressBar) view.findViewById(R.id.pb_playing_song)).getProgress(), 2);
            }
            if (view.findViewById(R.id.endTime) != null) {
                assertTrue(name, text(view, R.id.endTime).endsWith(":02"));
                assertTrue(name, text(view, R.id.startTime).endsWith(":01"));
            }
            if (view.findViewById(R.id.position) != null) {
                // "1/3" is the first song of a three-song queue, since the whole library was
                // queued from index 0.
                assertEquals(name, "1/3", text(view, R.id.position));
            }
        }
        // Resuming must switch every widget, not just one, to the pause icon.
        MusicPlayer.resumePlayback();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : ids) {
            assertTrue(shows(widgets.getViewFor(id), R.id.button_toggle_play_pause, R.drawable.ic_pause_widget));
        }
    }

    @Test
    public void buttonsSendTheServiceItsActions() {
        // Per widget the sequence play, next, previous, pause ends paused on songs.get(0), so the
        // next widget starts from the same state. Shuffle is clicked twice and repeat three times
        // in total, so each mode is stepped on past its asserted value before the next widget
        // repeats the sequence.
        for (int id : ids) {
            View view = widgets.getViewFor(id);
            click(view, R.id.button_toggle_play_pause);
            assertTrue(MusicPlayer.isServicePlaying());
            click(view, R.id.button_next);
            assertEquals(songs.get(1).cursorId, MusicPlayer.getCurrentSong().cursorId);
            click(view, R.id.button_prev);
            assertEquals(songs.get(0).cursorId, MusicPlayer.getCurrentSong().cursorId);
            click(view, R.id.button_toggle_play_pause);
            assertTrue(!MusicPlayer.isServicePlaying());
            if (view.findViewById(R.id.ib_shuffle) != null) {
                click(view, R.id.ib_shuffle);
                assertEquals(MusicService.SHUFFLE_MODE_SHUFFLE, MusicPlayer.getShuffleState());
                click(view, R.id.ib_shuffle);
                click(view, R.id.ib_repeat);
                assertEquals(MusicService.REPEAT_MODE_ALL, MusicPlayer.getRepeatMode());
                click(view, R.id.ib_repeat);
                click(view, R.id.ib_repeat);
            }
            // Clearing first makes getNextStartedActivity return the activity launched by this
            // image click and not an earlier one.
            shadowOf(app).clearNextStartedActivities();
            view.findViewById(R.id.image).performClick();
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        }
    }

    @Test
    public void configureDialogsUpdateTheirWidget() {
        for (int i = 0; i < PROVIDERS.length; i++) {
            // Overwriting the title with "-" first means the final title assertion can pass only
            // if the dialog caused a fresh update.
            stale(i);
            Intent intent = new Intent(app, DIALOGS[i]).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[i]);
            Activity dialog = Robolectric.buildActivity(DIALOGS[i].asSubclass(Activity.class), intent).setup().get();
            // Cleared after the dialog is built, so the loop below sees only the broadcasts sent
            // by the click.
            shadowOf(app).clearBroadcastIntents();
            ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
            // The 60 ms idle runs the dialog's posted work, so it has finished and sent its
            // broadcasts before the asserts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            assertTrue(dialog.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
            assertEquals(ids[i], shadowOf(dialog).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            Intent update = null;
            Intent provider = null;
            // If an action was broadcast more than once, the last one sent is the one checked.
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if (MusicService.APP_WIDGET_UPDATE.equals(sent.getAction())) update = sent;
                if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction())) provider = sent;
            }
            assertNotNull(update);
            assertEquals(PROVIDERS[i].getWidgetName(), update.getStringExtra(MusicService.EXTRA_APP_WIDGET_NAME));
            assertEquals(ids[i], update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
            assertEquals(PROVIDERS[i].getClass().getName(), provider.getComponent().getClassName());
            assertEquals(songs.get(0).title, text(widgets.getViewFor(ids[i]), R.id.title));
        }
    }

    @Test
    public void appWidgetUpdateReceiverUpdatesTheNamedWidget() {
        for (int i = 0; i < PROVIDERS.length; i++) {
            stale(i);
            // setPackage limits delivery to this app's receivers; the idle below runs the
            // broadcast so the widget is redrawn before the title is read.
            app.sendBroadcast(new Intent(MusicService.APP_WIDGET_UPDATE).setPackage(app.getPackageName())
                    .putExtra(MusicService.EXTRA_APP_WIDGET_NAME, PROVIDERS[i].getWidgetName())
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{ids[i]}));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PROVIDERS[i].getWidgetName(), songs.get(0).title, text(widgets.getViewFor(ids[i]), R.id.title));
        }
    }

    // a widget whose shown song is out of date
    private void stale(int i) {
        // The RemoteViews sets only the title, so the widget's title reads "-" until a provider
        // pushes the real song again; the assert makes sure the stale state took hold.
        RemoteViews views = new RemoteViews(app.getPackageName(), PROVIDERS[i].getLayoutId(app));
        views.setTextViewText(R.id.title, "-");
        AppWidgetManager.getInstance(app).updateAppWidget(ids[i], views);
        assertEquals("-", text(widgets.getViewFor(ids[i]), R.id.title));
    }

    /**
     * Robolectric records started services without running them, so the intent sent by the
     * button's click is fetched and passed to the live service's onStartCommand directly. The idle
     * then applies any main-thread work it posted. Clearing first keeps an older intent from being
     * picked up.
     */
    private void click(View widget, int button) {
        shadowOf(app).clearStartedServices();
        widget.findViewById(button).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        MusicPlayer.service.onStartCommand(sent, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shows(View widget, int id, int drawable) {
        // Both drawables must be BitmapDrawables, or the casts here and in image() throw; sameAs
        // compares size, config and pixels.
        Bitmap expected = ((BitmapDrawable) app.getDrawable(drawable)).getBitmap();
        return image(widget, id).sameAs(expected);
    }

    private static Bitmap image(View widget, int id) {
        return ((BitmapDrawable) ((ImageView) widget.findViewById(id)).getDrawable()).getBitmap();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

}
