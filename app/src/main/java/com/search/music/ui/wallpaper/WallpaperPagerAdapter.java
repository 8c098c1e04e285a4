/*
 * Supplies a new WallpaperItem page for each drawable id in a list it shares by reference with
 * WallpaperFragment. The page count therefore follows that list once the fragment refills it and
 * calls notifyDataSetChanged.
 */
package com.search.music.ui.wallpaper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class WallpaperPagerAdapter extends FragmentStatePagerAdapter {
	private List<Integer> wallpaperIds;
	public WallpaperPagerAdapter(FragmentManager fm, List<Integer> wallpaperIds) {
		super(fm);
		this.wallpaperIds = wallpaperIds;
	}

	// page fragment for the given position
	@Override
	public Fragment getItem(int position) {
		return WallpaperItem.newInstance(wallpaperIds.get(position));
	}

	// number of pages
	@Override
	public int getCount() {
		return wallpaperIds.size();
	}
}
