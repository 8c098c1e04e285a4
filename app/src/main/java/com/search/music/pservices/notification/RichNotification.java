/*
 * Builds the media notification from two RemoteViews layouts, collapsed and expanded.
 * buildNotification runs under the instance lock: it captures the current song and play state and
 * creates the click and delete intents. It then posts to the UI thread, which cancels any earlier
 * art request and starts a square art load. Both art callbacks call buildAndNotify. That method
 * fills titles, art, tinted button bitmaps and click intents, then hands the built notification to
 * updateNotification. The post is skipped if stop() has set the inherited stopped flag in the
 * meantime.
 */
package com.search.music.pservices.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.search.music.BuildFlags;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicService;
import com.search.music.pservices.art.SongArtLoader;
import com.search.music.pservices.helper.DisplayUtils;
import com.search.music.pservices.helper.PreferenceUtils;
import com.search.music.ui.main.MainActivity;
import com.sound.music.mp3.musicplayer.R;

/**
 * Posts a notification with custom collapsed and expanded layouts. The art loads asynchronously,
 * and the notification is built only in the image callbacks.
 */
public class RichNotification extends BaseNotification {
    /**
     * Holds the art request from the previous build. It is cleared before a new one starts so an
     * older load does not post stale art.
     */
    private Target<Bitmap> bitmapTarget;

    /**
     * Synchronized on this instance, like stop() and setService, so resetting the flag and reading
     * the service state cannot interleave with a stop(). The art callback runs later, outside this
     * lock.
     */
    @Override
    public synchronized void buildNotification() {
        // A stop() issued before this call is forgotten here. A stop() that lands after this point
        // but before the art arrives suppresses the post through the check before
        // updateNotification.
        stopped = false;
        // Song and play state are captured now, and the posted notification shows them even if
        // they change while the art loads.
        final Song song = service.getCurrentSong();
        final boolean playing = service.isPlaying();

        //点击通知栏主体后打开的页面
        Intent action = new Intent(service, MainActivity.class);
        // NEW_TASK is required to start an activity from the service context. CLEAR_TOP closes any
        // activities above an existing MainActivity.
        action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Immutable, so whoever fires it cannot fill in or change the intent. The delete intent
        // below also uses request code 0, but one is an activity PendingIntent and the other a
        // service one, so they stay distinct.
        PendingIntent clickIntent = PendingIntent.getActivity(service, 0, action, PendingIntent.FLAG_IMMUTABLE);
        // Fires when the user dismisses the notification, which setOngoing allows only while
        // paused. Unlike the base createPendingIntent, it carries no
        // KEY_CALL_START_FORGROUNDSERVICE extra and always uses request code 0.
        PendingIntent deleteIntent = getServiceIntent(service, "com.sound.music.mp3.musicplayer.quitservice", new ComponentName(service, MusicService.class));

        // Used for both the width and height of the target, so the requested art is square at this
        // pixel size.
        final int bigNotificationImageSize = service.getResources().getDimensionPixelSize(R.dimen.notification_big_image_size);

        // Glide expects into() to be called on the main thread, so the request and the clearing of
        // the previous target both run inside this posted task.
        service.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bitmapTarget != null) {
                    // Clearing cancels the earlier load, so its callback does not fire later and
                    // post the previous song over this one.
                    Glide.clear(bitmapTarget);
                }
                // The song captured above must not be null, because buildAndNotify reads its
                // title, artist and album fields directly.
                bitmapTarget = SongArtLoader.SongArtRequestBuilder.create(Glide.with(service), song)
                        .setCircle(true)
                        .createRequest()
                        .build().into(new SimpleTarget<Bitmap>(bigNotificationImageSize, bigNotificationImageSize) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                // A failed load still posts the notification, with the default
                                // images.
                                buildAndNotify(null, -1);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // The loaded bitmap is already circular because setCircle(true) is
                                // set on the request.
                                buildAndNotify(resource, -1);
                            }

                            // -1 is 0xFFFFFFFF, opaque white. Both callbacks pass it, and the
                            // light theme also resets it to -1 below, so the background color here
                            // is white in every path.
                            private void buildAndNotify(Bitmap bitmap, int color) {
                                //标题、通知样式
                                RemoteViews collapsedView = new RemoteViews(service.getPackageName(), R.layout.notification);
                                RemoteViews expandedView = new RemoteViews(service.getPackageName(), R.layout.notification_big);

                                //显示标题内容
                                if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                                    // INVISIBLE rather than GONE keeps the title area's space in
                                    // the layout. The collapsed view hides it only when both title
                                    // and artist are empty.
                                    collapsedView.setViewVisibility(R.id.media_titles, View.INVISIBLE);
                                } else {
                                    collapsedView.setViewVisibility(R.id.media_titles, View.VISIBLE);
                                    collapsedView.setTextViewText(R.id.title, song.title);
                                    collapsedView.setTextViewText(R.id.text, song.artistName);
                                }

