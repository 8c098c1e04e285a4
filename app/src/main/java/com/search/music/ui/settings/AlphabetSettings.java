package com.search.music.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.icu.text.AlphabeticIndex;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's language setting ("auto" follows the system) and the letter index that goes with it.
 * Contexts handed to updateLocale come back with the chosen locale applied.
 */
public class AlphabetSettings {
    private static final String KEY_LANGUAGE = "com.sound.music.mp3.musicplayerLANGUAGE";
    private static final String[] LATIN = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /** Plain A-Z index. */
    public static String[] alphabetDefault = LATIN;
    /** The index letters of the current language, set by load. */
    public static String[] alphabetSearch = LATIN;

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getLanguage(Context context) {
        return getPreferences(context).getString(KEY_LANGUAGE, "auto");
    }

    public static void setLanguage(Context context, String language) {
        getPreferences(context).edit().putString(KEY_LANGUAGE, language).commit();
    }

    /**
     * The chosen locale, or null for "auto". A tag such as "pt-BR" gives language and country.
     */
    private static Locale getLocale(Context context) {
        String language = getLanguage(context);
        if (language == null || language.equalsIgnoreCase("auto")) return null;
        String[] parts = language.split("-");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(language);
    }

    /**
     * Returns a context whose resources use the chosen language; with "auto" the context itself.
     */
    public static Context updateLocale(Context context) {
        Locale locale = getLocale(context);
        if (locale == null) return context;
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    /**
     * Applies the chosen language to the given context's own resources, e.g. the application's
     * after a configuration change reset them to the system language.
     */
    @SuppressWarnings("deprecation")
    public static void refresh(Context context) {
        Locale locale = getLocale(context);
        if (locale == null) return;
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Builds the index letters of the current language (Android 7+ knows them per locale; older
     * systems keep A-Z).
     */
    public static void load(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String[] letters = LATIN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                List<String> labels = new ArrayList<>();
                labels.add("#");
                for (String label : new AlphabeticIndex<String>(locale).getBucketLabels()) {
                    if (!label.isEmpty() && !label.equals("…") && !labels.contains(label)) labels.add(label);
                }
                if (labels.size() > 1) letters = labels.toArray(new String[0]);
            } catch (Exception ignored) {
            }
        }
        alphabetSearch = letters;
    }

    public static boolean isEnabled() {
        return alphabetSearch != null && alphabetSearch.length > 1;
    }
}
