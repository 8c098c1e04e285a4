/*
 * Builds the media-style playback notification for the current song and posts it through
 * updateNotification. buildNotification gathers the song, play state and intents on the calling
 * thread. It then hands them to showNotification on the UI thread. That method loads round album
 * art through Glide and builds the notification whether the load succeeds or fails. The action set
 * depends on the Android version, and a stop that arrives while art is still loading prevents
 * posting.
 */
package com.search.music.pservices.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.search.music.BuildFlags;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicService;
import com.search.music.pservices.art.SongArtLoader;
import com.search.music.pservices.helper.PreferenceUtils;
import com.search.music.ui.main.MainActivity;
import com.sound.music.mp3.musicplayer.R;

public class CompactNotification extends BaseNotification {
    // The art request of the previous build, cleared before a new one starts so that an older
    // load does not post its song over the current one.
    private SimpleTarget<Bitmap> bitmapTarget;

    @Override
    public synchronized void buildNotification() {
        // Clears any earlier stop so this build can post. stop sets it true, and the art callback
        // checks it before posting.
        stopped = false;
        // Song and play state are read now, before the thread hop, so the text and buttons reflect
        // the state at call time.
        final Song song = service.getCurrentSong();
        final String albumName = song.albumName;
        final String artistName = song.artistName;
        final boolean isPlaying = service.isPlaying();
        final String text;

        // An empty album shows only the artist: artist "A" with album "" gives "A", and with album
        // "B" gives "A - B".
        if (TextUtils.isEmpty(albumName)) {
            text = artistName;
        } else {
            text = artistName + " - " + albumName;
        }

        final int playButtonResId = isPlaying ? R.drawable.ic_pause_white_30dp : R.drawable.ic_play_arrow_white_30dp;
        // When paused, the last slot becomes a close button. It is used only on Android 5.0 and
        // later, where it is wired to the next-or-quit intent.
        final int nextButtonResId = isPlaying ? R.drawable.ic_skip_next_white_30dp : R.drawable.ic_close_black_24dp;
        final int nextButtonLabelResId = isPlaying ? R.string.action_next : R.string.text_close;

        Intent action = new Intent(service, MainActivity.class);
        // Tapping the notification opens MainActivity and clears activities above it.
        action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent clickIntent = PendingIntent.getActivity(service, 0, action, PendingIntent.FLAG_IMMUTABLE);
        ComponentName componentName = new ComponentName(service, MusicService.class);
        // Swiping the notification away sends the quit-service action to MusicService.
        Intent intent = new Intent("com.sound.music.mp3.musicplayer.quitservice");
        intent.setComponent(componentName);
        PendingIntent deleteIntent = PendingIntent.getService(service, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        final int bigNotificationImageSize = service.getResources().getDimensionPixelSize(R.dimen.notification_big_image_size);
        // Glide loads must start on the main thread, hence the hop before requesting art.
        service.runOnUiThread(() -> showNotification(song, bigNotificationImageSize, playButtonResId, clickIntent, deleteIntent, text, isPlaying, nextButtonResId, nextButtonLabelResId));
    }

    private void showNotification(Song song, int bigNotificationImageSize, int playButtonResId, PendingIntent clickIntent, PendingIntent deleteIntent, String text, boolean isPlaying, int nextButtonResId, int nextButtonLabelResId) {
        if (bitmapTarget != null) Glide.clear(bitmapTarget);
        // The target is sized to the big-notification image dimension, so Glide decodes the art at
        // that size.
        bitmapTarget = SongArtLoader.SongArtRequestBuilder.create(Glide.with(service), song)
                .setCircle(true)
                .createRequest()
                .build().into(new SimpleTarget<Bitmap>(bigNotificationImageSize, bigNotificationImageSize) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // A failed art load still posts a notification, falling back to the app
                        // icon.
                        buildAndNotify(null, 0);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        buildAndNotify(resource, 0);
                    }

                    // Both callers pass color 0, and bitmap is null only when the load failed.
                    void buildAndNotify(Bitmap bitmap, int color) {

                        if (bitmap == null) {
                            // The app icon stands in for missing art, so the large icon is never
                            // null.
                            bitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.icon_app_white);
                        }

                        //播放或者暂停键
                        NotificationCompat.Action playPauseAction = new NotificationCompat.Action(playButtonResId,
                                service.getString(R.string.action_play_pause),
                                getTogglePauseIntent());

                        //上一首
                        NotificationCompat.Action previousAction = new NotificationCompat.Action(R.drawable.ic_skip_previous_white_30dp,
                                service.getString(R.string.action_previous),
                                getRewindIntent());

                        //下一首
                        NotificationCompat.Action nextAction = new NotificationCompat.Action(R.drawable.ic_skip_next_white_30dp,
                                service.getString(R.string.action_next),
                                getSkipIntent());

                        //退后10s
                        NotificationCompat.Action preAction = new NotificationCompat.Action(R.drawable.ic_rewind_30dp,
                                service.getString(R.string.action_rewind),
                                getPre10sIntent());

                        //关闭播放器
                        NotificationCompat.Action quitAction = new NotificationCompat.Action(R.drawable.ic_close_black_24dp,
                                service.getString(R.string.text_close),
                                getQuitIntent());

                        // Debug builds use a different status-bar icon.
                        int notificationIcon = BuildFlags.isDebugMode ? R.drawable.ic_stt_pro : R.drawable.icon_stt;

                        NotificationCompat.Builder builder;
                        // Before 5.0 the notification gets five actions: rewind 10s, previous,
                        // play/pause, next and quit. From 5.0 it gets four, with the last one
                        // switching between next and close by play state.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            builder = new NotificationCompat.Builder(service, "playing_notification")
                                    .setSmallIcon(notificationIcon)
                                    .setLargeIcon(bitmap)
                                    .setContentIntent(clickIntent)
                                    .setContentTitle(song.title)
                                    .setContentText(text)
                                    .setSubText(getQueueText())
                                    .setOngoing(isPlaying)
                                    .setShowWhen(false)
                                    .addAction(preAction)
                                    .addAction(previousAction)
                                    .addAction(playPauseAction)
                                    .addAction(nextAction)
                                    .addAction(quitAction);
                        } else {
                            //Android5.0及以上
                            NotificationCompat.Action nextOrQuitAction = new NotificationCompat.Action(nextButtonResId,
                                    service.getString(nextButtonLabelResId),
                                    getNextOrQuitIntent());
                            builder = new NotificationCompat.Builder(service, "playing_notification")
                                    .setSmallIcon(notificationIcon)
                                    .setLargeIcon(bitmap)
                                    .setContentIntent(clickIntent)
                                    .setContentTitle(song.title)
                                    .setContentText(text)
                                    .setSubText(getQueueText())
                                    .setOngoing(isPlaying)
                                    .setShowWhen(false)
                                    .addAction(preAction)
                                    .addAction(previousAction)
                                    .addAction(playPauseAction)
                                    .addAction(nextOrQuitAction);
                        }

                        // The swipe-away intent applies to both branches.
                        builder.setDeleteIntent(deleteIntent);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Compact-view indices follow the addAction order (0 rewind, 1
                            // previous, 2 play/pause, 3 next or close), so the collapsed view
                            // hides rewind. Changing the action order means updating these
                            // indices. The session token links the notification to the service's
                            // media session.
                            builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                                    .setMediaSession(service.getMediaSession().getSessionToken())
                                    .setShowActionsInCompactView(1,2,3));
                            // Public visibility shows the full controls on the lock screen.
                            builder.setVisibility(Notification.VISIBILITY_PUBLIC);

                            // Applies only up to Android O with the dark theme; the color set here
                            // is 0 from both callers.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O && PreferenceUtils.of(service).isDarkTheme()) {
                                builder.setSmallIcon(notificationIcon);
                                builder.setColor(color);
                            }
                        }

                        if (stopped) return; // notification has been stopped before loading was finished
                        // The base class reads service.isPlaying again at this moment, not the
                        // captured isPlaying, to choose between foreground and a plain notify.
                        updateNotification(builder.build());
                    }
                });
    }
}
