/*
 * Holds the stateless helpers that screens share: toasts, a loading dialog, gradient drawables,
 * image loading, duration and percentage text, device checks, language lookup, and sharing or
 * ringtone intents. Every Glide load first passes isContextValid, and most then go through into,
 * which uses one placeholder for both loading and error and turns off animation. Cover and lyrics
 * paths are built from a DatabaseManager folder plus the song's cursor id. The share chooser and
 * the write-settings screen add a new-task flag outside an Activity and show a toast when no
 * activity can be started.
 */
package com.search.music.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.search.music.ui.custom.glide.model.SongPathModel;
import com.search.music.ui.custom.glide.model.SongPathModelLoader;
import com.sound.music.mp3.musicplayer.R;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Small UI helpers shared by the screens: toasts, theme gradients, image loading, time and
 * progress formatting, sharing and a few system settings. Several callers use other names for
 * the same helper; those names delegate to one implementation.
 */
public class UiUtils {

    //region messages
    public static void showToast(Context context, int resId) {
        // A null context shows nothing instead of throwing.
        if (context != null) Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        // A null or empty message is dropped too, so no blank toast appears.
        if (context != null && !TextUtils.isEmpty(message)) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessageText(Context context, String message) {
        showToast(context, message);
    }

    /**
     * An indeterminate, non-cancelable progress dialog, built but not shown.
     */
    public static MaterialDialog createLoadingDialog(Activity activity) {
        // progress(true, 0) makes the progress indeterminate. cancelable(false) stops Back and
        // outside touches from closing it, so the caller must show and dismiss it.
        return new MaterialDialog.Builder(activity)
                .content(R.string.lbl_please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();
    }
    //endregion

    //region theme
    /**
     * A left-to-right gradient between two colour resources.
     */
    public static Drawable createBackgroundDrawable(Context context, int startColorRes, int endColorRes) {
        // Both colours are resolved through ContextCompat when the drawable is built; array index
        // 0 paints the left edge and index 1 the right.
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{ContextCompat.getColor(context, startColorRes), ContextCompat.getColor(context, endColorRes)});
    }

    public static Drawable createGradient(Context context, int startColorRes, int endColorRes) {
        return createBackgroundDrawable(context, startColorRes, endColorRes);
    }
    //endregion

    //region images
    public static boolean isContextValid(Context context) {
        // Glide refuses to start a load for a destroyed Activity, so every image method checks
        // this first.
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17; below that, only isFinishing is checked.
            return !activity.isFinishing() && !(Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
        }
        // Non-Activity contexts, such as the application context, are always accepted.
        return true;
    }

    /**
     * The custom cover a user picked for a song: a file named by its cursor id in the cover-photo
     * folder.
     */
    public static Uri getSongArtworkUri(long cursorId) {
        // Cursor id 42 gives <coverPhotoPath>/42.jpg. The file is not checked here; if it is
        // missing, the Glide load fails and the placeholder shows as the error image.
        return Uri.fromFile(new File(DatabaseManager.getInstance().getCoverPhotoPath().toString(), cursorId + ".jpg"));
    }

    public static Uri getAlbumArtUri(long cursorId) {
        return getSongArtworkUri(cursorId);
    }

    public static Uri getArtworkUri(long cursorId) {
        return getSongArtworkUri(cursorId);
    }

    public static Uri getCoverUri(long cursorId) {
        return getSongArtworkUri(cursorId);
    }

    private static void into(DrawableRequestBuilder<?> request, int placeholder, ImageView imageView) {
        // The same drawable covers both the loading and the failed state; dontAnimate shows the
        // result without a transition.
        request.placeholder(placeholder).error(placeholder).dontAnimate().into(imageView);
    }

    /**
     * Loads an image by uri. A file uri (a custom cover) is keyed by its change time, so a
     * replaced cover is not served from the cache.
     */
    public static void loadImageFromUri(Context context, Uri uri, int placeholder, ImageView imageView) {
        if (!isContextValid(context)) return;
        // Only file uris get a signature; content or remote uris and a null uri use Glide's
        // default cache key.
        if (uri != null && "file".equals(uri.getScheme())) {
            // The key is the file's change time. A cover rewritten at time T gets key "T" and is
            // fetched again, and a missing file gives "0".
            into(Glide.with(context).load(uri).signature(new StringSignature(String.valueOf(new File(uri.getPath()).lastModified()))), placeholder, imageView);
        } else {
            into(Glide.with(context).load(uri), placeholder, imageView);
        }
    }

    /**
     * Loads the picture embedded in the audio file at path; the placeholder stays when it has none.
     */
    public static void loadImageFromPath(Context context, String path, int placeholder, ImageView imageView) {
        if (!isContextValid(context)) return;
        // A null path becomes an empty string, so the model is never built with null.
        into(Glide.with(context).using(new SongPathModelLoader()).load(new SongPathModel(path == null ? "" : path)), placeholder, imageView);
    }

    public static void loadImage(Context context, Uri uri, int placeholder, ImageView imageView) {
        loadImageFromUri(context, uri, placeholder, imageView);
    }

    public static void loadImage(Context context, String path, int placeholder, ImageView imageView) {
        loadImageFromPath(context, path, placeholder, imageView);
    }

    public static void loadImage(Context context, int resId, int placeholder, ImageView imageView) {
        if (!isContextValid(context)) return;
        // A drawable resource goes through the same placeholder, error and no-animation setup.
        into(Glide.with(context).load(resId), placeholder, imageView);
    }

    public static void loadArtwork(Context context, Uri uri, int placeholder, ImageView imageView) {
        loadImageFromUri(context, uri, placeholder, imageView);
    }

    public static void loadArtwork(Context context, String path, int placeholder, ImageView imageView) {
        loadImageFromPath(context, path, placeholder, imageView);
    }

    public static void loadArtFromUri(Context context, Uri uri, ImageView imageView) {
        loadImageFromUri(context, uri, R.drawable.ic_img_song_default, imageView);
    }

    public static void loadArtFromPath(Context context, String path, ImageView imageView) {
        loadImageFromPath(context, path, R.drawable.ic_img_song_default, imageView);
    }

    public static void loadArtworkFromUri(Context context, Uri uri, ImageView imageView) {
        loadArtFromUri(context, uri, imageView);
    }

    public static void loadArtworkFromPath(Context context, String path, ImageView imageView) {
        loadArtFromPath(context, path, imageView);
    }

    public static void loadCircleCover(Context context, Uri uri, int placeholder, ImageView imageView) {
        loadImageFromUri(context, uri, placeholder, imageView);
    }

    public static void loadSquareCover(Context context, Uri uri, int placeholder, ImageView imageView) {
        loadImageFromUri(context, uri, placeholder, imageView);
    }

    public static void loadCircleImage(Context context, String path, int placeholder, ImageView imageView) {
        loadImageFromPath(context, path, placeholder, imageView);
    }

    public static void loadSquareImage(Context context, String path, int placeholder, ImageView imageView) {
        loadImageFromPath(context, path, placeholder, imageView);
    }

    public static void loadSquareImage(Context context, int resId, int placeholder, ImageView imageView) {
        loadImage(context, resId, placeholder, imageView);
    }

    public static void loadWallpaperImage(Context context, int resId, int placeholder, ImageView imageView) {
        if (!isContextValid(context)) return;
        // Unlike into, this crops the picture to fill the view and keeps Glide's default
        // animation.
        Glide.with(context).load(resId).placeholder(placeholder).error(placeholder).centerCrop().into(imageView);
    }
    //endregion

    //region time and progress
    /**
     * m:ss below an hour, h:mm:ss above, e.g. 215000 ms gives "3:35".
     */
    public static String formatDuration(long millis) {
        // Negative input is clamped to 0, and integer division drops partial seconds, so 999 ms
        // gives "0:00".
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        // Worked example: 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, giving "1:02:05".
        // Locale.US keeps ASCII digits whatever the device language.
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    public static String formatTime(long millis) {
        return formatDuration(millis);
    }

    public static String getReadableDuration(long millis) {
        return formatDuration(millis);
    }

    /**
     * Position as a whole percentage of the duration, 0 when the duration is unknown.
     */
    public static int getProgressPercentage(long position, long duration) {
        // A zero or negative duration returns 0, which also avoids dividing by zero.
        if (duration <= 0) return 0;
        // The product is formed in long before dividing: 90000 of 180000 gives 50. A position past
        // the end caps at 100 and a negative one at 0.
        return (int) Math.min(100, Math.max(0, position * 100 / duration));
    }

    public static int calculateProgress(long position, long duration) {
        return getProgressPercentage(position, duration);
    }
    //endregion

    //region device
    public static boolean isRtl(Context context) {
        // Uses the layout direction stored in the current resource configuration, which follows
        // the locale.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isTablet(Context context) {
        // The mask keeps only the screen-size bits, and the size constants rise from small to
        // extra-large, so both large and extra-large screens count.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setKeyboardVisible(Activity activity, boolean visible) {
        // A null activity is ignored; UtilsLib does the actual show or hide.
        if (activity != null) UtilsLib.showOrHideKeyboard(activity, visible);
    }

    public static void setKeyboardShown(Activity activity, boolean visible) {
        setKeyboardVisible(activity, visible);
    }

    /**
     * A non-modal popup lets touches outside it reach the views below.
     */
    public static void setTouchModal(PopupWindow popupWindow, boolean touchModal) {
        // setTouchModal is public from API 29. Below that, it is looked up by reflection, and any
        // failure is swallowed, so the popup keeps its default touch behaviour.
        if (Build.VERSION.SDK_INT >= 29) {
            popupWindow.setTouchModal(touchModal);
        } else {
            try {
                PopupWindow.class.getMethod("setTouchModal", boolean.class).invoke(popupWindow, touchModal);
            } catch (Exception ignored) {
            }
        }
    }
    //endregion

    //region language
    public static String capitalizeFirst(String text) {
        // Null and empty strings come back unchanged.
        if (TextUtils.isEmpty(text)) return text;
        // Only the first character changes, using the default locale, so "rock" becomes "Rock".
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * The supported language tag for a two-letter country code: a tag naming the country itself
     * ("pt-BR" for "br"), else the language of a locale of that country, else "en".
     */
    public static String getLanguageForCountry(Context context, String country) {
        // Entries are language tags, either plain ("fr") or with a region ("pt-BR"), compared
        // below against a two-letter country code.
        String[] supported = context.getResources().getStringArray(R.array.key_language_support);
        if (TextUtils.isEmpty(country)) return "en";
        for (String tag : supported) {
            String[] parts = tag.split("-");
            // Only the part after the first hyphen is compared, ignoring case, so "br" finds
            // "pt-BR".
            if (parts.length > 1 && parts[1].equalsIgnoreCase(country)) return tag;
        }
        // Example: for "fr" with no "xx-FR" tag, a locale whose country is FR has language "fr",
        // which matches a plain "fr" tag. The first available locale of the country with a
        // supported language wins, and region tags can never match here.
        for (Locale locale : Locale.getAvailableLocales()) {
            if (!locale.getCountry().equalsIgnoreCase(country)) continue;
            for (String tag : supported) {
                if (tag.equalsIgnoreCase(locale.getLanguage())) return tag;
            }
        }
        // Neither a region tag nor a language of that country is supported.
        return "en";
    }
    //endregion

    //region files
    public static String getLyricsFilePath(long cursorId) {
        // Cursor id 42 gives <lyricsPath>/42.txt; the file's existence is not checked.
        return DatabaseManager.getInstance().getLyricsPath().toString() + File.separator + cursorId + ".txt";
    }

    public static boolean createLyricsFolder() {
        File folder = new File(DatabaseManager.getInstance().getLyricsPath().toString());
        // mkdirs also creates missing parents; the result is true when the folder already exists
        // or was just made.
        return folder.exists() || folder.mkdirs();
    }

    /**
     * When folders already holds one with this path, the song joins it and true is returned.
     */
    public static boolean assignExistingFolder(String path, List<Folder> folders, Song song) {
        for (Folder folder : folders) {
            // The path must match exactly, case included. The first matching folder wins, and the
            // song is changed only on a match.
            if (folder.getPath().equals(path)) {
                song.setFolderId(folder.getId());
                return true;
            }
        }
        return false;
    }
    //endregion

    //region sharing and ringtone
    private static Uri getSongUri(Song song) {
        // The MediaStore content uri for the song's cursor id; receiving apps read the audio
        // through it, hence the read grant below.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.cursorId);
    }

    public static void shareSong(Context context, Song song) {
        if (song == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, getSongUri(song));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, intent);
    }

    public static void shareSongs(Context context, List<Song> songs) {
        if (songs == null || songs.isEmpty()) return;
        ArrayList<Uri> uris = new ArrayList<>();
        // One uri per song, in list order; duplicates are kept.
        for (Song song : songs) uris.add(getSongUri(song));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("audio/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, intent);
    }

    private static void startChooser(Context context, Intent intent) {
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.lbl_share));
        // Same rule as for other intents: a non-Activity context must start a new task.
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            showToast(context, R.string.msg_no_app_to_open);
        }
    }

    public static boolean canWriteSettings(Context context) {
        // Below Android 6.0 the permission is granted at install, so only newer versions need the
        // runtime check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    /**
     * Opens the system screen that grants WRITE_SETTINGS; an activity gets the answer as request 10.
     */
    public static void requestWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        // The package: uri opens this app's own entry on the system screen.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 10);
            } else {
                // A non-Activity context gets the screen without a result, and it needs a new
                // task.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            showToast(context, R.string.msg_no_app_to_open);
        }
    }

    public static void applyRingtone(Context context, Song song) {
        try {
            // Needs WRITE_SETTINGS, as checked by canWriteSettings. Without it the call throws a
            // SecurityException, which the catch turns into the failure toast.
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, getSongUri(song));
            // msg_set_ringtone_ok is a format string that gets the song title as its argument.
            showToast(context, context.getString(R.string.msg_set_ringtone_ok, song.title));
        } catch (Exception e) {
            showToast(context, R.string.msg_set_ringtone_failed);
        }
    }
    //endregion
}
