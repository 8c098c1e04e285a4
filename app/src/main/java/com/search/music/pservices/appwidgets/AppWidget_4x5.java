/*
 * Drives the big player widget, which shows the queue position, progress and large art.
 * updateWidget pushes the full state once through updateViews. It then starts a Handler loop that,
 * every 250 ms while the service reports playback, rebuilds the texts and progress and reloads the
 * song art through Glide on the UI thread. Each art result is pushed in its own RemoteViews
 * holding only the image; the art is sized to the shorter screen side and is not rounded. The
 * singleton keeps the Glide target and the current loop, so a new updateWidget call cancels both
 * before starting over.
 */
package com.search.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicService;
import com.search.music.pservices.appwidgets.base.AppWidgetBase;
import com.search.music.pservices.art.SongArtLoader;
import com.search.music.pservices.helper.DisplayUtils;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;

public class AppWidget_4x5 extends AppWidgetBase {

    private static AppWidget_4x5 instance;

    /**
     * Synchronized lazy singleton; the refresh loop and the Glide target live on this one object,
     * so removeCallbacks and Glide.clear always see the latest ones.
     */
    public static synchronized AppWidget_4x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x5();
        }
        return instance;
    }

    private Target<Bitmap> imageTarget;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this instance, and
     * every tick runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable updateRunnable = null;

    @Override
    public void updateWidget(final MusicService musicService, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_big_4x5");
        if (musicService == null) return;
        this.appWidgetIds = appWidgetIds;
        if (handler == null) handler = new Handler();

        // Immediately pushes the text, controls and progress; no art is loaded until the first
        // tick, 250 ms later.
        updateViews(musicService, appWidgetIds);

        // stop the previous refresh loop before starting a new one
        if (updateRunnable != null) handler.removeCallbacks(updateRunnable);
        // Unlike the loop in the 4x2 widget, every tick here also starts a new art load, so the
        // art follows song changes during playback.
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (musicService == null) return;
                updateViews(musicService, appWidgetIds);
                //loading image
                final Song song = AppPreferences.getCurrentSong(musicService);

                // The song is read per tick. The art is requested as a square of the shorter
                // screen side, so a 1080 x 2340 screen gives 1080 x 1080.
                final Point dimens = DisplayUtils.getScreenSize(musicService);
                final int imageSize = Math.min(dimens.x, dimens.y);

                final Context appContext = musicService.getApplicationContext();

                musicService.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only reached on the UI thread. Each tick passes the previous imageTarget
                        // to Glide.clear before replacing it.
                        if (imageTarget != null) Glide.clear(imageTarget);
                        imageTarget = SongArtLoader.SongArtRequestBuilder.create(Glide.with(appContext), song)
                                .setCircle(true)
                                .createRequest().build()
                                .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                        updateImage(bitmap);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception exception, Drawable drawable) {
                                        super.onLoadFailed(exception, drawable);
                                        updateImage(null);
                                    }

                                    // Separate image-only RemoteViews. A loaded bitmap is set as
                                    // delivered, with no resize or rounding; a failed load shows
                                    // ic_cover_widget.
                                    private void updateImage(Bitmap bitmap) {
                                        Bitmap roundedBitmap;
                                        RemoteViews views = new RemoteViews(musicService.getPackageName(), getLayoutId(musicService));
                                        if (bitmap == null) {
                                            roundedBitmap = BitmapFactory.decodeResource(
                                                    appContext.getResources(), R.drawable.ic_cover_widget);
                                            views.setImageViewBitmap(R.id.image, roundedBitmap);
                                        } else {
                                            views.setImageViewBitmap(R.id.image, bitmap);
                                        }
                                        pushUpdate(musicService, views, appWidgetIds);
                                    }

                                });
                    }
                });
                // The tick reschedules itself only while playing; once paused, the loop ends after
                // this tick and restarts on the next updateWidget call.
                if (musicService.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }

        };
        handler.postDelayed(updateRunnable, 250);
    }

    @Override
    protected int[] getDimensions() {
        return new int[]{250, 350, 4};
    }

    /**
     * Rebuilds text, controls and progress from the service state and pushes them. This method
     * does not check musicService for null; both callers have already done so.
     */
    private void updateViews(MusicService musicService, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(musicService.getPackageName(), getLayoutId(musicService));

        linkButtons(musicService, views);

        boolean playing = musicService.isPlaying();
        final Song song = AppPreferences.getCurrentSong(musicService);
        if (song.cursorId != -1) {
            //showing views containing current song information
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                // Title and subtitle are hidden separately here. The position, time, progress,
                // shuffle and repeat views are then left as the layout defines them.
                views.setViewVisibility(R.id.title, View.GONE);
                views.setViewVisibility(R.id.text, View.GONE);
            } else {
                views.setViewVisibility(R.id.title, View.VISIBLE);
                views.setViewVisibility(R.id.text, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                // The queue index is zero-based, so the first of five songs reads "1/5".
                int current = musicService.getPosition() + 1;
                views.setTextViewText(R.id.position,current+ "/" + musicService.getQueue().size());
                views.setTextViewText(R.id.text, getSubtitle(song));
                // Progress here uses song.duration both for the end label and as the total for the
                // bar, which has a max of 100.
                int position = musicService.getSongProgressMillis();

                //setting time label on widget
                views.setTextViewText(R.id.endTime, UiUtils.formatTime(song.duration));
                views.setTextViewText(R.id.startTime, UiUtils.formatTime(position));

                //setting playback progress
                views.setProgressBar(R.id.pb_playing_song, 100,
                        UiUtils.getProgressPercentage(position, song.duration), false);


                if (musicService.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }
                int repeatMode = musicService.getRepeatMode();
                if (repeatMode == MusicService.REPEAT_MODE_NONE) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == MusicService.REPEAT_MODE_ALL) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == MusicService.REPEAT_MODE_THIS) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }

            }
            views.setImageViewResource(R.id.button_toggle_play_pause, playing ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            pushUpdate(musicService, views, appWidgetIds);
        } else {
            //otherwise showing an "empty" view
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);

            pushUpdate(musicService, views, appWidgetIds);
        }
    }

    @Override
    public int getLayoutId(Context context) {
        // Always the big layout, without the screen, font-scale and density checks that the other
        // two widgets make.
        return R.layout.app_widget_big;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_big_4x5";
    }

    @Override
    public int getWidgetType() {
        // Type 5, beside 1 for the classic widget and 2 for the 4x2 widget.
        return 5;
    }


}
