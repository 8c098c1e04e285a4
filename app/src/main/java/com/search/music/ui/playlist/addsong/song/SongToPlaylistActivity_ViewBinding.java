/*
 * Connects each annotated field of the activity to its view in the inflated layout, and routes
 * taps on the create-playlist button to onCreatePlaylist. unbind undoes both and may run only
 * once.
 */
package com.search.music.ui.playlist.addsong.song;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.search.music.ui.base.BaseActivity_ViewBinding;
import com.sound.music.mp3.musicplayer.R;

public class SongToPlaylistActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared in unbind; a null value marks the bindings as already released.
   */
  private SongToPlaylistActivity target;

  /**
   * Kept so that unbind can remove the click listener from the button.
   */
  private View fabView;

  public SongToPlaylistActivity_ViewBinding(SongToPlaylistActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view has another type. A
    // layout change therefore fails at bind time rather than later.
    target.toolbarSongToPl = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarSongToPl'", Toolbar.class);
    target.appBarSongToPl = Utils.findRequiredViewAsType(source, R.id.app_bar_song_to_pl, "field 'appBarSongToPl'", AppBarLayout.class);
    target.rvSongToPlData = Utils.findRequiredViewAsType(source, R.id.rv_song_to_pl_data, "field 'rvSongToPlData'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist' and method 'onCreatePlaylist'");
    target.fabCreatePlaylist = Utils.castView(view, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
    fabView = view;
    // The debouncing listener drops rapid repeat taps, on top of the activity's own open-dialog
    // check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreatePlaylist();
      }
    });
    target.container = Utils.findRequiredView(source, com.utility.R.id.container, "field 'container'");
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    target.ivSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongToPlNoPl'", ImageView.class);
    target.tvSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongToPlNoPl'", TextView.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
  }

  @Override
  public void unbind() {
    SongToPlaylistActivity target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarSongToPl = null;
    target.appBarSongToPl = null;
    target.rvSongToPlData = null;
    target.fabCreatePlaylist = null;
    target.container = null;
    target.llAdsContainerEmptySong = null;
    target.ivSongToPlNoPl = null;
    target.tvSongToPlNoPl = null;
    target.collapsingToolbar = null;

    // Removing the listener drops the button's reference back to the activity.
    fabView.setOnClickListener(null);
    fabView = null;

    super.unbind();
  }
}
