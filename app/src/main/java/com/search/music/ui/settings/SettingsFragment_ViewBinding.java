/*
 * Binds a settings screen to its inflated view tree in two steps: the constructor looks up each id
 * in source, stores many of the views in the fragment's fields, and attaches listeners that
 * forward switch changes, touches and clicks to the fragment's methods; unbind then reverses all
 * of it. Every view that gets a listener is also kept here, so unbind can detach it even when the
 * fragment has no field for it. The constructor must run once before unbind, and unbind works only
 * once.
 */
package com.search.music.ui.settings;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.ui.base.BaseFragment_ViewBinding;
import com.sound.music.mp3.musicplayer.R;

/**
 * Wires SettingsFragment's switches, labels and rows to the inflated layout; unbind undoes all of
 * it. The remember-position note and the themes row are R.id.iv_settings_remember_position_info
 * and R.id.ll_settings_themes, the ids the fragment's numeric annotations name (public.xml).
 */
public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind uses it to tell whether the bindings are still
   * live.
   */
  private SettingsFragment target;

  /**
   * These per-view references exist only so unbind can remove the listeners set in the
   * constructor; rows bound only by method have no fragment field, so this is their only remaining
   * handle.
   */
  private View tgAlbumTypeView;

  private View tgFadeVolumeView;

  private View tgPlayLockscreenView;

  private View llSettingsShakeChangeSongView;

  private View llSettingsFadeVolumeView;

  private View llSettingsGetProVersionView;

  private View tgShakeChangeSongView;

  private View swHideSongView;

  private View swRememberPlayedPositionView;

  private View llSettingsGiftView;

  private View llSettingsAlbumTypeView;

  private View llSettingsPlayOnScreenView;

  private View llSettingsScanMusicView;

  private View llSettingsExcludeSongsView;

  private View ivSettingsRememberPositionInfoView;

  private View llSettingsFeedbackView;

  private View llSettingsRateUsView;

  private View llSettingsThemesView;

  private View llSettingsLanguageView;

  private View llSettingsShareAppView;

  private View llSettingsHidenTabsView;

  private View llSettingsHideSongView;

  private View llSettingsSleepTimerView;

  private View llSettingsSmartShareView;

  @SuppressLint("ClickableViewAccessibility")
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    // The base binding runs first, so its views are bound before any listener here can call into
    // the fragment.
    super(target, source);

    this.target = target;

    // One local is reused for every lookup; each value is copied into its own field before the
    // next lookup replaces it.
    View view;
    // findRequiredView throws IllegalStateException if the id is absent from source; the
    // description string names the field and method in that message.
    view = Utils.findRequiredView(source, R.id.tg_album_type, "field 'swAlbumType' and method 'onCheckedChanged'");
    target.swAlbumType = Utils.castView(view, R.id.tg_album_type, "field 'swAlbumType'", SwitchCompat.class);
    tgAlbumTypeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // This also fires when the fragment calls setChecked itself, not only on a user tap.
        target.onCheckedChanged(button, isChecked);
      }
    });
    target.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.tv_settings_version, "field 'tvSettingsVersion'", TextView.class);
    target.tvSettingLanauge = Utils.findRequiredViewAsType(source, R.id.tv_settings_language, "field 'tvSettingLanauge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tg_fade_volume, "field 'swFadeVolume' and method 'onCheckedChangedFadeVolume'");
    target.swFadeVolume = Utils.castView(view, R.id.tg_fade_volume, "field 'swFadeVolume'", SwitchCompat.class);
    tgFadeVolumeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChangedFadeVolume(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tg_play_lockscreen, "field 'swLockScreen' and method 'onSwitchLockScreen'");
    target.swLockScreen = Utils.castView(view, R.id.tg_play_lockscreen, "field 'swLockScreen'", SwitchCompat.class);
    tgPlayLockscreenView = view;
    // The lock-screen switch gets a touch listener instead of a checked-change listener; if
    // onSwitchLockScreen returns true, the touch is consumed and the switch never toggles itself.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        // castParam casts the touched view to SwitchCompat for the fragment's parameter, throwing
        // IllegalStateException if it is some other type.
        return target.onSwitchLockScreen(Utils.castParam(touchedView, "onTouch", 0, "onSwitchLockScreen", 0, SwitchCompat.class), event);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_shake_change_song, "field 'llSettingShakeChangeSong' and method 'onClickShakeHand'");
    target.llSettingShakeChangeSong = view;
    llSettingsShakeChangeSongView = view;
    // A DebouncingOnClickListener drops a click that arrives in quick succession after one it has
    // just accepted.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickShakeHand();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_fade_volume, "field 'llSettingFadeVolume' and method 'onClickFadeVolume'");
    target.llSettingFadeVolume = view;
    llSettingsFadeVolumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickFadeVolume();
      }
    });
    // Views that only display state are looked up and type-checked, with no listener and no
    // reference kept here.
    target.tvItemRemoveAds = Utils.findRequiredViewAsType(source, R.id.tv_label_item_remove_ads, "field 'tvItemRemoveAds'", TextView.class);
    target.lineItemRemoveAds = Utils.findRequiredView(source, R.id.line_item_remove_ads, "field 'lineItemRemoveAds'");
    view = Utils.findRequiredView(source, R.id.ll_settings_get_pro_version, "field 'llGetProVersion' and method 'onGetProVersion'");
    // castView requires the row in the layout to really be a LinearLayout, otherwise it throws
    // IllegalStateException.
    target.llGetProVersion = Utils.castView(view, R.id.ll_settings_get_pro_version, "field 'llGetProVersion'", LinearLayout.class);
    llSettingsGetProVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGetProVersion();
      }
    });
    view = Utils.findRequiredView(source, R.id.tg_shake_change_song, "field 'swShakeHand' and method 'onCheckedChangeShakeSong'");
    target.swShakeHand = Utils.castView(view, R.id.tg_shake_change_song, "field 'swShakeHand'", SwitchCompat.class);
    tgShakeChangeSongView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChangeShakeSong(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_hide_song, "field 'sw_hide_song' and method 'onSwitchHideSong'");
    target.sw_hide_song = Utils.castView(view, R.id.sw_hide_song, "field 'sw_hide_song'", SwitchCompat.class);
    swHideSongView = view;
    // Same touch pattern as the lock-screen switch: the fragment's return value decides whether
    // the switch may flip.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.onSwitchHideSong(Utils.castParam(touchedView, "onTouch", 0, "onSwitchHideSong", 0, SwitchCompat.class), event);
      }
    });
    target.tv_hide_short_time = Utils.findRequiredViewAsType(source, R.id.tv_hide_short_time, "field 'tv_hide_short_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition' and method 'onCheckedRememberLocation'");
    target.swRememberPlayedPosition = Utils.castView(view, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition'", SwitchCompat.class);
    swRememberPlayedPositionView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedRememberLocation(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_gift, "field 'rlGift' and method 'onOpenGift'");
    // The gift row must be a RelativeLayout in the layout for this cast to pass.
    target.rlGift = Utils.castView(view, R.id.ll_settings_gift, "field 'rlGift'", RelativeLayout.class);
    llSettingsGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onOpenGift();
      }
    });
    // From here on, rows are bound by method only: the fragment gets no field for them, and the
    // local reference below is the only one kept.
    view = Utils.findRequiredView(source, R.id.ll_settings_album_type, "method 'onClickAlbumType'");
    llSettingsAlbumTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Only this handler receives the clicked view; the other row handlers take no arguments.
        target.onClickAlbumType(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_play_on_screen, "method 'onClickPlayOnScreen'");
    llSettingsPlayOnScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickPlayOnScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_scan_music, "method 'onScanMusic'");
    llSettingsScanMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onScanMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_exclude_songs, "method 'onExcludeSongs'");
    llSettingsExcludeSongsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onExcludeSongs();
      }
    });
    // An info icon, not a row, but bound the same way, so a tap on it calls onShowRememberNote.
    view = Utils.findRequiredView(source, R.id.iv_settings_remember_position_info, "method 'onShowRememberNote'");
    ivSettingsRememberPositionInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShowRememberNote();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_feedback, "method 'onFeedback'");
    llSettingsFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_rate_us, "method 'onRateUs'");
    llSettingsRateUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRateUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_themes, "method 'onChangeThemes'");
    llSettingsThemesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onChangeThemes();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_language, "method 'onChangeLanague'");
    llSettingsLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onChangeLanague();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_share_app, "method 'onShareApp'");
    llSettingsShareAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_hiden_tabs, "method 'onHidenTabs'");
    llSettingsHidenTabsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onHidenTabs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_hide_song, "method 'onDurationHideSong'");
    llSettingsHideSongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDurationHideSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_sleep_timer, "method 'onSleepTimer'");
    llSettingsSleepTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSleepTimer();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_smart_share, "method 'onClickSmartShare'");
    llSettingsSmartShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickSmartShare();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind, or one after the bindings were already cleared, fails here instead of
    // touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below, so a re-entrant call would also hit the guard above.
    this.target = null;

    // Nulling the fragment's fields keeps it from holding views of a layout it no longer shows.
    target.swAlbumType = null;
    target.tvSettingsVersion = null;
    target.tvSettingLanauge = null;
    target.swFadeVolume = null;
    target.swLockScreen = null;
    target.llSettingShakeChangeSong = null;
    target.llSettingFadeVolume = null;
    target.tvItemRemoveAds = null;
    target.lineItemRemoveAds = null;
    target.llGetProVersion = null;
    target.swShakeHand = null;
    target.sw_hide_song = null;
    target.tv_hide_short_time = null;
    target.swRememberPlayedPosition = null;
    target.rlGift = null;

    ((CompoundButton) tgAlbumTypeView).setOnCheckedChangeListener(null);
    tgAlbumTypeView = null;
    ((CompoundButton) tgFadeVolumeView).setOnCheckedChangeListener(null);
    tgFadeVolumeView = null;
    // Touch-bound switches are cleared with setOnTouchListener, matching how they were attached.
    tgPlayLockscreenView.setOnTouchListener(null);
    tgPlayLockscreenView = null;
    llSettingsShakeChangeSongView.setOnClickListener(null);
    llSettingsShakeChangeSongView = null;
    llSettingsFadeVolumeView.setOnClickListener(null);
    llSettingsFadeVolumeView = null;
    llSettingsGetProVersionView.setOnClickListener(null);
    llSettingsGetProVersionView = null;
    ((CompoundButton) tgShakeChangeSongView).setOnCheckedChangeListener(null);
    tgShakeChangeSongView = null;
    swHideSongView.setOnTouchListener(null);
    swHideSongView = null;
    ((CompoundButton) swRememberPlayedPositionView).setOnCheckedChangeListener(null);
    swRememberPlayedPositionView = null;
    llSettingsGiftView.setOnClickListener(null);
    llSettingsGiftView = null;
    llSettingsAlbumTypeView.setOnClickListener(null);
    llSettingsAlbumTypeView = null;
    llSettingsPlayOnScreenView.setOnClickListener(null);
    llSettingsPlayOnScreenView = null;
    llSettingsScanMusicView.setOnClickListener(null);
    llSettingsScanMusicView = null;
    llSettingsExcludeSongsView.setOnClickListener(null);
    llSettingsExcludeSongsView = null;
    ivSettingsRememberPositionInfoView.setOnClickListener(null);
    ivSettingsRememberPositionInfoView = null;
    llSettingsFeedbackView.setOnClickListener(null);
    llSettingsFeedbackView = null;
    llSettingsRateUsView.setOnClickListener(null);
    llSettingsRateUsView = null;
    llSettingsThemesView.setOnClickListener(null);
    llSettingsThemesView = null;
    llSettingsLanguageView.setOnClickListener(null);
    llSettingsLanguageView = null;
    llSettingsShareAppView.setOnClickListener(null);
    llSettingsShareAppView = null;
    llSettingsHidenTabsView.setOnClickListener(null);
    llSettingsHidenTabsView = null;
    llSettingsHideSongView.setOnClickListener(null);
    llSettingsHideSongView = null;
    llSettingsSleepTimerView.setOnClickListener(null);
    llSettingsSleepTimerView = null;
    llSettingsSmartShareView.setOnClickListener(null);
    llSettingsSmartShareView = null;

    // The base bindings are released last, after everything this class added is undone.
    super.unbind();
  }
}
