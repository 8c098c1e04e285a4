package com.search.music.pservices.appwidgets.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.search.music.data.models.Song;
import com.search.music.pservices.MusicPlayer;
import com.search.music.pservices.MusicService;
import com.search.music.ui.main.MainActivity;
import com.sound.music.mp3.musicplayer.R;
import com.utility.SharedPreference;

/**
 * The common part of the home screen widgets: the system's update asks the running service to
 * fill the widget (or shows the empty state until it runs), the buttons send the service its
 * actions, and helpers for the cover and the screen checks.
 */
public abstract class AppWidgetBase extends AppWidgetProvider {
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_DARK = 1;
    public static final int STYLE_DARK_WHITE = 2;

    protected int[] appWidgetIds;

    public abstract int getLayoutId(Context context);

    public abstract void updateWidget(MusicService service, int[] appWidgetIds);

    /**
     * Width and height in dp and the number of cells the widget spans.
     */
    protected abstract int[] getDimensions();

    /**
     * The name sent in the "appwidgetupdate" broadcast.
     */
    public abstract String getWidgetName();

    /**
     * The number of rows the widget spans.
     */
    public abstract int getWidgetType();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.appWidgetIds = appWidgetIds;
        if (MusicPlayer.service != null && !MusicPlayer.service.needsRecreate()) {
            updateWidget(MusicPlayer.service, appWidgetIds);
        } else {
            RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            linkButtons(context, views);
            pushUpdate(context, views, appWidgetIds);
        }
    }

    protected void pushUpdate(Context context, RemoteViews views, int[] appWidgetIds) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (appWidgetIds != null) {
            manager.updateAppWidget(appWidgetIds, views);
        } else {
            manager.updateAppWidget(new ComponentName(context, getClass()), views);
        }
    }

    /**
     * Play/pause, previous, next, shuffle and repeat go to the service; the cover and the empty
     * message open the app.
     */
    protected void linkButtons(Context context, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.button_toggle_play_pause, buildServiceIntent(context, "togglepause", 1));
        views.setOnClickPendingIntent(R.id.button_prev, buildServiceIntent(context, "rewind", 2));
        views.setOnClickPendingIntent(R.id.button_next, buildServiceIntent(context, "skip", 3));
        views.setOnClickPendingIntent(R.id.ib_shuffle, buildServiceIntent(context, "toggleshuffle", 7));
        views.setOnClickPendingIntent(R.id.ib_repeat, buildServiceIntent(context, "togglerepeat", 8));
        Intent open = new Intent(context, MainActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent openApp = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.image, openApp);
        views.setOnClickPendingIntent(R.id.msg_no_selected_song, openApp);
    }

    private static PendingIntent buildServiceIntent(Context context, String action, int requestCode) {
        Intent intent = new Intent("com.sound.music.mp3.musicplayer." + action);
        intent.setComponent(new ComponentName(context, MusicService.class));
        // The service may not run yet, so from API 26 it is started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The cover cut to width x height with its own radius at each corner (top left, top right,
     * bottom left, bottom right).
     */
    protected Bitmap createRoundedBitmap(Bitmap bitmap, int width, int height, float tl, float tr, float bl, float br) {
        if (bitmap == null) return null;
        Bitmap rounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rounded);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return rounded;
    }

    /**
     * Scales a cover larger than the screen's width down to it, keeping its shape, so the
     * RemoteViews stays small.
     */
    protected Bitmap resizeBitmap(Resources resources, Bitmap bitmap) {
        int max = Math.min(resources.getDisplayMetrics().widthPixels, 1024);
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= max) return bitmap;
        float scale = (float) max / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /**
     * "Artist - Album", or the artist alone when the album is empty.
     */
    protected CharSequence getSubtitle(Song song) {
        if (TextUtils.isEmpty(song.albumName)) return song.artistName;
        if (TextUtils.isEmpty(song.artistName)) return song.albumName;
        return song.artistName + " - " + song.albumName;
    }

    protected boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600
                || (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    protected boolean isLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale > 1.15f;
    }

    protected boolean isHighDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XXXHIGH;
    }

    // Galaxy Note8 (SM-N950*) and Galaxy S8 / S8+ (SM-G950*, SM-G955*) get their own card layouts.
    protected boolean isNote8Screen(Context context) {
        return Build.MODEL != null && Build.MODEL.startsWith("SM-N950");
    }

    protected boolean isS8Screen(Context context) {
        return Build.MODEL != null && (Build.MODEL.startsWith("SM-G950") || Build.MODEL.startsWith("SM-G955"));
    }

    private String styleKey() {
        return "com.sound.music.mp3.musicplayer" + getWidgetName() + "_STYLE";
    }

    protected boolean isDarkStyle(Context context) {
        return SharedPreference.getInt(context, styleKey(), STYLE_DEFAULT) == STYLE_DARK;
    }

    protected boolean isDarkWhiteStyle(Context context) {
        return SharedPreference.getInt(context, styleKey(), STYLE_DEFAULT) == STYLE_DARK_WHITE;
    }

    protected void applyDefaultStyle(Context context) {
        SharedPreference.setInt(context, styleKey(), STYLE_DEFAULT);
    }
}
