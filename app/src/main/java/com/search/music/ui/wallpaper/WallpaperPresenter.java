/*
 * Feeds the preset wallpaper ids to the attached view and stores the chosen index in app
 * preferences.
 */
package com.search.music.ui.wallpaper;

import android.content.Context;

import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.ui.base.Presenter;
import com.search.music.utils.BackgroundPresets;

import java.util.Arrays;
import java.util.List;

public class WallpaperPresenter extends Presenter<WallpaperView> {
	private Context context;

	public WallpaperPresenter(Context context) {
		this.context = context;
	}

	public void loadWallpapers() {
		// Does nothing when no view is attached. The list is a fixed-size view of the presets
		// array, which the fragment copies rather than modifies.
		if (getView() != null) {
			List<Integer> wallpaperIds = Arrays.asList(BackgroundPresets.wallpapers);
			getView().setWallpapers(wallpaperIds);
		}
	}

	public void saveWallpaperIndex(int index) {
		AppPreferences.setDefaultBackgroundPlayingPlayer(context, index);
	}
}
