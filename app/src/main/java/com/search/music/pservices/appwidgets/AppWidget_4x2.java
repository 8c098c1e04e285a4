/*
 * Drives the small player widget, which has a progress bar. updateWidget first pushes the full
 * state through updateViews, then loads the song art through Glide on the UI thread and pushes it
 * as a separate RemoteViews that holds only the image. A Handler loop then reruns updateViews
 * every 250 ms while the service reports playback, so the elapsed-time label and the progress bar
 * keep moving. The singleton keeps the Glide target and the current loop, so each updateWidget
 * call can clear the old load and cancel the old loop before starting new ones.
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

public class AppWidget_4x2 extends AppWidgetBase {

    private static AppWidget_4x2 instance;
    private Target<Bitmap> imageTarget;
    private static int imageSize;
    private static float cornerRadius;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this instance, and
     * every refresh tick runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The refresh loop that is currently scheduled, or null before the first update; it is kept so
     * that removeCallbacks can cancel it.
     */
    private Runnable updateRunnable = null;

    /**
     * Synchronized lazy singleton, so imageTarget, handler and updateRunnable persist across
     * updates and can be cancelled by later calls.
     */
    public static synchronized AppWidget_4x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x2();
        }
        return instance;
    }

    @Override
    public int getLayoutId(Context context) {
        // Any one of the screen, font-scale or density checks selects the large variant of the
        // small layout.
        return (isLargeScreen(context) || isLargeFontScale(context) || isHighDensity(context)) ? R.layout.app_widget_small_large : R.layout.app_widget_small;
    }

    @Override
    public void updateWidget(final MusicService service, final int[] appWidgetIds) {
        if (service == null) return;
        this.appWidgetIds = appWidgetIds;
        if (handler == null) handler = new Handler();

        // Text, buttons and progress appear right away; the art follows asynchronously.
        updateViews(service, appWidgetIds);

        final Song currentSong = AppPreferences.getCurrentSong(service);

        // Read once per process and shared through static fields; zero means not yet read.
        if (imageSize == 0) imageSize =
                service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
        if (cornerRadius == 0) cornerRadius =
                service.getResources().getDimension(R.dimen.app_widget_card_radius);

        final Context appContext = service.getApplicationContext();

        service.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // imageTarget is only touched on the UI thread. The old target is passed to Glide.clear
                // before being replaced.
                if (imageTarget != null) Glide.clear(imageTarget);
                imageTarget = SongArtLoader.SongArtRequestBuilder.create(Glide.with(appContext), currentSong)
                        .setCircle(true)
                        .createRequest().build().centerCrop()
                        .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                            @Override
                            public void onLoadFailed(Exception exception, Drawable drawable) {
                                super.onLoadFailed(exception, drawable);
                                updateImage(null);
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                updateImage(bitmap);
                            }

                            // Builds a fresh RemoteViews that carries only the image, separate
                            // from the one updateViews pushes. A null bitmap means the load failed
                            // and shows ic_cover_widget. Otherwise the resized bitmap is rounded
                            // with cornerRadius only in the first radius slot.
                            private void updateImage(Bitmap bitmap) {
                                RemoteViews views = new RemoteViews(service.getPackageName(),
                                        getLayoutId(service));
                                Bitmap roundedBitmap;
                                if (bitmap == null) {
                                    roundedBitmap = BitmapFactory.decodeResource(
                                            appContext.getResources(), R.drawable.ic_cover_widget);
                                    views.setImageViewBitmap(R.id.image, roundedBitmap);
                                } else {
                                    bitmap = resizeBitmap(service.getResources(), bitmap);
                                    roundedBitmap = createRoundedBitmap(bitmap, imageSize, imageSize,
                                            cornerRadius, 0, 0, 0);
                                    views.setImageViewBitmap(R.id.image, roundedBitmap);
                                }
                                pushUpdate(service, views, appWidgetIds);
                            }
                        });
            }
        });
        // stop the previous refresh loop before starting a new one
        if (updateRunnable != null) handler.removeCallbacks(updateRunnable);
        // Each tick refreshes the texts, icons and progress, then reschedules itself only while
        // playing. After a pause, the tick already queued runs once more, shows the paused state
        // and ends the loop until updateWidget is called again.
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (service == null) return;
                updateViews(service, appWidgetIds);
                if (service.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }
        };

        // The first tick waits 250 ms because updateViews has just run; while playing, the loop
        // gives about four refreshes a second.
        handler.postDelayed(updateRunnable, 250);

    }

    @Override
    protected int[] getDimensions() {
        return new int[]{250, 200, 4};
    }

    /**
     * Rebuilds the whole layout from the current service state and pushes it without touching the
     * art; every loop tick calls it.
     */
    private void updateViews(MusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_small_4x2");
        if (service == null) return;
        this.appWidgetIds = appWidgetIds;
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        linkButtons(service, views);

        // The song is read again here instead of being passed in, so loop ticks pick up a song
        // change.
        final Song song = AppPreferences.getCurrentSong(service);
        boolean playing = service.isPlaying();

        if (song.cursorId != -1) {
            //showing views containing current song information
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                // The subtitle here is the plain artist name, not the getSubtitle text used by the
                // classic and big widgets.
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

                // Elapsed position in milliseconds; the same value feeds the start label and the
                // progress bar, which has a max of 100 and uses getSongDurationMillis as the
                // total.
                int position = service.getSongProgressMillis();

                //setting time label on widget
                views.setTextViewText(R.id.endTime, UiUtils.formatTime(song.duration));
                views.setTextViewText(R.id.startTime, UiUtils.formatTime(position));

                //setting playback progress
                views.setProgressBar(R.id.pb_playing_song, 100, UiUtils.getProgressPercentage(position, service.getSongDurationMillis()), false);
            }
            // The play/pause icon follows the playing flag read at the start of this rebuild.
            views.setImageViewResource(R.id.button_toggle_play_pause, playing ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            pushUpdate(service, views, appWidgetIds);
        } else {
            //otherwise showing an "empty" view
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_small_4x2";
    }

    @Override
    public int getWidgetType() {
        // Type 2, beside 1 for the classic widget and 5 for the big widget.
        return 2;
    }

}
