/*
 * Renders the classic one-row player widget from MusicService state. One RemoteViews is filled
 * with the current song's title, subtitle, shuffle, repeat and transport icons and pushed at once.
 * The song art is then loaded through Glide, and that same RemoteViews is pushed again holding
 * either the rounded cover or a fallback drawable. The singleton keeps the Glide target between
 * calls, so each new load can clear the previous one. The image size and corner radius are read
 * from resources once and cached in static fields.
 */
package com.search.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;

public class AppWidget_4x1_Classic extends AppWidgetBase {

    private static AppWidget_4x1_Classic instance;

    /**
     * Synchronized lazy creation means concurrent first calls still get one object, and that
     * object keeps imageTarget from one update to the next.
     */
    public static synchronized AppWidget_4x1_Classic getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Classic();
        }
        return instance;
    }

    @Override
    protected int[] getDimensions() {
        // Three fixed values returned in a new array on each call; the 4x2 and 4x5 widgets return
        // their own triples.
        return new int[]{300, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // Any one of the three screen checks selects the large layout; the regular classic layout
        // is used only when all three are false.
        return (isLargeScreen(context) || isLargeFontScale(context) || isHighDensity(context)) ? R.layout.app_widget_classic_large : R.layout.app_widget_classic;
    }

    /**
     * Written only inside the runOnUiThread block in updateWidget and kept for the life of the
     * singleton.
     */
    private Target<Bitmap> imageTarget;
    /**
     * Zero means not yet read. It is filled from a dimension resource on the first update that has
     * a song, then kept for the rest of the process by every instance, because the field is
     * static.
     */
    private static int imageSize;
    /**
     * Same lazy rule as imageSize: zero means not yet read from the card radius dimension.
     */
    private static float cornerRadius;

    @Override
    public void updateWidget(final MusicService musicService, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_classic");
        // Without a service there is nothing to read or push, so the widget keeps whatever it last
        // showed.
        if (musicService == null) return;
        // Kept in the inherited appWidgetIds field, and also captured by the art callback below
        // for its second push.
        this.appWidgetIds = appWidgetIds;
        RemoteViews views = new RemoteViews(musicService.getPackageName(), getLayoutId(musicService));
        linkButtons(musicService, views);

        boolean playing = musicService.isPlaying();
        // The current song is read through AppPreferences rather than from the service's queue.
        final Song song = AppPreferences.getCurrentSong(musicService);
        // A cursorId of -1 marks that no song is selected; any other value, including 0, takes the
        // populated branch.
        if (song.cursorId != -1) {
            //showing views containing current song information
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // When both title and artist are empty, the whole title block is hidden. The shuffle
            // and repeat icons are then left as the layout defines them, because they are set only
            // in the else branch.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                views.setViewVisibility(R.id.text, View.VISIBLE);
                views.setTextViewText(R.id.text, getSubtitle(song));

                if (musicService.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }
                // A repeat mode that matches none of the three constants leaves ib_repeat
                // untouched.
                int repeatMode = musicService.getRepeatMode();
                if (repeatMode == MusicService.REPEAT_MODE_NONE) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == MusicService.REPEAT_MODE_ALL) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == MusicService.REPEAT_MODE_THIS) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }
            }


            // Playing shows the pause icon and paused shows the active play icon; next and
            // previous always get their fixed icons.
            views.setImageViewResource(R.id.button_toggle_play_pause, playing ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // This first push shows the text and controls before any art has loaded; the image
            // callback later mutates and pushes this same views object again.
            pushUpdate(musicService, views, appWidgetIds);

            // Both cached values are read before the UI-thread block, so the SimpleTarget size and
            // the rounding radius are already set when the load starts.
            if (imageSize == 0) imageSize =
                    musicService.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);

            if (cornerRadius == 0) cornerRadius =
                    musicService.getResources().getDimension(R.dimen.app_widget_card_radius);

            // The application context is used for Glide and for resources inside the callback,
            // which can run after updateWidget has returned.
            final Context appContext = musicService.getApplicationContext();

            musicService.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The previous target is passed to Glide.clear before the field is overwritten.
                    if (imageTarget != null) Glide.clear(imageTarget);
                    // Art is requested as an imageSize square, center-cropped, with the circle
                    // option set on the builder.
                    imageTarget = SongArtLoader.SongArtRequestBuilder.create(Glide.with(appContext), song)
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

                                // Both load outcomes end here. A failed load shows the
                                // ic_cover_widget drawable unrounded. A loaded bitmap is resized
                                // and then rounded with cornerRadius in the first and third radius
                                // slots and 0 in the others. The shared views, which still hold
                                // every text and icon set above, are then pushed again.
                                private void updateImage(Bitmap bitmap) {
                                    Bitmap roundedBitmap;
                                    if (bitmap == null) {
                                        roundedBitmap = BitmapFactory.decodeResource(
                                                appContext.getResources(), R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(R.id.image, roundedBitmap);
                                    } else {
                                        bitmap = resizeBitmap(appContext.getResources(), bitmap);
                                        roundedBitmap = createRoundedBitmap(bitmap, imageSize, imageSize,
                                                cornerRadius, 0, cornerRadius, 0);
                                        views.setImageViewBitmap(R.id.image, roundedBitmap);
                                    }
                                    pushUpdate(musicService, views, appWidgetIds);
                                }
                            });
                }
            });
        } else {
            //otherwise showing an "empty" view
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);

            // Only one push happens in this branch, and no art load is started.
            pushUpdate(musicService, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_classic";
    }

    @Override
    public int getWidgetType() {
        // Type 1 distinguishes this widget from the 4x2 widget (2) and the 4x5 widget (5).
        return 1;
    }
}
