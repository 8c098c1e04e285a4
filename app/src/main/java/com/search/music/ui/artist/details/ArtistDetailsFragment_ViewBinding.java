/*
 * Wires ArtistDetailsFragment to its inflated layout. The constructor fills the fragment's title,
 * list and refresh fields from source and attaches debounced click handlers to five views, and
 * unbind() clears all of them. unbind() may run only once per binding, because it nulls target and
 * treats a null target as already cleared. Repeat taps on a view that arrive before its
 * DebouncingOnClickListener re-enables itself are ignored.
 */
package com.search.music.ui.artist.details;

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
public class ArtistDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null until unbind(); its null value is what marks the binding as cleared.
   */
  private ArtistDetailsFragment target;

  private View viewBtnPlayAll;

  private View viewBtnShuffleAll;

  private View viewBtnSortList;

  private View viewIbArtistDetailBack;

  private View viewRootContainer;

  public ArtistDetailsFragment_ViewBinding(final ArtistDetailsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws IllegalStateException with the quoted description when the id is
    // missing or the view type differs, so a changed layout fails at bind time.
    target.tvArtistDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_artist_detail_title, "field 'tvArtistDetailTitle'", TextView.class);
    target.rvArtistDetail = Utils.findRequiredViewAsType(source, R.id.rv_artist_detail, "field 'rvArtistDetail'", RecyclerView.class);
    target.swipeRefreshArtistDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_artist_detail, "field 'swipeRefreshArtistDetail'", SwipeRefreshLayout.class);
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
        // The tapped view is passed on, and the fragment uses it as the sort popup's anchor.
        target.sortListSong(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_artist_detail_back, "method 'onBack'");
    viewIbArtistDetailBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    // A listener on the root makes it clickable, so taps on blank areas stop there and do not
    // reach the list behind the screen.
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
    ArtistDetailsFragment target = this.target;
    // Checked before anything is touched, so a second call fails without dereferencing the nulled
    // view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other steps, so even a failure part way through leaves later calls
    // rejected.
    this.target = null;

    target.tvArtistDetailTitle = null;
    target.rvArtistDetail = null;
    target.swipeRefreshArtistDetail = null;

    // Each listener is detached before its reference is dropped; the anonymous listeners capture
    // the fragment, so a lingering view would otherwise keep it reachable.
    viewBtnPlayAll.setOnClickListener(null);
    viewBtnPlayAll = null;
    viewBtnShuffleAll.setOnClickListener(null);
    viewBtnShuffleAll = null;
    viewBtnSortList.setOnClickListener(null);
    viewBtnSortList = null;
    viewIbArtistDetailBack.setOnClickListener(null);
    viewIbArtistDetailBack = null;
    viewRootContainer.setOnClickListener(null);
    viewRootContainer = null;

    // The base binding is cleared after this class's own fields.
    super.unbind();
  }
}
