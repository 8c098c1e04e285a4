/*
 * Base activity that binds the music service and relays its playback broadcasts to registered
 * PlaybackCallbacks listeners. onCreate registers a receiver for queue-restore start and end
 * broadcasts and then binds. Each connection registers a second receiver, whose play state,
 * shuffle, repeat, meta, queue and media store broadcasts become callbacks forwarded to every
 * non-null listener. A shared progress_loading view is shown per request code and hidden once no
 * code remains. After a pause, onResume binds again with a recreate listener that shows the view
 * until both a connection and a queue change arrive, or until three seconds pass.
 */
package com.search.music.ui.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import com.search.music.pservices.MusicPlayer;
import com.search.music.pservices.callbacks.PlaybackCallbacks;
import com.sound.music.mp3.musicplayer.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

public abstract class ServiceBoundActivity extends BaseActivity implements  PlaybackCallbacks {

    public static final String TAG = "ServiceBoundActivity";

    /**************
     * Fields
     **************/

    private static final int LOADING_MUSIC_SERVICE_CONNECTED = 2;
    /**
     * Keys for loadingRequests; the service-connected code wins, because showRestoreQueueLoading
     * shows nothing while that code is held.
     */
    private static final int LOADING_RESTORE_QUEUE = 3;
    /**
     * Listeners are called in the order they were added. Duplicates are kept, so a listener added
     * twice is called twice, and each removeListener call drops only one entry.
     */
    private final ArrayList<PlaybackCallbacks> listeners = new ArrayList<>();

    /**
     * The token returned by the bind in onCreate, handed back to unbindMusicService in onDestroy.
     */
    private MusicPlayer.BoundContext serviceToken;
    private PlaybackStateReceiver playbackReceiver;
    private RestoreQueueReceiver restoreReceiver;
    /**
     * Guards against registering playbackReceiver twice on repeated connections, and against
     * unregistering it when it is not registered, which makes unregisterReceiver throw.
     */
    private boolean receiverRegistered;
    /**
     * Set by the first onPause and never cleared, so every later onResume binds the service again.
     */
    private boolean paused = false;

    /**
     * Set by onMusicServiceConnected while the loading view is visible; together with
     * queueChangedWhileLoading it decides when the recreate loading view is hidden.
     */
    private boolean connectedWhileLoading = false;
    /**
     * Set by onQueueChanged while the loading view is visible.
     */
    private boolean queueChangedWhileLoading = false;
    /**
     * Reflects the visibility last applied through setViewVisible; the callbacks only record
     * arrivals while this is true.
     */
    private boolean loadingVisible = false;

    /**
     * Request codes holding the loading view open: LOADING_MUSIC_SERVICE_CONNECTED for a service
     * recreate, LOADING_RESTORE_QUEUE for a queue restore. Being a set, a code shown twice needs
     * only one hide.
     */
    protected HashSet<Integer> loadingRequests = new HashSet<>();

