/*
 * Binds the fragment's annotated view fields and click handlers to the inflated layout, and undoes
 * both on unbind. Each view is looked up as required, so a layout missing one of these ids fails
 * at bind time with the quoted field or method name in the message. Clickable views are kept in
 * private fields so that unbind can remove their listeners.
 */
package com.search.music.ui.wallpaper;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.ui.base.BaseFragment_ViewBinding;
import com.sound.music.mp3.musicplayer.R;

public class WallpaperFragment_ViewBinding extends BaseFragment_ViewBinding {
  private WallpaperFragment target;

  private View preBgView;

  private View nextBgView;

  private View setWallpaperView;

  private View backView;

  private View rootContainerView;

  public WallpaperFragment_ViewBinding(final WallpaperFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.viewPaperWallpaper = Utils.findRequiredViewAsType(source, R.id.view_paper_wallpaper, "field 'viewPaperWallpaper'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_pre_bg, "field 'ivPreBg' and method 'onPrevWallpaper'");
    target.ivPreBg = Utils.castView(view, R.id.iv_pre_bg, "field 'ivPreBg'", AppCompatImageView.class);
    preBgView = view;
    // The debouncing listener forwards the click to the fragment and drops further clicks until it
    // re-enables itself, so a quick double tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrevWallpaper();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next_bg, "field 'ivNextBg' and method 'onNextWallpaper'");
    target.ivNextBg = Utils.castView(view, R.id.iv_next_bg, "field 'ivNextBg'", AppCompatImageView.class);
    nextBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextWallpaper();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set_wallpaper, "field 'btnSetWallpaper' and method 'onSetWallpaper'");
    target.btnSetWallpaper = Utils.castView(view, R.id.btn_set_wallpaper, "field 'btnSetWallpaper'", AppCompatButton.class);
    setWallpaperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetWallpaper();
      }
    });
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    // The back view and the root view have no field on the fragment; only their click handlers are
    // bound.
    view = Utils.findRequiredView(source, R.id.iv_wallpaper_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
    rootContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClick();
      }
    });
  }

  @Override
  public void unbind() {
    WallpaperFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPaperWallpaper = null;
    target.ivPreBg = null;
    target.ivNextBg = null;
    target.btnSetWallpaper = null;
    target.llBannerBottom = null;

    // Removing the listeners drops the anonymous classes, which capture the fragment.
    preBgView.setOnClickListener(null);
    preBgView = null;
    nextBgView.setOnClickListener(null);
    nextBgView = null;
    setWallpaperView.setOnClickListener(null);
    setWallpaperView = null;
    backView.setOnClickListener(null);
    backView = null;
    rootContainerView.setOnClickListener(null);
    rootContainerView = null;

    super.unbind();
  }
}
