/*
 * Draws the 4x1 card home-screen widget from MusicService state. updateWidget fills a RemoteViews
 * with the current song's titles and play state and pushes it at once. It then loads the song art
 * through SongArtLoader on the UI thread and pushes the same views again with the image. One
 * shared instance comes from getInstance, and the image size, radius and last Glide target persist
 * across calls so each new art load replaces the previous one.
 */
package com.search.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicService;
import com.search.music.pservices.appwidgets.base.AppWidgetBase;
import com.search.music.pservices.art.SongArtLoader;
import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;

public class AppWidget_4x1_Card extends AppWidgetBase {

    /**
     * Created lazily by the synchronized getInstance, so every caller shares one object.
     */
    private static AppWidget_4x1_Card instance;

    /**
     * These are read from resources on first use; a value of 0 means not yet loaded.
     */
    private static int imageSize;
    private static float radius;

    public static synchronized AppWidget_4x1_Card getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Card();
        }
        return instance;
    }
    /**
     * Target of the previous art load. It is cleared before each new load so an older request
     * cannot later overwrite the widget image.
     */
    private Target<Bitmap> imageTarget;
    @Override
    protected int[] getDimensions() {
        return new int[]{350, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // The checks run in this order and the first match wins, so a screen passing several tests
        // gets the earliest matching layout.
        if (isNote8Screen(context))
            return R.layout.app_widget_card_note8;
        if (isS8Screen(context))
            return R.layout.app_widget_card_s8;
        if (isLargeScreen(context))
            return R.layout.app_widget_card_lager;
        return R.layout.app_widget_card;
    }

    @Override
    public void updateWidget(final MusicService musicService, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_card");
        if (musicService == null)
            return;
        // Stored on the instance, replacing the ids from any earlier call.
        this.appWidgetIds = appWidgetIds;
        // Build the widget update
        RemoteViews views = new RemoteViews(musicService.getPackageName(), getLayoutId(musicService));
        linkButtons(musicService, views);
        boolean isPlaying = musicService.isPlaying();
        final Song song = AppPreferences.getCurrentSong(musicService);

        // A cursorId of -1 means there is no current song; the else branch then shows the message
        // and hides the controls.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // The titles row is hidden only when both title and artist are empty; otherwise both
            // texts are set, even if one of them is empty.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                views.setTextViewText(R.id.text, getSubtitle(song));
            }

            // Set correct drawable for pause state
            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget: R.drawable.ic_play_widget_active);

            // Set prev/next button drawables
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // The first push shows text and buttons without waiting for the artwork.
            pushUpdate(musicService, views, appWidgetIds);

            if (imageSize == 0) {
                imageSize = musicService.getResources().getDimensionPixelSize(R.dimen.app_widget_card_image_size);
            }

            if (radius == 0) {
                radius = musicService.getResources().getDimension(R.dimen.app_widget_card_radius);
            }
            final Context appContext = musicService.getApplicationContext();

            // Glide 3 requires into and clear to be called on the main thread, hence the switch to
            // the UI thread.
            musicService.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imageTarget != null) {
                        Glide.clear(imageTarget);
                    }

                    // With setCircle(true) the loader uses the song's own cover or file path, not
                    // album art. The bitmap is center-cropped for a square target of imageSize.
                    imageTarget = SongArtLoader.SongArtRequestBuilder.create(
                            Glide.with(appContext), song).setCircle(true).createRequest().build().centerCrop()
                            .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable drawable) {
                                    super.onLoadFailed(e, drawable);
                                    // The error drawable Glide passes in is not used;
                                    // setImage(null) falls back to ic_cover_widget instead.
                                    setImage(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                    setImage(bitmap);
                                }

                                private void setImage(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        Bitmap image = BitmapFactory.decodeResource(
                                                appContext.getResources(),
                                                R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(R.id.image, image);
                                    } else {
                                        bitmap = resizeBitmap(appContext.getResources(), bitmap);
                                        // The resized bitmap is rounded to imageSize by imageSize,
                                        // with radius in the first and third radius arguments and
                                        // 0 in the second and fourth.
                                        bitmap = createRoundedBitmap(bitmap, imageSize, imageSize, radius, 0, radius, 0);
                                        views.setImageViewBitmap(R.id.image, bitmap);
                                    }
                                    // The second push sends the same RemoteViews, now carrying the
                                    // image along with the text and buttons set earlier.
                                    pushUpdate(musicService, views, appWidgetIds);
                                }
                            });
                }
            });
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(musicService, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_card";
    }

    @Override
    public int getWidgetType() {
        return 1;
    }
}
