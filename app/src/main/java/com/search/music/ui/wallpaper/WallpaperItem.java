/*
 * One pager page that shows a single wallpaper image. Its drawable resource id arrives in the
 * fragment arguments under the key drawable.
 */
package com.search.music.ui.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.search.music.ui.base.BaseFragment;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

public class WallpaperItem extends BaseFragment {
	@BindView(R.id.iv_wallpaper)
	AppCompatImageView ivWallpaper;

	private Unbinder unbinder;

	private Context context;
	private int drawableRes;

	public static WallpaperItem newInstance(int drawableRes) {
		Bundle args = new Bundle();
		args.putInt("drawable", drawableRes);
		WallpaperItem fragment = new WallpaperItem();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();
		// Requires creation through newInstance: without arguments, getArguments is null and this
		// line throws. Keeping the id in the arguments lets it survive when the pager's state
		// adapter recreates the page.
		drawableRes = getArguments().getInt("drawable");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_wallpaper, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loaded here, after ButterKnife has bound ivWallpaper in onCreateView.
		UiUtils.loadWallpaperImage(context, drawableRes, drawableRes, ivWallpaper);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}
}
