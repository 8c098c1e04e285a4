/*
 * Wires AlbumDetailsFragment to its inflated layout. The constructor fills the fragment's title,
 * list and refresh fields from source and routes taps on five views to fragment methods, and
 * unbind() undoes each of those steps. The constructor runs once on a laid-out view, and unbind()
 * may run only once after it; a second call throws. Each tap goes through a
 * DebouncingOnClickListener, so repeat taps that arrive before it re-enables itself are ignored.
 */
package com.search.music.ui.album.details;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.ui.base.BaseFragment_ViewBinding;
import com.sound.music.mp3.musicplayer.R;

/**
 * The fields keep the clicked views so unbind() can clear their listeners.
 */
public class AlbumDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind(), which uses null here to detect a repeated call.
   */
  private AlbumDetailsFragment target;

  private View viewBtnPlayAll;

  private View viewBtnShuffleAll;

  private View viewBtnSortList;

  private View viewIbAlbumDetailBack;

  private View viewRootContainer;

  public AlbumDetailsFragment_ViewBinding(final AlbumDetailsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException quoting the field description if the id is
    // missing or the view has another type, so a layout change fails at bind time rather than
    // later through a null field.
    target.tvAlbumDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_album_detail_title, "field 'tvAlbumDetailTitle'", TextView.class);
    target.rvAlbumDetail = Utils.findRequiredViewAsType(source, R.id.rv_album_detail, "field 'rvAlbumDetail'", RecyclerView.class);
    target.swipeRefreshAlbumDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_album_detail, "field 'swipeRefreshAlbumDetail'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_play_all, "method 'onPlayAll'");
    viewBtnPlayAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shuffle_all, "method 'onShuffleAll'");
    viewBtnShuffleAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShuffleAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
    viewBtnSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only the sort handler receives the tapped view; the other four handlers take no
        // argument.
        target.sortListSong(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_album_detail_back, "method 'onBack'");
    viewIbAlbumDetailBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    // Setting any click listener makes the root container clickable, so taps on its empty areas
    // are consumed here instead of reaching views behind it.
    view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
    viewRootContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fakeClick();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind() fails at the check above even if a later step
    // throws.
    this.target = null;

    target.tvAlbumDetailTitle = null;
    target.rvAlbumDetail = null;
    target.swipeRefreshAlbumDetail = null;

    // Listeners are removed before the view references are dropped; the anonymous listeners
    // capture the fragment, so a view that outlives this binding would otherwise keep it
    // reachable.
    viewBtnPlayAll.setOnClickListener(null);
    viewBtnPlayAll = null;
    viewBtnShuffleAll.setOnClickListener(null);
    viewBtnShuffleAll = null;
    viewBtnSortList.setOnClickListener(null);
    viewBtnSortList = null;
    viewIbAlbumDetailBack.setOnClickListener(null);
    viewIbAlbumDetailBack = null;
    viewRootContainer.setOnClickListener(null);
    viewRootContainer = null;

    // The base binding is cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
