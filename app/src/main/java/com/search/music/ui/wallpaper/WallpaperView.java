/*
 * Lets the presenter hand its screen the list of wallpaper drawable ids.
 */
package com.search.music.ui.wallpaper;

import com.search.music.ui.base.ViewContract;

import java.util.List;

public interface WallpaperView extends ViewContract {

	void setWallpapers(List<Integer> wallpapers);
}