                                //播放的样式
                                if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName) && TextUtils.isEmpty(song.albumName)) {
                                    // The expanded view also checks the album, so a song with only
                                    // an album name keeps its titles visible here but hidden in
                                    // the collapsed view.
                                    expandedView.setViewVisibility(R.id.media_titles, View.INVISIBLE);
                                } else {
                                    expandedView.setViewVisibility(R.id.media_titles, View.VISIBLE);
                                    expandedView.setTextViewText(R.id.title, song.title);
                                    expandedView.setTextViewText(R.id.text, song.artistName);
                                    expandedView.setTextViewText(R.id.text2, song.albumName);
                                    // The queue position is set only while the titles are shown.
                                    expandedView.setTextViewText(R.id.tv_position_in_queue, getQueueText());
                                }

                                //点击事件处理
                                setClickIntents(collapsedView, expandedView);

                                //通知栏 专辑默认图片设置
                                if (bitmap == null) {
                                    collapsedView.setImageViewResource(R.id.image, R.drawable.ic_img_song_default);
                                    // The expanded layout gets the square default image, while the
                                    // collapsed one gets the plain default.
                                    expandedView.setImageViewResource(R.id.image, R.drawable.ic_img_song_default_square);
                                } else {
                                    // The same bitmap instance is set on both views.
                                    collapsedView.setImageViewBitmap(R.id.image, bitmap);
                                    expandedView.setImageViewBitmap(R.id.image, bitmap);
                                }
                                //收起 展开时的背景色
                                if (!PreferenceUtils.of(RichNotification.this.service).isDarkTheme()) {
                                    // Reassigns the parameter, so the value checked for lightness
                                    // below is the one actually painted.
                                    color = -1;
                                }
                                // RemoteViews calls setBackgroundColor by name on the view with id
                                // root when the layout is inflated, so that view must exist in
                                // both layouts.
                                collapsedView.setInt(R.id.root, "setBackgroundColor", color);
                                expandedView.setInt(R.id.root, "setBackgroundColor", color);
                                // Text and icon colors follow from whether the background color
                                // counts as light.
                                boolean isFallbackColorLight = com.kabouzeid.appthemehelper.util.ColorUtil.isColorLight(color);

                                // With color -1, opaque white counts as light, so both text colors
                                // are the ones meant for a light background. The button icons are
                                // tinted with the same primary color.
                                int primaryTextColor = com.kabouzeid.appthemehelper.util.MaterialValueHelper.getPrimaryTextColor(RichNotification.this.service, isFallbackColorLight);
                                int secondaryTextColor = com.kabouzeid.appthemehelper.util.MaterialValueHelper.getSecondaryTextColor(RichNotification.this.service, isFallbackColorLight);

                                //封装icon为bitmap
                                Bitmap prevButton = drawableToBitmap(
                                        DisplayUtils.tintDrawable(service, R.drawable.ic_skip_previous_white_24dp, primaryTextColor), 1.5f);
                                // RemoteViews takes a bitmap here but not an arbitrary Drawable,
                                // so each tinted icon is rasterized. At scale 1.5, a 24dp icon
                                // with intrinsic size 72 px becomes a 108 px bitmap.
                                Bitmap nextButton = drawableToBitmap(
                                        DisplayUtils.tintDrawable(service, R.drawable.ic_skip_next_white_24dp, primaryTextColor), 1.5f);
                                // The play or pause icon follows the state captured at the start
                                // of the build.
                                Bitmap playPauseButton = drawableToBitmap(
                                        DisplayUtils.tintDrawable(service, playing ? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_arrow_white_24dp, primaryTextColor), 1.5f);
                                // Rasterized for the expanded layout only, since the collapsed one
                                // has no rewind slot.
                                Bitmap prePlayButton = drawableToBitmap(
                                        DisplayUtils.tintDrawable(service, R.drawable.ic_rewind_24dp, primaryTextColor), 1.5f);
                                Bitmap closeButton = drawableToBitmap(
                                        DisplayUtils.tintDrawable(service, R.drawable.ic_close_black_24dp, primaryTextColor), 1.5f);

                                // The collapsed layout has only title and text, so no separator,
                                // queue position or second text line is colored here.
                                collapsedView.setTextColor(R.id.title, primaryTextColor);
                                collapsedView.setTextColor(R.id.text, secondaryTextColor);
                                collapsedView.setImageViewBitmap(R.id.action_prev, prevButton);
                                collapsedView.setImageViewBitmap(R.id.action_next, nextButton);
                                collapsedView.setImageViewBitmap(R.id.action_play_pause, playPauseButton);
                                collapsedView.setImageViewBitmap(R.id.action_close, closeButton);

                                expandedView.setTextColor(R.id.title, primaryTextColor);
                                // The separator and queue position use the primary color, matching
                                // the title rather than the artist and album lines.
                                expandedView.setTextColor(R.id.tv_separate, primaryTextColor);
                                expandedView.setTextColor(R.id.tv_position_in_queue, primaryTextColor);
                                expandedView.setTextColor(R.id.text, secondaryTextColor);
                                expandedView.setTextColor(R.id.text2, secondaryTextColor);
                                // The button bitmaps are shared between the two views instead of
                                // being drawn twice.
                                expandedView.setImageViewBitmap(R.id.action_prev, prevButton);
                                expandedView.setImageViewBitmap(R.id.action_next, nextButton);
                                expandedView.setImageViewBitmap(R.id.action_play_pause, playPauseButton);
                                // The 10-second rewind button exists only in the expanded layout.
                                expandedView.setImageViewBitmap(R.id.action_pre_10s, prePlayButton);
                                expandedView.setImageViewBitmap(R.id.action_close, closeButton);

                                // Debug builds use a different small icon.
                                int notificationIcon = BuildFlags.isDebugMode ? R.drawable.ic_stt_pro : R.drawable.icon_stt;

                                // 创建notification
                                Notification notification = new NotificationCompat.Builder(service, "playing_notification")
                                        .setSmallIcon(notificationIcon)
                                        .setContentIntent(clickIntent)
                                        .setDeleteIntent(deleteIntent)
                                        .setCategory("service")
                                        .setPriority(Notification.PRIORITY_MAX)
                                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                                        .setCustomContentView(collapsedView) // 普通
                                        .setCustomBigContentView(expandedView)
                                        .setOngoing(playing)//正在播放
                                        .build();


                                if (stopped) return; // notification has been stopped before loading was finished
                                // updateNotification reads service.isPlaying() again here to
                                // choose between startForeground and notify. setOngoing and the
                                // play/pause icon use the value captured at the start of the
                                // build.
                                updateNotification(notification);
                            }
                        });
            }
        });
    }

    /**
     * Both layouts share the same PendingIntents; only the expanded one gets the 10-second rewind.
     */
    private void setClickIntents(RemoteViews collapsedView, RemoteViews expandedView) {
        // 上一首
        PendingIntent prevIntent = getRewindIntent();
        // The previous button sends the rewind action.
        collapsedView.setOnClickPendingIntent(R.id.action_prev, prevIntent);
        // Both layouts receive the same PendingIntent object for each button.
        expandedView.setOnClickPendingIntent(R.id.action_prev, prevIntent);

        // 播放或者暂停
        PendingIntent toggleIntent = getTogglePauseIntent();
        // A single toggle action serves both play and pause; only the icon changes with the
        // captured state.
        collapsedView.setOnClickPendingIntent(R.id.action_play_pause, toggleIntent);
        expandedView.setOnClickPendingIntent(R.id.action_play_pause, toggleIntent);

        PendingIntent skipIntent = getSkipIntent();
        // Next always sends the skip action, unlike the compact notification's slot that turns
        // into close while paused.
        collapsedView.setOnClickPendingIntent(R.id.action_next, skipIntent);
        expandedView.setOnClickPendingIntent(R.id.action_next, skipIntent);

        // Request code 5 is shared with getNextOrQuitIntent, but the actions differ, so the two
        // PendingIntents do not replace each other.
        PendingIntent quitIntent = getQuitIntent();
        collapsedView.setOnClickPendingIntent(R.id.action_close, quitIntent);
        expandedView.setOnClickPendingIntent(R.id.action_close, quitIntent);

        PendingIntent pre10sIntent= getPre10sIntent();
        // Set only on the expanded view, because only that layout holds action_pre_10s.
        expandedView.setOnClickPendingIntent(R.id.action_pre_10s, pre10sIntent);
    }

    /**
     * Builds an explicit service intent like the base createPendingIntent, but without its extra
     * and with request code 0.
     */
    private PendingIntent getServiceIntent(Context context, String action, ComponentName componentName) {
        Intent intent = new Intent(action);
        intent.setComponent(componentName);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    // Draws the drawable into a new bitmap scaled by the given factor
    private static Bitmap drawableToBitmap(Drawable drawable, float scale) {
        // Needs a drawable with a positive intrinsic size. A drawable reporting -1, such as a
        // plain color, gives a non-positive size, and createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * scale),
                (int) (drawable.getIntrinsicHeight() * scale), Bitmap.Config.ARGB_8888);
        // The canvas draws straight into the new bitmap, so the returned bitmap holds whatever the
        // drawable paints next.
        Canvas canvas = new Canvas(bitmap);
        // The bounds span the whole bitmap, so the drawable is stretched to the scaled size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        // The tint applied by tintDrawable is baked into the pixels here, so the RemoteViews see
        // only the final colors.
        drawable.draw(canvas);
        return bitmap;
    }
}
