/*
 * Plays a queue of songs through one MediaPlayer, keeping the order being played next to its
 * unshuffled original so that shuffle can be turned off again. Songs are loaded by openCurrent,
 * which resets the player and prepares it asynchronously; onPrepared applies pendingSeek and
 * starts playback through play when playWhenPrepared was set. Most queue and state changes end in
 * notifyChange, which broadcasts, saves the queue on queue or song changes, and refreshes the
 * media session, the notification and the widgets. onCreate restores the queue, either from a
 * recreated instance or from preferences, and release is the single teardown that saves the state
 * and frees the player.
 */
package com.search.music.pservices;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.Song;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.events.PlaybackState;
import com.search.music.events.PlaybackStateEvent;
import com.search.music.pservices.appwidgets.AppWidget_4x1_Card;
import com.search.music.pservices.appwidgets.AppWidget_4x1_Classic;
import com.search.music.pservices.appwidgets.AppWidget_4x2;
import com.search.music.pservices.appwidgets.AppWidget_4x5;
import com.search.music.pservices.appwidgets.AppWidget_5x1;
import com.search.music.pservices.appwidgets.AppWidget_5x2;
import com.search.music.pservices.appwidgets.AppWidget_5x5;
import com.search.music.pservices.appwidgets.base.AppWidgetBase;
import com.search.music.pservices.loader.MostPlayedProvider;
import com.search.music.pservices.notification.BaseNotification;
import com.search.music.pservices.notification.CompactNotification;
import com.search.music.pservices.notification.RichNotification;
import com.search.music.ui.audiobook.AudioBookUtils;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays the queue with a MediaPlayer. Every change is sent as a broadcast named
 * "com.sound.music.mp3.musicplayer.<what>" (ServiceBoundActivity listens to them), as a
 * PlaybackStateEvent on EventBus, to the notification and to the placed widgets.
 * All members are called on the main thread.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Every action string below is built on this prefix; onStartCommand matches it for the
     * notification's buttons, and notifyChange sends broadcasts with these names, limited to this
     * app's package.
     */
    public static final String ACTION_PREFIX = "com.sound.music.mp3.musicplayer.";
    public static final String PLAY_STATE_CHANGED = ACTION_PREFIX + "playstatechanged";
    public static final String META_CHANGED = ACTION_PREFIX + "metachanged";
    public static final String QUEUE_CHANGED = ACTION_PREFIX + "queuechanged";
    public static final String SHUFFLE_MODE_CHANGED = ACTION_PREFIX + "shufflemodechanged";
    public static final String REPEAT_MODE_CHANGED = ACTION_PREFIX + "repeatmodechanged";
    public static final String THEME_CHANGED = ACTION_PREFIX + "themechanged";
    public static final String ACTION_TOGGLE_SHUFFLE = ACTION_PREFIX + "toggleshuffle";
    public static final String ACTION_TOGGLE_REPEAT = ACTION_PREFIX + "togglerepeat";
    public static final String APP_WIDGET_UPDATE = ACTION_PREFIX + "appwidgetupdate";
    /**
     * Key of the widget name that widgetIntentReceiver reads; its value must be one of the names
     * getWidget knows.
     */
    public static final String EXTRA_APP_WIDGET_NAME = "com.sound.music.mp3.musicplayerapp_widget_name";

    /**
     * These values are stored as plain ints by savePlaybackState and read back by restoreQueue.
     */
    public static final int SHUFFLE_MODE_NONE = 0;
    public static final int SHUFFLE_MODE_SHUFFLE = 1;
    /**
     * toggleRepeat cycles through these with modulo 3, so the three values must stay 0, 1 and 2 in
     * this order.
     */
    public static final int REPEAT_MODE_NONE = 0;
    public static final int REPEAT_MODE_ALL = 1;
    public static final int REPEAT_MODE_THIS = 2;

    /**
     * Prefix of every preference key in savePlaybackState and restoreQueue; changing it loses the
     * saved queue.
     */
    private static final String PREF = "com.sound.music.mp3.musicplayer";
    /**
     * One fade takes 10 steps of 50 ms, about half a second, with the volume moving in tenths
     * between 0 and 1.
     */
    private static final int FADE_STEPS = 10;
    private static final int FADE_STEP_MS = 50;

    /**
     * The instance that MusicPlayer.recreateService dropped; the next one takes over its queue.
     */
    public static MusicService previousInstance;

    private final IBinder binder = new ServiceBinder();
    /**
     * Runs the fade steps on the main thread; those steps carry FADE_TOKEN so they can be
     * cancelled on their own, while release clears everything.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * playingQueue is the order actually played and position indexes it (-1 for none);
     * originalPlayingQueue keeps the order from before shuffling, so that setShuffleMode can
     * restore it.
     */
    private List<Song> playingQueue = new ArrayList<>();
    private List<Song> originalPlayingQueue = new ArrayList<>();
    private int position = -1;
    private int shuffleMode = SHUFFLE_MODE_NONE;
    private int repeatMode = REPEAT_MODE_NONE;

    private MediaPlayer player;
    /**
     * prepared is true only between onPrepared and the next reset or release; calls to the player
     * that need a loaded file check it first.
     */
    private boolean prepared;
    /**
     * playWhenPrepared makes onPrepared start playback; pendingSeek is the position onPrepared
     * applies, and it is also reported as progress while nothing is loaded.
     */
    private boolean playWhenPrepared;
    private int pendingSeek;
    private PlaybackState state = PlaybackState.STOPPED;
    /**
     * cursorId of the last song counted in history; a resume after a pause does not count again,
     * and onCompletion clears it so that a repeated song counts once more.
     */
    private int historySongId = -1;
    /**
     * Set once by release; afterwards notifyChange does nothing and needsRecreate reports true.
     */
    private boolean released;
    private boolean autoPlay;

    private AudioManager audioManager;
    private MediaSessionCompat mediaSession;
    private BaseNotification playingNotification;
    private SensorManager sensorManager;
    /**
     * Time in ms of the last shake that changed the song.
     */
    private long lastShake;

    /**
     * Refreshes the widget named in an APP_WIDGET_UPDATE broadcast; an unknown name or missing ids
     * leave it alone.
     */
    private final BroadcastReceiver widgetIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppWidgetBase widget = getWidget(intent.getStringExtra(EXTRA_APP_WIDGET_NAME));
            int[] ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            if (widget != null && ids != null) {
                widget.updateWidget(MusicService.this, ids);
            }
        }
    };

    private final SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Each axis is divided by standard gravity, so the magnitude below is in g; a phone at
            // rest reads about 1.
            float x = event.values[0] / SensorManager.GRAVITY_EARTH;
            float y = event.values[1] / SensorManager.GRAVITY_EARTH;
            float z = event.values[2] / SensorManager.GRAVITY_EARTH;
            // A shake is a pull of more than 2.7 g; one shake changes one song per second at most.
            long now = System.currentTimeMillis();
            // Example: readings of (2, 2, 1) g give a magnitude of 3 and skip a song, unless the
            // last accepted shake was, say, 800 ms ago.
            if (Math.sqrt(x * x + y * y + z * z) > 2.7f && now - lastShake > 1000) {
                lastShake = now;
                // Forced, so the song always changes and the queue wraps at its end whatever the
                // repeat mode is.
                playNext(true);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Bound clients get this very instance and call its methods directly.
     */
    public class ServiceBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    /**************
     * Lifecycle
     **************/

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The one player of the service: openCurrent resets it for each song, and it is freed only
        // in release.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Keeps the CPU awake while playing with the screen off.
        player.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);

        mediaSession = new MediaSessionCompat(this, "MusicService");
        // Media buttons and system controls reach the same methods as the notification's buttons.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                play();
            }

            @Override
            public void onPause() {
                pause(true);
            }

            @Override
            public void onSkipToNext() {
                playNext(true);
            }

            @Override
            public void onSkipToPrevious() {
                previous();
            }

            @Override
            public void onStop() {
                quit();
            }

            @Override
            public void onSeekTo(long pos) {
                seek((int) pos);
            }
        });
        mediaSession.setActive(true);

        // Android 7.0 and later get the compact notification, earlier versions the rich one.
        playingNotification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new CompactNotification() : new RichNotification();
        playingNotification.setService(this);

        IntentFilter filter = new IntentFilter(APP_WIDGET_UPDATE);
        // From API 33 the receiver is registered as not exported, so only this app can send it the
        // update broadcast; release unregisters it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(widgetIntentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(widgetIntentReceiver, filter);
        }
        setAutoPlay(AppPreferences.isOnOffShakeHand(this));

        // Comes last because it calls openCurrent and notifyChange, which need the player, the
        // session and the notification built above.
        restoreQueue();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForegroundService needs startForeground within 5 s; the notification's own buttons
        // come through startService and say so with the extra.
        if (intent == null || intent.getBooleanExtra("KEY_CALL_START_FORGROUNDSERVICE", true)) {
            playingNotification.startForeground();
        }
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                // Each action is the suffix of an intent sent by the notification or the widgets;
                // an unknown action only does the foreground start above.
                case ACTION_PREFIX + "togglepause":
                    if (isPlaying()) pause(true);
                    else play();
                    break;
                case ACTION_PREFIX + "pause":
                    pause(true);
                    break;
                case ACTION_PREFIX + "rewind":
                    previous();
                    break;
                case ACTION_PREFIX + "skip":
                    playNext(true);
                    break;
                case ACTION_PREFIX + "pre10s":
                    // Goes back 10 s, but not below the start: at 6,000 ms it seeks to 0.
                    seek(Math.max(0, getSongProgressMillis() - 10000));
                    break;
                case ACTION_PREFIX + "nextorquitorpause":
                    // Skips while playing; when paused or stopped it ends the service instead.
                    if (isPlaying()) playNext(true);
                    else quit();
                    break;
                case ACTION_PREFIX + "quitorpause":
                // Both actions end the service in the same way.
                case ACTION_PREFIX + "quitservice":
                    quit();
                    break;
                case ACTION_TOGGLE_SHUFFLE:
                    toggleShuffle();
                    break;
                case ACTION_TOGGLE_REPEAT:
                    toggleRepeat();
                    break;
            }
        }
        // The system does not recreate the service after killing it; the next start reads the
        // saved queue from preferences instead.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // quit calls stopSelf, which leads here, and release calls stopSelf again; the released
        // flag keeps the teardown from running twice.
        release();
        super.onDestroy();
    }

    /**
     * Pauses, keeps the state, drops the notification and ends the service (close button, sleep
     * timer). A later bind starts a new one.
     */
    public void quit() {
        // Pauses without fading, so the player is stopped before the service ends; pause also
        // saves the position and the queue.
        pause(false);
        playingNotification.stop();
        stopSelf();
    }

    public void release() {
        if (released) return;
        // Both saves read the player's position, so they have to run before the player is released
        // below.
        rememberPosition();
        savePlaybackState();
        // Set early so that notifyChange, reached through any later call, does nothing.
        released = true;
        // The next bind starts a new service.
        if (MusicPlayer.service == this) MusicPlayer.service = null;
        handler.removeCallbacksAndMessages(null);
        setAutoPlay(false);
        // unregisterReceiver throws when the receiver is not registered; that is logged and the
        // teardown goes on.
        try {
            unregisterReceiver(widgetIntentReceiver);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        playingNotification.stop();
        mediaSession.setActive(false);
        mediaSession.release();
        player.release();
        // With prepared false, isPlaying and the other guarded methods no longer touch the
        // released player.
        prepared = false;
        audioManager.abandonAudioFocus(this);
        stopSelf();
    }

    public boolean needsRecreate() {
        return released;
    }

    /**************
     * Queue
     **************/

    public List<Song> getQueue() {
        // The live list, not a copy: changes made through it bypass originalPlayingQueue and
        // notifyChange.
        return playingQueue;
    }

    public List<Song> getOriginalQueue() {
        return originalPlayingQueue;
    }

    public int getQueueSize() {
        return playingQueue.size();
    }

    public int getPosition() {
        return position;
    }

    public Song getCurrentSong() {
        // Song.EMPTY_SONG is returned for an invalid position, and callers compare it by identity
        // to tell there is no song.
        if (position >= 0 && position < playingQueue.size()) {
            return playingQueue.get(position);
        }
        return Song.EMPTY_SONG;
    }

    public void openQueue(List<Song> queue, int startPosition, boolean startPlaying) {
        // Invalid input is ignored and the current queue stays as it is.
        if (queue == null || queue.isEmpty() || startPosition < 0 || startPosition >= queue.size()) return;
        // Saves the position of the song being left before the queue is replaced.
        rememberPosition();
        originalPlayingQueue = new ArrayList<>(queue);
        playingQueue = new ArrayList<>(queue);
        position = startPosition;
        // Example: with shuffle on, opening 5 songs at 3 puts song 3 first, shuffles the other
        // four behind it and sets position to 0.
        if (shuffleMode == SHUFFLE_MODE_SHUFFLE) {
            shuffleKeepingCurrent();
        }
        notifyChange(QUEUE_CHANGED);
        openCurrent(startPlaying);
    }

    public void clearQueue() {
        // Only the lists and the position change; the loaded file and the player are left alone.
        playingQueue.clear();
        originalPlayingQueue.clear();
        position = -1;
        notifyChange(QUEUE_CHANGED);
    }

    public void resetState() {
        // Saves the current song's position, then keeps the queue but points nowhere and unloads
        // the file.
        rememberPosition();
        position = -1;
        stopPlayer();
    }

    /**
     * Replaces the queued copies of edited songs (matched by cursorId) so the new tags show.
     */
    public void updateSongs(List<Song> songs) {
        // Each song replaces every queued entry with the same cursorId; META_CHANGED also saves
        // the queue and rebuilds the notification.
        for (Song song : songs) {
            replaceSong(playingQueue, song);
            replaceSong(originalPlayingQueue, song);
        }
        notifyChange(META_CHANGED);
    }

    private static void replaceSong(List<Song> queue, Song song) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).cursorId == song.cursorId) {
                queue.set(i, song);
            }
        }
    }

    public void addSong(int index, Song song) {
        // The index is clamped to 0..size. With shuffle on the original order has no matching
        // place, so the song is appended there.
        index = Math.max(0, Math.min(index, playingQueue.size()));
        playingQueue.add(index, song);
        originalPlayingQueue.add(shuffleMode == SHUFFLE_MODE_SHUFFLE ? originalPlayingQueue.size()
                : Math.min(index, originalPlayingQueue.size()), song);
        // Keeps the same song current: with position 2, a song inserted at 2 takes that place and
        // the current one moves to 3.
        if (index <= position) position++;
        notifyChange(QUEUE_CHANGED);
    }

    public void addSong(Song song) {
        // Appending never shifts the position.
        playingQueue.add(song);
        originalPlayingQueue.add(song);
        notifyChange(QUEUE_CHANGED);
    }

    public void addSongs(int index, List<Song> songs) {
        index = Math.max(0, Math.min(index, playingQueue.size()));
        playingQueue.addAll(index, songs);
        originalPlayingQueue.addAll(shuffleMode == SHUFFLE_MODE_SHUFFLE ? originalPlayingQueue.size()
                : Math.min(index, originalPlayingQueue.size()), songs);
        // Example: with position 4, inserting 3 songs at 1 moves the current song to 7.
        if (index <= position) position += songs.size();
        notifyChange(QUEUE_CHANGED);
    }

    public void addSongs(List<Song> songs) {
        playingQueue.addAll(songs);
        originalPlayingQueue.addAll(songs);
        notifyChange(QUEUE_CHANGED);
    }

    public void removeSong(Song song) {
        // Removes every entry whose cursorId matches, not just the first one.
        removeSongs(Collections.singletonList(song));
    }

    public void removeSongs(List<Song> songs) {
        int currentCursorId = getCurrentSong().cursorId;
        boolean currentRemoved = false;
        for (Song song : songs) {
            // Goes backwards so that removing an entry does not shift the indexes still to be
            // checked. Example: queue A B C with position 2; removing A moves the position to 1,
            // still on C, so nothing is reloaded.
            for (int i = playingQueue.size() - 1; i >= 0; i--) {
                if (playingQueue.get(i).cursorId == song.cursorId) {
                    if (i < position) position--;
                    else if (i == position) currentRemoved = true;
                    playingQueue.remove(i);
                }
            }
            for (int i = originalPlayingQueue.size() - 1; i >= 0; i--) {
                if (originalPlayingQueue.get(i).cursorId == song.cursorId) originalPlayingQueue.remove(i);
            }
        }
        // Reloads when the playing entry was removed or when a different song now sits at the
        // position.
        afterRemove(currentRemoved || getCurrentSong().cursorId != currentCursorId);
    }

    /**
     * Removes the queue entry at index and returns how many entries were removed (0 or 1).
     */
    public int removeTrack(int index) {
        if (index < 0 || index >= playingQueue.size()) return 0;
        Song song = playingQueue.remove(index);
        // List.remove(Object) drops only the first entry that equals the removed song.
        originalPlayingQueue.remove(song);
        boolean currentRemoved = index == position;
        if (index < position) position--;
        afterRemove(currentRemoved);
        return 1;
    }

    // When the playing song left the queue, the song now at its place is loaded (not started).
    private void afterRemove(boolean currentRemoved) {
        // Example: in a 3-song queue, removing the playing last song leaves position 2 in a 2-song
        // list, so it wraps to 0.
        if (playingQueue.isEmpty()) {
            position = -1;
            stopPlayer();
        } else {
            if (position >= playingQueue.size()) position = 0;
            if (currentRemoved) openCurrent(false);
        }
        notifyChange(QUEUE_CHANGED);
    }

    /**
     * Moves the queue entry at from to to (drag and drop in the playing list); the playing song
     * stays the same.
     */
    public void moveSong(int from, int to) {
        // Out-of-range indexes or no movement are ignored. Without shuffle the original order is
        // rebuilt to match; with shuffle it is kept as it was.
        if (from < 0 || to < 0 || from >= playingQueue.size() || to >= playingQueue.size() || from == to) return;
        Song song = playingQueue.remove(from);
        playingQueue.add(to, song);
        if (shuffleMode == SHUFFLE_MODE_NONE) originalPlayingQueue = new ArrayList<>(playingQueue);
        // Example: with position 3, moving 1 to 5 shifts the current song to 2, and moving 5 to 1
        // shifts it to 4.
        if (position == from) position = to;
        else if (from < position && to >= position) position--;
        else if (from > position && to <= position) position++;
        notifyChange(QUEUE_CHANGED);
    }

    public void notifyQueueChanged() {
        notifyChange(QUEUE_CHANGED);
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    public void setShuffleMode(int mode) {
        if (mode == shuffleMode) return;
        shuffleMode = mode;
        // Any mode other than SHUFFLE_MODE_SHUFFLE takes the unshuffling branch.
        Song current = getCurrentSong();
        if (mode == SHUFFLE_MODE_SHUFFLE) {
            // The order at the moment of shuffling, including earlier moves, becomes the order
            // that turning shuffle off returns to.
            originalPlayingQueue = new ArrayList<>(playingQueue);
            shuffleKeepingCurrent();
        } else {
            playingQueue = new ArrayList<>(originalPlayingQueue);
            // Found with equals; indexOf gives -1 when the song is not in the restored list, for
            // example when the queue is empty.
            position = playingQueue.indexOf(current);
        }
        notifyChange(SHUFFLE_MODE_CHANGED);
        notifyChange(QUEUE_CHANGED);
    }

    public void toggleShuffle() {
        setShuffleMode(shuffleMode == SHUFFLE_MODE_SHUFFLE ? SHUFFLE_MODE_NONE : SHUFFLE_MODE_SHUFFLE);
    }

    // The current song moves to the front and the rest follow in random order.
    private void shuffleKeepingCurrent() {
        // With no valid position the whole list is shuffled and the position is left as it was.
        if (position < 0 || position >= playingQueue.size()) {
            Collections.shuffle(playingQueue);
            return;
        }
        Song current = playingQueue.remove(position);
        Collections.shuffle(playingQueue);
        playingQueue.add(0, current);
        position = 0;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    /**
     * Same as getRepeatMode: off, all or one.
     */
    public int getPlaybackMode() {
        return repeatMode;
    }

    public void toggleRepeat() {
        // Cycles none (0), all (1), one (2) and back to none.
        repeatMode = (repeatMode + 1) % 3;
        notifyChange(REPEAT_MODE_CHANGED);
    }

    /**************
     * Playback
     **************/

    public void playSongAt(int index) {
        if (index < 0 || index >= playingQueue.size()) return;
        // Saves the position of the song being left before moving.
        rememberPosition();
        position = index;
        openCurrent(true);
    }

    public void selectPosition(int index) {
        if (index < 0 || index >= playingQueue.size()) return;
        rememberPosition();
        position = index;
        // Loads the song without starting it.
        openCurrent(false);
    }

    /**
     * Moves to the next song. Without force, "repeat one" replays the song and the end of the
     * queue stops unless repeat all is on; force (buttons) always moves on, wrapping round.
     */
    public void playNext(boolean force) {
        if (playingQueue.isEmpty()) return;
        // Replays by reloading the file; onCompletion has already reset its saved position to 0,
        // so it starts from the beginning.
        if (!force && repeatMode == REPEAT_MODE_THIS) {
            playSongAt(position);
            return;
        }
        int next = position + 1;
        // Example: 3 songs at position 2; unforced with repeat off, the state becomes STOPPED and
        // the player is left as it is; forced or with repeat on, it goes to 0.
        if (next >= playingQueue.size()) {
            if (!force && repeatMode == REPEAT_MODE_NONE) {
                setState(PlaybackState.STOPPED);
                notifyChange(PLAY_STATE_CHANGED);
                return;
            }
            next = 0;
        }
        playSongAt(next);
    }

    public void previous() {
        if (playingQueue.isEmpty()) return;
        int previous = position - 1;
        // On the first song, repeat all wraps to the last one, otherwise song 0 is reloaded from
        // its start.
        if (previous < 0) previous = repeatMode == REPEAT_MODE_ALL ? playingQueue.size() - 1 : 0;
        playSongAt(previous);
    }

    public void play() {
        if (playingQueue.isEmpty()) return;
        if (position < 0 || position >= playingQueue.size()) position = 0;
        // While loading, only the flag is set; a new load starts only when no prepare is already
        // running, and onPrepared later calls this method again.
        if (!prepared) {
            if (state != PlaybackState.PREPARING) openCurrent(true);
            playWhenPrepared = true;
            return;
        }
        // Cancels any fade steps still queued, including a fade-out that would pause the player.
        handler.removeCallbacksAndMessages(FADE_TOKEN);
        if (player.isPlaying()) {
            // A fade-out still running is called off.
            player.setVolume(1f, 1f);
            return;
        }
        // When focus is refused, nothing starts and the state stays the same.
        if (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) return;
        boolean fade = AppPreferences.isOnOffFadeVolume(this);
        // With the fade setting on, the song starts silent and fadeVolume raises it.
        player.setVolume(fade ? 0f : 1f, fade ? 0f : 1f);
        player.start();
        if (fade) fadeVolume(1, FADE_STEPS, null);
        Song song = getCurrentSong();
        // History, the most-played counts and their event are updated once per song, not on each
        // resume.
        if (historySongId != song.cursorId) {
            historySongId = song.cursorId;
            DatabaseManager.getInstance().getGreenDAOHelper().addSongHistory(song.cursorId);
            MostPlayedProvider.addPlay(this, song);
            EventBus.getDefault().post(new MessageEvent(MusicEvent.MOSTPLAYED_LIST_UPDATED));
        }
        setState(PlaybackState.STARTED);
        notifyChange(PLAY_STATE_CHANGED);
    }

    /**
     * Pauses; with fade and the fade-volume setting on, the volume falls first.
     */
    public void pause(boolean fade) {
        // Cleared first so that a prepare still running does not start playback.
        playWhenPrepared = false;
        if (!prepared || !player.isPlaying()) return;
        // The position and the queue are saved before the fade, so they hold the moment of the
        // pause.
        rememberPosition();
        savePlaybackState();
        if (fade && AppPreferences.isOnOffFadeVolume(this)) {
            // The player pauses after the last step, about 500 ms later; a play call in between
            // cancels the steps and restores the volume.
            fadeVolume(-1, FADE_STEPS, () -> pausePlayer());
        } else {
            pausePlayer();
        }
    }

    private void pausePlayer() {
        handler.removeCallbacksAndMessages(FADE_TOKEN);
        if (prepared && player.isPlaying()) player.pause();
        // The volume is reset so that a later start without fade is not silent.
        player.setVolume(1f, 1f);
        setState(PlaybackState.PAUSED);
        notifyChange(PLAY_STATE_CHANGED);
    }

    /**
     * Passed as the token of every fade step, so removeCallbacksAndMessages(FADE_TOKEN) cancels
     * only the fade.
     */
    private static final Object FADE_TOKEN = new Object();

    // Steps the volume up (direction 1) or down (-1) over FADE_STEPS * FADE_STEP_MS ms.
    private void fadeVolume(int direction, int stepsLeft, Runnable then) {
        // Up: stepsLeft 10 gives 0.0, 9 gives 0.1, down to 0, which gives 1.0. Down: 10 gives 1.0
        // and 0 gives 0.0, then the follow-up runs. The chain goes on when nothing is loaded; only
        // the volume call is skipped.
        float volume = direction > 0 ? 1f - (float) stepsLeft / FADE_STEPS : (float) stepsLeft / FADE_STEPS;
        if (prepared) player.setVolume(volume, volume);
        if (stepsLeft == 0) {
            if (then != null) then.run();
            return;
        }
        handler.postAtTime(() -> fadeVolume(direction, stepsLeft - 1, then), FADE_TOKEN,
                android.os.SystemClock.uptimeMillis() + FADE_STEP_MS);
    }

    /**
     * Stops the song and goes back to its start; the queue stays.
     */
    public void stop() {
        playWhenPrepared = false;
        // Saves the position before rewinding, so the stored position is where the song stopped;
        // audio focus is kept.
        rememberPosition();
        if (prepared) {
            if (player.isPlaying()) player.pause();
            player.seekTo(0);
        }
        setState(PlaybackState.STOPPED);
        notifyChange(PLAY_STATE_CHANGED);
    }

    /**
     * Drops the loaded file, e.g. when it no longer exists.
     */
    public void stopPlayer() {
        playWhenPrepared = false;
        handler.removeCallbacksAndMessages(FADE_TOKEN);
        // reset sends the player back to idle, so only openCurrent can load a file again.
        player.reset();
        prepared = false;
        audioManager.abandonAudioFocus(this);
        setState(PlaybackState.STOPPED);
        notifyChange(PLAY_STATE_CHANGED);
    }

    public void seek(int millis) {
        if (prepared) {
            // Clamped to 0..duration. When nothing is loaded the value is kept for onPrepared,
            // which applies it only inside the song's length; only the widgets are refreshed, with
            // no broadcast.
            player.seekTo(Math.max(0, Math.min(millis, player.getDuration())));
        } else {
            pendingSeek = millis;
        }
        updateWidgets();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public boolean isActive() {
        return isPlaying();
    }

    public boolean isStarted() {
        return state == PlaybackState.STARTED;
    }

    public boolean isPlayerReady() {
        return prepared;
    }

    public int getPlayerState() {
        // Reordering the PlaybackState constants changes these numbers.
        return state.ordinal();
    }

    public int getProgress() {
        return getSongProgressMillis();
    }

    public int getSongProgressMillis() {
        // Before loading finishes this is the restored or requested position, so screens show it
        // straight away.
        return prepared ? player.getCurrentPosition() : pendingSeek;
    }

    public int getSongDurationMillis() {
        // Until the file is loaded, the length comes from the song's own data.
        return prepared ? player.getDuration() : (int) getCurrentSong().duration;
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    /**
     * Turns shake-to-change-song on or off.
     */
    public void setAutoPlay(boolean autoPlay) {
        if (sensorManager == null) sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The same value twice does nothing. Without an accelerometer the flag is set but no
        // listener is registered.
        if (sensorManager == null || this.autoPlay == autoPlay) return;
        this.autoPlay = autoPlay;
        if (autoPlay) {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
            }
        } else {
            sensorManager.unregisterListener(shakeListener);
        }
    }

    // Loads the current song; it starts once prepared when play is true.
    private void openCurrent(boolean play) {
        Song song = getCurrentSong();
        playWhenPrepared = play;
        handler.removeCallbacksAndMessages(FADE_TOKEN);
        // The player has to be idle before setDataSource, hence the reset, which also ends any
        // earlier prepare.
        player.reset();
        prepared = false;
        // With no song the state becomes STOPPED without a broadcast.
        if (song == Song.EMPTY_SONG) {
            setState(PlaybackState.STOPPED);
            return;
        }
        pendingSeek = startPositionOf(song);
        // Sent before loading so that the screens show the new song while it prepares.
        notifyChange(META_CHANGED);
        try {
            player.setDataSource(song.data);
            setState(PlaybackState.PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            DebugLog.loge(e);
            player.reset();
            setState(PlaybackState.STOPPED);
            notifyChange(PLAY_STATE_CHANGED);
        }
    }

    // Audiobooks resume where they were left, and other songs too while remember-position is on.
    private int startPositionOf(Song song) {
        try {
            // A stored audiobook position comes first; without one, the remember-position setting
            // decides. Any error means starting at 0.
            if (AudioBookUtils.isAudioBookSong(song)) {
                AudioBook audioBook = DatabaseManager.getInstance().getGreenDAOHelper().getAnAudioBook(song.cursorId);
                if (audioBook != null) return (int) audioBook.getSeekPos();
            }
            if (AppPreferences.isSavePlayedSong(this)) {
                return (int) DatabaseManager.getInstance().getGreenDAOHelper().getPlayedPosition(song.cursorId);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return 0;
    }

    // Keeps the current song's position for audiobooks and for the remember-position setting.
    private void rememberPosition() {
        Song song = getCurrentSong();
        // Skipped without a loaded file, which has no valid position, and after completion, so the
        // 0 stored by onCompletion is not overwritten with the end of the track.
        if (song == Song.EMPTY_SONG || !prepared || state == PlaybackState.COMPLETED) return;
        try {
            MusicPlayer.saveAudioBookPosition();
            DatabaseManager.getInstance().getGreenDAOHelper().addSongInPlayedPosition(song.cursorId, player.getCurrentPosition());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        setState(PlaybackState.PREPARED);
        // Applied only inside the song: a saved 200,000 ms on a 180,000 ms song is dropped and
        // playback starts at 0.
        if (pendingSeek > 0 && pendingSeek < player.getDuration()) player.seekTo(pendingSeek);
        pendingSeek = 0;
        if (playWhenPrepared) {
            playWhenPrepared = false;
            // play sends the state broadcast itself, so only the branch that does not start sends
            // it here.
            play();
        } else {
            notifyChange(PLAY_STATE_CHANGED);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Set first so that rememberPosition, reached through playSongAt, does not save the end of
        // the track.
        setState(PlaybackState.COMPLETED);
        Song song = getCurrentSong();
        try {
            // Resets the saved positions so that this song next starts from its beginning.
            DatabaseManager.getInstance().getGreenDAOHelper().addSongInPlayedPosition(song.cursorId, 0);
            if (AudioBookUtils.isAudioBookSong(song)) {
                DatabaseManager.getInstance().getGreenDAOHelper().updateSongInAudioBookPosition(song.cursorId, 0);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        // The end of the queue with repeat off rewinds and stops; otherwise playNext handles
        // repeat one and the wrap for repeat all.
        if (repeatMode == REPEAT_MODE_NONE && position >= playingQueue.size() - 1) {
            player.seekTo(0);
            setState(PlaybackState.STOPPED);
            notifyChange(PLAY_STATE_CHANGED);
        } else {
            historySongId = -1;
            playNext(false);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DebugLog.loge("MediaPlayer error " + what + " " + extra);
        player.reset();
        prepared = false;
        setState(PlaybackState.STOPPED);
        notifyChange(PLAY_STATE_CHANGED);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Both permanent and transient loss pause without fading; nothing resumes on regaining
        // focus, and a loss that only asks to duck leaves playback running.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            pause(false);
        }
    }

    private void setState(PlaybackState newState) {
        state = newState;
        // Every state change is posted to EventBus, including those that send no broadcast, such
        // as PREPARING.
        EventBus.getDefault().post(new PlaybackStateEvent(newState));
    }

    /**************
     * Changes
     **************/

    /**
     * Tells the screens (broadcast), the notification and the widgets that "what" changed.
     */
    public void notifyAction(String what) {
        notifyChange(what);
    }

    private void notifyChange(String what) {
        // After release nothing is sent or saved.
        if (released) return;
        sendBroadcast(new Intent(what).setPackage(getPackageName()));
        if (what.equals(QUEUE_CHANGED) || what.equals(META_CHANGED)) {
            // Each queue or song change writes the whole queue to preferences.
            savePlaybackState();
        }
        if (what.equals(META_CHANGED) || what.equals(PLAY_STATE_CHANGED) || what.equals(THEME_CHANGED)) {
            updateMediaSession();
            // The notification is rebuilt only while there is a real song.
            if (getCurrentSong() != Song.EMPTY_SONG) playingNotification.buildNotification();
        }
        updateWidgets();
    }

    private void updateMediaSession() {
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_SEEK_TO)
                .setState(isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                        getSongProgressMillis(), 1f)
                .build());
    }

    private void updateWidgets() {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        if (manager == null) return;
        // Each widget class is asked for its placed ids, and only classes that have some are
        // updated.
        for (AppWidgetBase widget : new AppWidgetBase[]{AppWidget_4x1_Card.getInstance(), AppWidget_4x1_Classic.getInstance(),
                AppWidget_4x2.getInstance(), AppWidget_4x5.getInstance(), AppWidget_5x1.getInstance(),
                AppWidget_5x2.getInstance(), AppWidget_5x5.getInstance()}) {
            int[] ids = manager.getAppWidgetIds(new ComponentName(this, widget.getClass()));
            if (ids != null && ids.length > 0) widget.updateWidget(this, ids);
        }
    }

    private static AppWidgetBase getWidget(String name) {
        if (name == null) return null;
        // The names match the EXTRA_APP_WIDGET_NAME values; unknown names give null.
        switch (name) {
            case "app_widget_4x1_card":
                return AppWidget_4x1_Card.getInstance();
            case "app_widget_4x1_classic":
                return AppWidget_4x1_Classic.getInstance();
            case "app_widget_small_4x2":
                return AppWidget_4x2.getInstance();
            case "app_widget_big_4x5":
                return AppWidget_4x5.getInstance();
            case "app_widget_5x1_classic":
                return AppWidget_5x1.getInstance();
            case "app_widget_5x2":
                return AppWidget_5x2.getInstance();
            case "app_widget_5x5":
                return AppWidget_5x5.getInstance();
        }
        return null;
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    /**
     * Runs the task on the main thread: at once when already there, else posted.
     */
    public void runOnUiThread(Runnable runnable) {
        // Already on the main thread the task runs at once, before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else handler.post(runnable);
    }

    /**************
     * Saved state
     **************/

    /**
     * Saves the queue, its unshuffled original, the position, the progress and both modes, and
     * the current song for the widgets.
     */
    public void savePlaybackState() {
        Gson gson = new Gson();
        SharedPreference.setString(this, PREF + "PLAYING_QUEUE", gson.toJson(playingQueue));
        SharedPreference.setString(this, PREF + "ORIGINAL_PLAYING_QUEUE", gson.toJson(originalPlayingQueue));
        SharedPreference.setInt(this, PREF + "POSITION", position);
        // Read through getSongProgressMillis, so when nothing is loaded the pending seek is saved
        // instead.
        SharedPreference.setInt(this, PREF + "POSITION_IN_TRACK", getSongProgressMillis());
        SharedPreference.setInt(this, PREF + "SHUFFLE_MODE", shuffleMode);
        SharedPreference.setInt(this, PREF + "REPEAT_MODE", repeatMode);
        Song current = getCurrentSong();
        AppPreferences.setCurrentSong(this, current == Song.EMPTY_SONG ? null : current);
    }

    // Takes over a recreated instance's state, else reads the saved one; songs whose file is gone
    // are left out.
    private void restoreQueue() {
        // The start and end broadcasts bracket the restore so that listeners can tell when it
        // finishes.
        sendBroadcast(new Intent(ACTION_PREFIX + "startrestorequeue").setPackage(getPackageName()));
        int progress = 0;
        // A recreated instance's lists are copied and its modes taken over; progress stays 0 here,
        // and previousInstance is cleared so it is taken over only once.
        if (previousInstance != null && previousInstance != this) {
            playingQueue = new ArrayList<>(previousInstance.playingQueue);
            originalPlayingQueue = new ArrayList<>(previousInstance.originalPlayingQueue);
            position = previousInstance.position;
            shuffleMode = previousInstance.shuffleMode;
            repeatMode = previousInstance.repeatMode;
            previousInstance = null;
        } else {
            try {
                Gson gson = new Gson();
                // The "[]" defaults give empty lists when nothing has been saved.
                List<Song> queue = gson.fromJson(SharedPreference.getString(this, PREF + "PLAYING_QUEUE", "[]"),
                        new TypeToken<List<Song>>() {
                        }.getType());
                List<Song> original = gson.fromJson(SharedPreference.getString(this, PREF + "ORIGINAL_PLAYING_QUEUE", "[]"),
                        new TypeToken<List<Song>>() {
                        }.getType());
                position = SharedPreference.getInt(this, PREF + "POSITION", -1);
                progress = SharedPreference.getInt(this, PREF + "POSITION_IN_TRACK", 0);
                shuffleMode = SharedPreference.getInt(this, PREF + "SHUFFLE_MODE", SHUFFLE_MODE_NONE);
                repeatMode = SharedPreference.getInt(this, PREF + "REPEAT_MODE", REPEAT_MODE_NONE);
                // The current song is picked before filtering, which shifts indexes, and is then
                // found again by cursorId. Example: saved A B C at 2 with B's file gone gives [A,
                // C] and position 1; if the current song itself is gone, position falls back to 0.
                Song current = position >= 0 && queue != null && position < queue.size() ? queue.get(position) : null;
                playingQueue = existing(queue);
                originalPlayingQueue = existing(original);
                position = current == null ? (playingQueue.isEmpty() ? -1 : 0) : Math.max(0, indexOf(playingQueue, current));
            } catch (Exception e) {
                DebugLog.loge(e);
                playingQueue = new ArrayList<>();
                originalPlayingQueue = new ArrayList<>();
                position = -1;
            }
        }
        // Covers a taken-over position beyond the list, and an empty queue.
        if (position >= playingQueue.size()) position = playingQueue.isEmpty() ? -1 : 0;
        if (position >= 0) {
            openCurrent(false);
            // This overrides the seek that openCurrent set; onPrepared arrives later on the main
            // thread's looper, so it cannot run before this line.
            if (progress > 0) pendingSeek = progress;
        }
        sendBroadcast(new Intent(ACTION_PREFIX + "endrestorequeue").setPackage(getPackageName()));
        notifyChange(QUEUE_CHANGED);
    }

    private static List<Song> existing(List<Song> songs) {
        List<Song> result = new ArrayList<>();
        if (songs == null) return result;
        for (Song song : songs) {
            // Null entries, entries without a path and files that no longer exist are dropped.
            if (song != null && song.data != null && new File(song.data).exists()) result.add(song);
        }
        return result;
    }

    private static int indexOf(List<Song> songs, Song song) {
        for (int i = 0; i < songs.size(); i++) {
            // Matches by cursorId, not equals, because the songs were read back from JSON.
            if (songs.get(i).cursorId == song.cursorId) return i;
        }
        return -1;
    }
}
