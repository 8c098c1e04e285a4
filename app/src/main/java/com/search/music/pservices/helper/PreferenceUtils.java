/*
 * Each call to of() builds a new, lightweight instance. Both getters read the current ThemeManager
 * and AppPreferences state every time they run, so nothing is cached and a changed setting shows
 * on the next call.
 */
package com.search.music.pservices.helper;

import android.content.Context;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.ui.theme.ThemeStyle;

/**
 * The settings the player's own parts read: whether the theme is dark, and the song order as a
 * MediaStore ORDER BY clause.
 */
public class PreferenceUtils {
    private final Context context;

    private PreferenceUtils(Context context) {
        this.context = context;
    }

    public static PreferenceUtils of(Context context) {
        // Only the application context is kept, so holding an instance does not keep an Activity
        // alive.
        return new PreferenceUtils(context.getApplicationContext());
    }

    /**
     * True when the selected theme's gradient starts with a dark colour.
     */
    public boolean isDarkTheme() {
        ThemeStyle style = ThemeManager.getInstance().getCurrentTheme();
        // With no current theme the answer is light. The split is at luminance 0.5: a black start
        // color (0.0) counts as dark and a white one (1.0) as light.
        return style != null && ColorUtils.calculateLuminance(ContextCompat.getColor(context, style.startColor)) < 0.5;
    }

    public String getSortOrder() {
        SongSort sort = AppPreferences.getSongSortBy(context);
        String column;
        switch (sort) {
            case ARTIST:
                column = MediaStore.Audio.AudioColumns.ARTIST;
                break;
            case ALBUM:
                column = MediaStore.Audio.AudioColumns.ALBUM;
                break;
            case DURATION:
                column = MediaStore.Audio.AudioColumns.DURATION;
                break;
            case DATE_MODIFIED:
                column = MediaStore.Audio.AudioColumns.DATE_MODIFIED;
                break;
            // Any sort not listed above, TITLE among them, falls back to the title column.
            default:
                column = MediaStore.Audio.AudioColumns.TITLE;
        }
        // For example, ARTIST with ascending order gives "artist ASC".
        return column + (AppPreferences.isSongSortAscending(context) ? " ASC" : " DESC");
    }
}