    /**************
     * Overrides
     **************/

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restore receiver is registered before binding and stays registered until onDestroy,
        // so restore start and end broadcasts are handled for the whole lifetime.
        restoreReceiver = new RestoreQueueReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.sound.music.mp3.musicplayer.startrestorequeue");
        filter.addAction("com.sound.music.mp3.musicplayer.endrestorequeue");
        registerReceiver(restoreReceiver, filter);
        // Both connection callbacks go to this activity's own handlers, which register or
        // unregister the playback receiver and notify listeners.
        serviceToken = MusicPlayer.bindMusicService(this, new ServiceConnection() {


            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                onMusicServiceConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                onMusicServiceDisconnected();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a resume that follows a pause binds again; the first resume relies on the bind made
        // in onCreate.
        if (paused) {
            MusicPlayer.bindMusicService(this, new MusicPlayer.RecreateListener() {
                // Hides only while the view is visible, so the timeout does nothing once the
                // connection and the queue change have already hidden it.
                private void hideLoadingIfVisible() {
                    if (loadingVisible)
                        hideLoading(findViewById(R.id.progress_loading), LOADING_MUSIC_SERVICE_CONNECTED);
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    onMusicServiceConnected();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }

                @Override
                public void onServiceRecreate() {

                    // The view is shown first so that the later connection and queue-change
                    // callbacks see loadingVisible and record their arrival.
                    showLoading(findViewById(R.id.progress_loading), LOADING_MUSIC_SERVICE_CONNECTED);
                    // Both flags are cleared, so only callbacks that arrive after this recreate
                    // count toward hiding the view.
                    queueChangedWhileLoading = false;
                    connectedWhileLoading = false;
                    final Handler handler = new Handler();
                    // A fallback that hides the view after 3000 ms even if the connection or the
                    // queue change never arrives.
                    handler.postDelayed(() -> hideLoadingIfVisible(), 3 * 1000);


                }
            });

        }
    }

    /**
     * A null view changes nothing, including loadingVisible.
     */
    private void setViewVisible(View v, boolean visible) {
        if (v != null) {
            if (visible) {
                v.setVisibility(View.VISIBLE);
                loadingVisible = true;
            } else {
                v.setVisibility(View.GONE);
                loadingVisible = false;
            }
        }
    }

    /**
     * A null view returns before the code is recorded, so that request never holds the view open.
     */
    protected void showLoading(View v, int requestCode) {
        if (v == null) {
            return;
        }
        setViewVisible(v, true);
        loadingRequests.add(requestCode);

    }

    protected void hideLoading(View v, int requestCode) {
        if (v == null) {
            return;
        }

        // The view is hidden only once no request keeps it open
        boolean result = loadingRequests.remove(requestCode);
        // Example: with {2, 3}, hiding 2 leaves {3} and the view stays; hiding 3 empties the set
        // and hides the view. Hiding a code that is not in the set does nothing.
        if (result && loadingRequests.size() == 0) {
            setViewVisible(v, false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds, then drops the playback receiver only if it is still registered, and drops the
        // restore receiver unconditionally because onCreate registered it.
        MusicPlayer.unbindMusicService(serviceToken);
        if (receiverRegistered) {
            unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }
        unregisterReceiver(restoreReceiver);
    }


    /**************
     * Method
     **************/

    public void addListener(PlaybackCallbacks listener) {
        // Null listeners are ignored, so the forwarding loops below never meet one from this path.
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(PlaybackCallbacks listener) {
        if (listener == null) {
            return;

        }
        listeners.remove(listener);
    }

    @Override
    public void onMusicServiceConnected() {

        // The receiver is registered once; a repeated connect without a disconnect in between
        // keeps the existing receiver.
        if (!receiverRegistered) {
            playbackReceiver = new PlaybackStateReceiver(ServiceBoundActivity.this);
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.sound.music.mp3.musicplayer.playstatechanged");
            filter.addAction("com.sound.music.mp3.musicplayer.shufflemodechanged");
            filter.addAction("com.sound.music.mp3.musicplayer.repeatmodechanged");
            filter.addAction("com.sound.music.mp3.musicplayer.metachanged");
            filter.addAction("com.sound.music.mp3.musicplayer.queuechanged");
            filter.addAction("com.sound.music.mp3.musicplayer.mediastorechanged");
            registerReceiver(playbackReceiver, filter);
            receiverRegistered = true;

        }
        // Listeners are notified only after the receiver is in place.
        for (PlaybackCallbacks listener : listeners) {
            if (listener != null) {
                listener.onMusicServiceConnected();
            }

        }
        // Order does not matter. If the connection comes first, it sets its flag and waits, and
        // the later queue change hides the view; if the queue change comes first, this hides it.
        if (loadingVisible) {
            connectedWhileLoading = true;
            // hide the loading view once both the connection and the queue change arrived
            if (queueChangedWhileLoading)
                hideLoading(findViewById(R.id.progress_loading), LOADING_MUSIC_SERVICE_CONNECTED);
        }
    }

    @Override
    public void onMusicServiceDisconnected() {
        // Unregistering here lets the next connection register a fresh receiver.
        if (receiverRegistered) {
            unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }
        for (PlaybackCallbacks listener : listeners) {
            if (listener != null) {
                listener.onMusicServiceDisconnected();
            }
        }
    }

    @Override
    public void onMetaChanged() {
        for (PlaybackCallbacks listener : listeners) {
            if (listener != null) {
                listener.onMetaChanged();
            }

        }
    }

    @Override
    public void onQueueChanged() {
        for (PlaybackCallbacks listener : listeners) {
            if (listener != null) {
                listener.onQueueChanged();
            }
        }
        if (loadingVisible) {
            queueChangedWhileLoading = true;
            // hide the loading view once both the connection and the queue change arrived
            if (connectedWhileLoading)
                hideLoading(findViewById(R.id.progress_loading), LOADING_MUSIC_SERVICE_CONNECTED);
        }
    }

    @Override
    public void onPlayStateChanged() {
        for (PlaybackCallbacks listener : listeners) {
            if (listener != null) {
                listener.onPlayStateChanged();
            }

        }
    }

    @Override
    public void onMediaStoreChanged() {

        for (PlaybackCallbacks listener : listeners) {
            if (listener != null) {
                listener.onMediaStoreChanged();
            }

        }

    }

    @Override
    public void onRepeatModeChanged() {
        for (PlaybackCallbacks listener : listeners) {
            if (listener != null) {
                listener.onRepeatModeChanged();
            }

        }
    }

    @Override
    public void onShuffleModeChanged() {

        for (PlaybackCallbacks listener : listeners) {
            if (listener != null) {
                listener.onShuffleModeChanged();
            }

        }
    }

    private void showRestoreQueueLoading() {
        // Don't show another loading screen on top of the service reconnect one
        if (!loadingRequests.contains(LOADING_MUSIC_SERVICE_CONNECTED)) {
            showLoading(findViewById(R.id.progress_loading), LOADING_RESTORE_QUEUE);
        }
    }

    private void hideRestoreQueueLoading() {
        hideLoading(findViewById(R.id.progress_loading), LOADING_RESTORE_QUEUE);
    }


    /**************
     * Inner classes
     **************/

    public class RestoreQueueReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only the two restore actions, so every delivered intent matches
            // one case.
            String action = intent.getAction();
            switch (action) {
                case "com.sound.music.mp3.musicplayer.startrestorequeue":
                    showRestoreQueueLoading();
                    break;
                case "com.sound.music.mp3.musicplayer.endrestorequeue":
                    hideRestoreQueueLoading();
                    break;
            }
        }
    }

    private static final class PlaybackStateReceiver extends BroadcastReceiver {

        /**
         * A weak reference, so the registered receiver does not keep the activity alive;
         * broadcasts that arrive after the activity is collected are dropped.
         */
        private final WeakReference<ServiceBoundActivity> activityRef;

        public PlaybackStateReceiver(ServiceBoundActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            ServiceBoundActivity activity = activityRef.get();

            if (activity != null) {
                // Each action calls the activity callback of the same name, which then forwards to
                // every listener.
                switch (action) {
                    case "com.sound.music.mp3.musicplayer.metachanged":
                        activity.onMetaChanged();
                        break;
                    case "com.sound.music.mp3.musicplayer.queuechanged":
                        activity.onQueueChanged();
                        break;
                    case "com.sound.music.mp3.musicplayer.playstatechanged":
                        activity.onPlayStateChanged();
                        break;
                    case "com.sound.music.mp3.musicplayer.repeatmodechanged":
                        activity.onRepeatModeChanged();
                        break;
                    case "com.sound.music.mp3.musicplayer.shufflemodechanged":
                        activity.onShuffleModeChanged();
                        break;
                    case "com.sound.music.mp3.musicplayer.mediastorechanged":
                        activity.onMediaStoreChanged();
                        break;
                }
            }
        }
    }
}
