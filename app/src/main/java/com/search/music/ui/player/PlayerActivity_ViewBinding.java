/*
 * Wires PlayerActivity's ButterKnife fields and click methods. The constructor looks up each
 * required view in the source view, stores typed references on the activity, and attaches
 * debounced click listeners that call its handler methods. Views that carry listeners are also
 * kept here, so unbind can detach them, null the activity's fields, and then let the base binding
 * release its own views.
 */
package com.search.music.ui.player;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.search.music.ui.base.BaseActivity_ViewBinding;
import com.sound.music.mp3.musicplayer.R;

public class PlayerActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared by unbind. A null target means the binding has already been released.
   */
  private PlayerActivity target;

  /**
   * These hold every view that gets a click listener. For back and timer they are the only
   * reference, since the activity has no field for those buttons.
   */
  private View viewPlayerBack;

  private View viewPlayerTimer;

  private View viewPlayerMore;

  private View viewRemoveAds;

  private View viewPlayerSetting;

  public PlayerActivity_ViewBinding(final PlayerActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the layout lacks the id or
    // the view has another type, so a layout mismatch shows up at bind time.
    target.ivPlayerBackground = Utils.findRequiredViewAsType(source, R.id.iv_player_background, "field 'ivPlayerBackground'", AppCompatImageView.class);
    target.pagerPlayer = Utils.findRequiredViewAsType(source, R.id.pager_player, "field 'pagerPlayer'", ViewPager.class);
    target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
    // One lookup serves both the field and the click method. The description names both so the
    // error message identifies each.
    view = Utils.findRequiredView(source, R.id.ib_player_more, "field 'ibPlayerMore' and method 'onShowMoreOptions'");
    target.ibPlayerMore = Utils.castView(view, R.id.ib_player_more, "field 'ibPlayerMore'", ImageButton.class);
    viewPlayerMore = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a rapid double tap runs onShowMoreOptions once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowMoreOptions();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_player_setting_background, "field 'ibPlayerSetting' and method 'onSetBackground'");
    target.ibPlayerSetting = Utils.castView(view, R.id.ib_player_setting_background, "field 'ibPlayerSetting'", ImageButton.class);
    viewPlayerSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetBackground();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_remove_ads, "field 'iv_remove_ads' and method 'onRemoveAdsClick'");
    target.iv_remove_ads = Utils.castView(view, R.id.iv_remove_ads, "field 'iv_remove_ads'", ImageView.class);
    viewRemoveAds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveAdsClick();
      }
    });
    target.ivGiftHome = Utils.findRequiredViewAsType(source, R.id.iv_gift_ads, "field 'ivGiftHome'", ImageView.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.view_pager_indicator, "field 'viewPagerIndicator'", ViewPagerIndicator.class);
    // Back and timer have click methods but no fields, so only the local view reference is stored.
    view = Utils.findRequiredView(source, R.id.ib_player_back, "method 'onBack'");
    viewPlayerBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_player_timer, "method 'onSetTimer'");
    viewPlayerTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetTimer();
      }
    });
  }

  @Override
  public void unbind() {
    PlayerActivity target = this.target;
    // A second call to unbind is rejected with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlayerBackground = null;
    target.pagerPlayer = null;
    target.frPlayerControls = null;
    target.ibPlayerMore = null;
    target.ibPlayerSetting = null;
    target.iv_remove_ads = null;
    target.ivGiftHome = null;
    target.llBannerBottom = null;
    target.viewPagerIndicator = null;

    // Removing the listeners stops the views from holding the anonymous classes that refer to the
    // activity.
    viewPlayerMore.setOnClickListener(null);
    viewPlayerMore = null;
    viewPlayerSetting.setOnClickListener(null);
    viewPlayerSetting = null;
    viewRemoveAds.setOnClickListener(null);
    viewRemoveAds = null;
    viewPlayerBack.setOnClickListener(null);
    viewPlayerBack = null;
    viewPlayerTimer.setOnClickListener(null);
    viewPlayerTimer = null;

    // The base binding releases its own views after this class's fields have been cleared.
    super.unbind();
  }
}
