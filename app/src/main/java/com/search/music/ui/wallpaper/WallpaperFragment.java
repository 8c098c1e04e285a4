/*
 * Shows a pager of preset wallpapers with previous and next arrows, a set button and a bottom
 * banner ad. The presenter is attached in onCreate. onViewCreated builds the adapter over the
 * shared wallpaperIds list before asking the presenter to load, because setWallpapers refills that
 * same list in place. Page changes keep the arrows and button in step with the current position.
 * Choosing a wallpaper posts a background-changed event, stores its index and leaves the screen.
 */
package com.search.music.ui.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.search.music.events.EventMessage;
import com.search.music.events.MusicEvent;
import com.search.music.ui.base.BaseFragment;
import com.search.music.utils.AdUtils;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class WallpaperFragment extends BaseFragment implements WallpaperView {
	@BindView(R.id.view_paper_wallpaper)
	ViewPager viewPaperWallpaper;
	@BindView(R.id.iv_pre_bg)
	AppCompatImageView ivPreBg;
	@BindView(R.id.iv_next_bg)
	AppCompatImageView ivNextBg;
	@BindView(R.id.btn_set_wallpaper)
	AppCompatButton btnSetWallpaper;
	@BindView(R.id.ll_banner_bottom)
	LinearLayout llBannerBottom;


	private WallpaperPagerAdapter adapter;

	/**
	 * Shared by reference with the pager adapter, so it is only cleared and refilled in place and
	 * never replaced.
	 */
	private List<Integer> wallpaperIds = new ArrayList<>();

	private WallpaperPresenter presenter;

	private Unbinder unbinder;

	private Context context;
	AdView adView;
	int retryCount = 0;

	public static WallpaperFragment newInstance() {
		Bundle args = new Bundle();
		WallpaperFragment fragment = new WallpaperFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();
		presenter = new WallpaperPresenter(context);
		presenter.attachView(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_choose_wallpaper, container, false);
		unbinder = ButterKnife.bind(this, view);
		// Deferred 100 ms so the banner load runs after onCreateView has returned and
		// llBannerBottom is bound; a screen left by then loads none.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (llBannerBottom != null) loadBannerAd(getString(R.string.banner_id), context);
			}
		}, 100);
		return view;
	}

	private void loadBannerAd(String adUnitID, Context bannerContext) {
		// No banner is requested when ads are disabled or the network is down. If an earlier
		// adView exists, it is first detached from its parent so the new one can take its place in
		// the layout.
		if (AdUtils.canShowAds(getContext()) && UtilsLib.isNetworkConnect(context) ) {
			if (!UiUtils.isContextValid(bannerContext)) return;
			if (adView != null && adView.getParent() != null) {
				((ViewGroup) adView.getParent()).removeView(adView);
			}
			// The ad view is made visible only after the ad loads and is set to GONE when loading
			// fails.
			adView = AdUtils.createBannerAd(context, adUnitID, new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					if (adView != null) {
						adView.setVisibility(View.VISIBLE);
					}

					retryCount = 0;

				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					if(adView != null) {
						adView.setVisibility(View.GONE);
					}
				}
			});
			AdUtils.attachBannerAd(getContext(), llBannerBottom, adView);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter must exist first: the presenter calls setWallpapers synchronously, and that
		// calls adapter.notifyDataSetChanged.
		setupViewPager();
		presenter.loadWallpapers();
		// Runs after loading so the list is already filled. With five wallpapers, position 0 shows
		// the button and the next arrow and hides the previous arrow.
		updateButtonVisibility(0);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adView != null) {
			adView.destroy();
		}
		unbinder.unbind();
		presenter.detachView();
	}

	private void setupViewPager() {
		adapter = new WallpaperPagerAdapter(getChildFragmentManager(), wallpaperIds);
		viewPaperWallpaper.setAdapter(adapter);
		viewPaperWallpaper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				updateButtonVisibility(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Example with three wallpapers: position 0 hides the previous arrow, 1 shows both, and 2
	 * hides the next arrow. With one wallpaper both arrows hide, because 0 is both the first and
	 * the last position.
	 */
	private void updateButtonVisibility(int position) {
		if (wallpaperIds.isEmpty()) {
			btnSetWallpaper.setVisibility(View.GONE);
			ivNextBg.setVisibility(View.GONE);
			ivPreBg.setVisibility(View.GONE);
		} else {
			btnSetWallpaper.setVisibility(View.VISIBLE);
			ivNextBg.setVisibility(View.VISIBLE);
			ivPreBg.setVisibility(View.VISIBLE);
			if (position == 0) {
				ivPreBg.setVisibility(View.GONE);
			}
			if (position == wallpaperIds.size() - 1) {
				ivNextBg.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setWallpapers(List<Integer> wallpapers) {
		// A null list leaves the current pages untouched. Otherwise the items are copied, so the
		// presenter's fixed-size Arrays.asList result is never modified here.
		if (wallpapers != null) {
			this.wallpaperIds.clear();
			this.wallpaperIds.addAll(wallpapers);
			// refresh the pager pages
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Registering a click listener makes the root clickable, so taps on empty areas are consumed
	 * here rather than reaching views beneath the fragment.
	 */
	@OnClick(R.id.root_container)
	void fakeClick() {

	}

	@OnClick(R.id.iv_pre_bg)
	void onPrevWallpaper() {
		if (wallpaperIds.isEmpty()) {
			return;
		}
		// The bounds check turns a tap on the first page into a no-op.
		if (viewPaperWallpaper.getCurrentItem() > 0) {
			viewPaperWallpaper.setCurrentItem(viewPaperWallpaper.getCurrentItem() - 1);
		}
	}

	@OnClick(R.id.iv_next_bg)
	void onNextWallpaper() {
		if (wallpaperIds.isEmpty()) {
			return;
		}
		// With five wallpapers, a tap while on page 4 does nothing.
		if (viewPaperWallpaper.getCurrentItem() < wallpaperIds.size() - 1) {
			viewPaperWallpaper.setCurrentItem(viewPaperWallpaper.getCurrentItem() + 1);
		}
	}

	@OnClick(R.id.btn_set_wallpaper)
	void onSetWallpaper() {
		// Reached only with a non-empty list, since the button is hidden when the list is empty.
		// indexOf returns the first match, so the index equals the current page unless a drawable
		// id occurs twice.
		final int id = wallpaperIds.get(viewPaperWallpaper.getCurrentItem());
		final int index = wallpaperIds.indexOf(id);
		// notify listeners that the background changed
		org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(MusicEvent.BACKGROUND_CHANGED, index));
		// The same index goes into the event and into preferences before onBack closes the screen.
		presenter.saveWallpaperIndex(index);
		onBack();
	}

	@OnClick(R.id.iv_wallpaper_back)
	void onBack() {
		getHostActivity().onBackPressed();
	}
}
