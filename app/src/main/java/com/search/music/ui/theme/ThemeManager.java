/*
 * Holds the fixed list of color themes and the current selection, stored under a preferences key
 * as the theme's name. getCurrentTheme reads and caches the selection, turning the stored
 * "theme_random" into a randomly picked concrete theme, while loadSavedTheme returns the stored
 * entry itself so the picker can mark it. Both read the newer name key first, then a legacy key
 * holding a JSON ThemeStyle, and otherwise fall back to the first theme. setSelectedTheme updates
 * the cache and saves the name under the newer key, after which the legacy value is no longer
 * read.
 */
package com.search.music.ui.theme;

import com.google.gson.GsonBuilder;
import com.search.music.BaseApplication;
import com.search.music.ui.settings.AlphabetSettings;
import com.sound.music.mp3.musicplayer.R;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ThemeManager {
	/**
	 * Created on first getInstance call and shared afterwards.
	 */
	private static ThemeManager instance;
	/**
	 * Cached result of getCurrentTheme or setSelectedTheme; it is never theme_random, which is
	 * always replaced by a concrete theme.
	 */
	private ThemeStyle selectedTheme;
	private List<ThemeStyle> themes;

	public ThemeManager() {
        // List order matters: index 0 is the fallback theme, the random entry must stay last for
        // pickRandomIndex, and ThemeAdapter's icons follow the same order.
        themes = new ArrayList<ThemeStyle>() {
            {
                add(new ThemeStyle("theme_0", R.color.theme_0_left, R.color.theme_0_right, R.color.theme_0_right));
                add(new ThemeStyle("theme_1", R.color.theme_1_left, R.color.theme_1_right, R.color.theme_1_right));
                add(new ThemeStyle("theme_2", R.color.theme_2_left, R.color.theme_2_right, R.color.theme_2_right));
                add(new ThemeStyle("theme_3", R.color.theme_3_left, R.color.theme_3_right, R.color.theme_3_right));
                add(new ThemeStyle("theme_4", R.color.theme_4_left, R.color.theme_4_right, R.color.theme_4_right));
                add(new ThemeStyle("theme_5", R.color.theme_5_left, R.color.theme_5_right, R.color.theme_5_right));
                add(new ThemeStyle("theme_6", R.color.theme_6_left, R.color.theme_6_right, R.color.theme_6_right));
                add(new ThemeStyle("theme_7", R.color.theme_7_left, R.color.theme_7_right, R.color.theme_7_right));
                add(new ThemeStyle("theme_8", R.color.theme_8_left, R.color.theme_8_right, R.color.theme_8_right));
                add(new ThemeStyle("theme_9", R.color.theme_9_left, R.color.theme_9_right, R.color.theme_9_right));

                add(new ThemeStyle("theme_11", R.color.theme_11_left, R.color.theme_11_right, R.color.theme_11_right));
                add(new ThemeStyle("theme_12", R.color.theme_12_left, R.color.theme_12_right, R.color.theme_12_right));
                add(new ThemeStyle("theme_13", R.color.theme_13_left, R.color.theme_13_right, R.color.theme_13_right));
                add(new ThemeStyle("theme_14", R.color.theme_14_left, R.color.theme_14_right, R.color.theme_14_right));
                // Its -1 colors are never applied, since the random entry is always swapped for a
                // real theme before it becomes current.
                add(new ThemeStyle("theme_random", -1, -1, -1));
            }
        };
	}

	public static ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}

	public List<ThemeStyle> getThemes() {
		return themes;
	}

	/**
	 * Only the first call reads preferences; later calls return the cached theme, so a stored
	 * "theme_random" stays the same pick until setSelectedTheme runs again.
	 */
	public ThemeStyle getCurrentTheme(){
		if(selectedTheme == null){
			final String selectedThemeName = SharedPreference.getString(AlphabetSettings.getPreferences(BaseApplication.appContext), "com.sound.music.mp3.musicplayerNEW_THEME_NEWSELECTED", null);
            if (selectedThemeName != null) {
				// An unknown name, such as a theme an older version had, resolves to the default.
				selectedTheme = resolveTheme(selectedThemeName);
			}else{
				final String oldTheme = SharedPreference.getString(AlphabetSettings.getPreferences(BaseApplication.appContext), "com.sound.music.mp3.musicplayerTHEME_NEWSELECTED", null);
				if(oldTheme!=null){
					// Of the legacy JSON only the name is used, and it is resolved against the
					// current list like the newer value.
					selectedTheme = resolveTheme(new GsonBuilder().create().fromJson(oldTheme,ThemeStyle.class).name);
				}else{
					selectedTheme = themes.get(0);
				}
			}
		}
		return selectedTheme;
	}

    /**
     * Unknown names give the first theme; "theme_random" gives a random non-random theme.
     */
    private ThemeStyle resolveTheme(String selectedThemeName) {
        ThemeStyle resolvedTheme = themes.get(0);
        if(selectedThemeName.equals("theme_random")){
            resolvedTheme = themes.get(pickRandomIndex());
        }else{
            // The loop does not stop at the first match, so with duplicate names the last one
            // would win.
            for (ThemeStyle theme : themes) {
                if (!theme.name.equals(selectedThemeName))
                    continue;
                resolvedTheme = theme;
            }
        }
        return resolvedTheme;
    }

    private int pickRandomIndex() {
	    // With 15 themes this calls nextInt(14), giving 0 to 13. With a single theme the bound
	    // would be 0, nextInt throws, and index stays 0.
	    int index = 0;
	    try {
            // Any theme but theme_random itself, the last one.
            index = new Random().nextInt(themes.size() - 1);
        }catch (Exception e){

        }
		return (index >= 0) ? index : 0;
    }

    /**
     * Unlike getCurrentTheme, this neither caches nor resolves random. It returns the
     * theme_random entry itself, so the adapter can mark it as selected.
     */
    public ThemeStyle loadSavedTheme() {
        ThemeStyle theme = null;
        final String selectedThemeName = SharedPreference.getString(AlphabetSettings.getPreferences(BaseApplication.appContext), "com.sound.music.mp3.musicplayerNEW_THEME_NEWSELECTED", null);
        if (selectedThemeName != null) {
            theme = findThemeByName(selectedThemeName);
        } else {
            final String oldTheme = SharedPreference.getString(AlphabetSettings.getPreferences(BaseApplication.appContext), "com.sound.music.mp3.musicplayerTHEME_NEWSELECTED", null);
            if (oldTheme != null) {
                theme = findThemeByName(new GsonBuilder().create().fromJson(oldTheme, ThemeStyle.class).name);
            } else {
                theme = themes.get(0);
            }
        }
        return theme;
    }

    /**
     * Exact name match, falling back to the first theme; unlike resolveTheme it returns the random
     * entry as is.
     */
    private ThemeStyle findThemeByName(String selectedThemeName) {
        ThemeStyle theme = themes.get(0);
        for (ThemeStyle aThemes : themes) {
            if (aThemes.name.equals(selectedThemeName))
                theme = aThemes;
        }
        return theme;
    }

    /**
     * The cache gets a concrete theme, but the raw name, possibly "theme_random", is stored, so a
     * later fresh start picks a new random theme.
     */
    public void setSelectedTheme(ThemeStyle theme){
        if (theme.name.equals("theme_random")) {
			selectedTheme = themes.get(pickRandomIndex());
		} else {
			selectedTheme = theme;
		}
		SharedPreference.setString(AlphabetSettings.getPreferences(BaseApplication.appContext), "com.sound.music.mp3.musicplayerNEW_THEME_NEWSELECTED", theme.name);
	}
}
