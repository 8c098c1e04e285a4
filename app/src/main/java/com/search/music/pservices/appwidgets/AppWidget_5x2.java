/*
 * Drives the two-row music widget, which adds elapsed time, total time and a progress bar to the
 * controls. updateWidget draws the widget at once through updateViews, then posts a Runnable on
 * the handler. 250 ms later that Runnable redraws the views and starts a new Glide cover load on
 * the service's UI thread. It reposts itself every 250 ms while the service reports playing. Each
 * updateWidget call removes the previous task's pending post before posting its own, and cover
 * loads push a separate RemoteViews that holds only the image.
 */
package com.search.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;

/**
 * 5x2 app widget with playback progress
 */
public class AppWidget_5x2 extends AppWidgetBase {
    private static AppWidget_5x2 instance;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates this object, so every
     * tick runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The Runnable currently scheduled, kept so the next updateWidget call can remove its pending
     * post.
     */
    private Runnable updateTask = null;
    /**
     * Target of the latest cover load; each tick clears it before starting a new load, so an older
     * load cannot overwrite a newer one.
     */
    private Target<Bitmap> coverTarget;

    /**
     * Cached cover edge in pixels; 0 means it has not been read yet, and the first tick fills it
     * in.
     */
    private static int coverSize = 0;
    /**
     * Same zero-means-unread rule as coverSize, for the corner radius.
     */
    private static float cornerRadius = 0;

    /**
     * @return The single instance of this class
     */
    public static synchronized AppWidget_5x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x2();
        }

        return instance;
    }

    /**
     * Initiate the periodic update of the app-widget UI
     *
     * @param service Service to use as the context for the updates.
     */
    @Override
    public void updateWidget(final MusicService service, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_5x2");
        if (service == null) {
            return;
        }

        this.appWidgetIds = appWidgetIds;
        /* Handler that runs the periodic update task */
        if (handler == null) {
            // Recreated on the calling thread if missing, so the removeCallbacks and postDelayed
            // calls below always have a handler.
            handler = new Handler();
        }

        // Update the views right away
        updateViews(service, appWidgetIds);

        // Stop the previous update task before replacing it
        if (updateTask != null) {
            handler.removeCallbacks(updateTask);
        }

        // Start the update task to set the time and song progress
        updateTask = new Runnable() {
            // Each tick redraws text and progress, reloads the cover, and reposts itself only
            // while playing. Once playback stops, the loop ends after that tick until updateWidget
            // is called again.
            @Override
            public void run() {
                if (service == null) {
                    return;
                }

                updateViews(service, appWidgetIds);

                final Song song = AppPreferences.getCurrentSong(service);

                // Both values are read on the first tick and reused by every later tick.
                if (coverSize == 0) {
                    coverSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
                }
                if (cornerRadius == 0) {
                    cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
                }

                // Load the cover art through the service
                final Context applicationContext = service.getApplicationContext();
                // The Glide request is started from the service's UI thread rather than from the
                // handler's thread.
                service.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (coverTarget != null) {
                            Glide.clear(coverTarget);
                        }

                        // A new load starts on every tick, which is four per second while playing,
                        // and each one clears the one before.
                        coverTarget = SongArtLoader.SongArtRequestBuilder.create(Glide.with(applicationContext), song)
                                .setCircle(true).createRequest().build().centerCrop().into(new SimpleTarget<Bitmap>(coverSize, coverSize) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                setCover(null);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                setCover(resource);
                            }

                            private void setCover(Bitmap cover) {
                                // The cover goes into a fresh RemoteViews from the same layout
                                // that holds only the image, not into the views built by
                                // updateViews.
                                RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(applicationContext));
                                if (cover == null) {
                                     /* Use default artwork if it could not be loaded */
                                    views.setImageViewBitmap(R.id.image, BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.ic_cover_widget));
                                } else {
                                    cover = resizeBitmap(service.getResources(), cover);
                                    // Only the first of the four corner arguments gets
                                    // cornerRadius, so a single corner is rounded.
                                    cover = createRoundedBitmap(cover, coverSize, coverSize,
                                            cornerRadius,0,0,0);
                                    views.setImageViewBitmap(R.id.image, cover);

                                }

                                // Update the app-widget
                                pushUpdate(service, views, appWidgetIds);
                            }
                        });
                    }
                });

                // Keep polling while the song is playing

                if (service.isPlaying()) {
                    // A 250 ms delay gives four refreshes per second of the time label and
                    // progress bar.
                    handler.postDelayed(this, 250);
                }
            }
        };

        // Cancel the current update task and create a new one
        handler.removeCallbacks(updateTask);
        // The new task has not been posted yet, so this removal finds nothing; the first tick runs
        // 250 ms after updateViews has already drawn the widget once.
        handler.postDelayed(updateTask, 250);
    }

    @Override
    protected int[] getDimensions() {
        // Fixed values handed to the base class.
        return new int[] {350, 200, 4};
    }

    /**
     * Builds a complete RemoteViews from the current service state and pushes it; called once
     * directly from updateWidget and again on each tick.
     */
    private void updateViews(MusicService service, int[] appWidgetIds){

        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));

        // Link actions buttons to intents
        linkButtons(service, views);

        boolean isPlaying = service.isPlaying();
        final Song song = AppPreferences.getCurrentSong(service);

        // Return if there are no songs
        if (song.cursorId == -1) {
            // A cursorId of -1 means no song: the message is shown, the controls are hidden, and
            // the method returns after a single push.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);

            // Update the app-widget
            pushUpdate(service, views, appWidgetIds);

            return;
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Titles, shuffle, repeat, times and progress are set only when the title or the
            // artist is non-empty; otherwise those views keep the layout's defaults.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                // Here the subtitle is the artist name alone, not the getSubtitle text the 5x1
                // widget uses.
                views.setTextViewText(R.id.text, song.artistName);

                if (service.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }
                int repeatMode = service.getRepeatMode();
                if (repeatMode == MusicService.REPEAT_MODE_NONE) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == MusicService.REPEAT_MODE_ALL) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == MusicService.REPEAT_MODE_THIS) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }

                // The end label uses the song's stored duration, while the bar divides by the
                // service's duration, so the two can disagree if those values differ.
                int position = service.getSongProgressMillis();
                views.setTextViewText(R.id.endTime, UiUtils.getReadableDuration(song.duration));
                views.setTextViewText(R.id.startTime, UiUtils.getReadableDuration(position));
                // The bar's maximum is fixed at 100, so the helper's value is placed on a 0 to 100
                // scale; false keeps the bar determinate.
                views.setProgressBar(R.id.pb_playing_song, 100, UiUtils.getProgressPercentage(position, service.getSongDurationMillis()), false);
            }

            // Set correct drawable for pause state
            views.setImageViewResource(R.id.button_toggle_play_pause,
                    isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);

            // Set the drawables for the next and previous buttons
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
        }

        // Update the app-widget
        pushUpdate(service, views, appWidgetIds);
    }

    @Override
    public int getLayoutId(Context context) {
        // Returns the same layout whatever the context, with no style check.
        return R.layout.app_widget_5x2;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x2";
    }

    @Override
    public int getWidgetType() {
        // Type code 2 for this widget.
        return 2;
    }

}
