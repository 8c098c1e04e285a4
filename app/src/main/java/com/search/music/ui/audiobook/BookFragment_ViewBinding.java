/*
 * Binds BookFragment's views and click handlers on top of the base fragment binding. The
 * constructor looks up each required view by id and writes it into the fragment's fields. For the
 * five clickable views it also keeps the view in a field, so that unbind can remove the debounced
 * listener. unbind clears the fields and listeners, then runs the base unbind, and it throws on a
 * second call.
 */
package com.search.music.ui.audiobook;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.ui.base.BaseFragment_ViewBinding;
import com.sound.music.mp3.musicplayer.R;

public class BookFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BookFragment target;

  private View viewGuide;

  private View viewAdd;

  private View viewSortList;

  private View viewBack;

  private View viewRootContainer;

  public BookFragment_ViewBinding(final BookFragment target, View source) {
    // The base binding runs first, so the inherited bindings exist before this class adds its own.
    super(target, source);
    this.target = target;

    View view;
    // findRequiredViewAsType throws, using the description text, if the id is missing or the view
    // has the wrong type.
    target.tvPlDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_pl_detail_title, "field 'tvPlDetailTitle'", TextView.class);
    target.rvPlDetail = Utils.findRequiredViewAsType(source, R.id.rv_pl_detail, "field 'rvPlDetail'", RecyclerView.class);
    target.swipeRefreshPlDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_pl_detail, "field 'swipeRefreshPlDetail'", SwipeRefreshLayout.class);
    target.ivPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivPlDetailNoSong'", ImageView.class);
    // ivPlMore is bound only as a field; BookFragment.onCreateView sets its click listener itself.
    target.ivPlMore = Utils.findRequiredViewAsType(source, R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
    target.tvPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlDetailNoSong'", TextView.class);
    // A view that is both a field and a click target is found once, cast into the field, and kept
    // so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.iv_guide, "field 'ivGuide' and method 'onShowGuideDialog'");
    target.ivGuide = Utils.castView(view, R.id.iv_guide, "field 'ivGuide'", ImageView.class);
    viewGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowGuideDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_pl_detail_add, "field 'ivPlDetailAdd' and method 'onAddSongToPlaylist'");
    target.ivPlDetailAdd = Utils.castView(view, R.id.ib_pl_detail_add, "field 'ivPlDetailAdd'", ImageView.class);
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSongToPlaylist();
      }
    });
    target.llAdsContainerEmptyPlDetail = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlDetail'", LinearLayout.class);
    // Views bound only for clicks have no field on the fragment and are kept only here, for
    // unbind.
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
    viewSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortListSong(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_pl_detail_back, "method 'onBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    // The root container's clicks go to fakeClick, which consumes them.
    view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
    viewRootContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClick();
      }
    });
  }

  @Override
  public void unbind() {
    BookFragment target = this.target;
    // The first unbind nulls target, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPlDetailTitle = null;
    target.rvPlDetail = null;
    target.swipeRefreshPlDetail = null;
    target.ivPlDetailNoSong = null;
    target.ivPlMore = null;
    target.tvPlDetailNoSong = null;
    target.ivGuide = null;
    target.ivPlDetailAdd = null;
    target.llAdsContainerEmptyPlDetail = null;

    // Each anonymous listener captures the fragment, so clearing the listeners stops the released
    // views from holding it.
    viewGuide.setOnClickListener(null);
    viewGuide = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewSortList.setOnClickListener(null);
    viewSortList = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRootContainer.setOnClickListener(null);
    viewRootContainer = null;

    // The base unbind runs last, which reverses the order used in the constructor.
    super.unbind();
  }
}
