/*
 * Connects AudioFragment's view fields and event methods to the views found by id in the inflated
 * layout. The constructor looks up each required view and assigns it to the matching fragment
 * field. Where a view has a handler, it installs a listener that forwards to the fragment method.
 * Views with listeners are also kept in fields of this class so unbind can detach them. unbind
 * nulls the target reference first, then clears every fragment view field, removes the listeners
 * and finally calls the superclass unbind.
 */
package com.search.music.ui.folder.tree;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.ui.base.BaseFragment_ViewBinding;
import com.sound.music.mp3.musicplayer.R;

/**
 * Wires the fragment's bound fields and handlers to the inflated layout; unbind undoes all of it.
 */
public class AudioFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null at the start of unbind, and that null is what marks the bindings as already
   * released.
   */
  private AudioFragment target;

  /**
   * Each of these five views holds a listener set in the constructor and is stored only so unbind
   * can remove that listener.
   */
  private View switchView;

  private View backView;

  private View searchBoxView;

  private View moreButtonView;

  private View rootContainerView;

  @SuppressLint("ClickableViewAccessibility")
  public AudioFragment_ViewBinding(final AudioFragment target, View source) {
    // The superclass binds its own members before this class binds the fragment's.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when source has no view with this id, and the quoted
    // description names the field in that error. castView below likewise throws when the view has
    // another type.
    target.rvFolder = Utils.findRequiredViewAsType(source, R.id.rv_audio, "field 'rvFolder'", RecyclerView.class);
    // One local is reused for each view that gets a listener, whether or not it also fills a
    // field.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_show_root, "field 'swShowRoot' and method 'switchStatus'");
    target.swShowRoot = Utils.castView(view, R.id.btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
    switchView = view;
    // Returns switchStatus's result, which is always true, so the switch consumes every touch.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        // castParam casts the touched view to SwitchCompat before it is handed to switchStatus.
        return target.switchStatus(Utils.castParam(touchedView, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), event);
      }
    });
    target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back_folder, "field 'ivBackFolder' and method 'backClick'");
    target.ivBackFolder = Utils.castView(view, R.id.iv_back_folder, "field 'ivBackFolder'", ImageView.class);
    backView = view;
    // Debounced: a click arriving right after another debounced click is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backClick(clickedView);
      }
    });
    target.tvCurrentPath = Utils.findRequiredViewAsType(source, R.id.tv_current_path, "field 'tvCurrentPath'", TextView.class);
    target.rlCurrentPath = Utils.findRequiredViewAsType(source, R.id.rl_current_path, "field 'rlCurrentPath'", RelativeLayout.class);
    target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
    target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    // The search box is both a field and a fakeClick target. The root container below is only a
    // click target and gets no field.
    view = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch' and method 'fakeClick'");
    target.boxSearch = view;
    searchBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.fakeClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_pl_detail_more, "field 'ivPlMore' and method 'onMoreMenuClick'");
    target.ivPlMore = Utils.castView(view, R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
    moreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMoreMenuClick();
      }
    });
    // Like box_search, this view routes to fakeClick, whose body is empty, so a tap on it runs no
    // code.
    view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
    rootContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.fakeClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local so the field can be nulled before the fragment's fields are cleared.
    AudioFragment target = this.target;
    // A second unbind call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the fragment's bound view fields are null, so fragment code that runs after
    // onDestroyView must null-check them, as setUserVisibleHint does with swShowRoot.
    target.rvFolder = null;
    target.swShowRoot = null;
    target.swipeRefreshFolders = null;
    target.ivBackFolder = null;
    target.tvCurrentPath = null;
    target.rlCurrentPath = null;
    target.ivSongNoSong = null;
    target.tvSongNoSong = null;
    target.llAdsContainerEmptySong = null;
    target.boxSearch = null;
    target.ivPlMore = null;

    // Removing the listeners drops the views' references back to the fragment.
    switchView.setOnTouchListener(null);
    switchView = null;
    backView.setOnClickListener(null);
    backView = null;
    searchBoxView.setOnClickListener(null);
    searchBoxView = null;
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    rootContainerView.setOnClickListener(null);
    rootContainerView = null;

    // Runs last, so the superclass releases its bindings after this class has released its own.
    super.unbind();
  }
}
