package com.search.music.ui.wallpaper;

import androidx.g.a.d;
import androidx.g.a.i;
import androidx.g.a.n;

import java.util.List;

/**
 * Reads the caller's list directly. Contents changed by the owner appear after the owner refreshes
 * the adapter.
 */
public class WallpaperPagerAdapter extends n {
	private List<Integer> wallpaperIds;
	public WallpaperPagerAdapter(i fm, List<Integer> wallpaperIds) {
		super(fm);
		this.wallpaperIds = wallpaperIds;
	}

	// page fragment for the given position
	@Override
	public d a(int position) {
		return WallpaperItem.newInstance(wallpaperIds.get(position));
	}

	// number of pages
	@Override
	public int b() {
		return wallpaperIds.size();
	}
}
