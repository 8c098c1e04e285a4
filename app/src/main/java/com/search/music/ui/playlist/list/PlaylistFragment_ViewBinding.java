/*
 * The constructor looks up each view by id in the source view, casts it to the field's type and
 * stores it on the fragment, then attaches click or text listeners that call the fragment's
 * annotated handlers. unbind works in the opposite direction: it nulls the fragment's view fields,
 * detaches every listener through the views kept here, and hands over to the base binding last.
 * Between the two calls the fragment can use its view fields; after unbind they read null.
 */
package com.search.music.ui.playlist.list;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.ui.base.BaseFragment_ViewBinding;
import com.sound.music.mp3.musicplayer.R;

/**
 * Wires the fragment's fields and click/text listeners to the layout; unbind undoes all of it.
 * Every id is required, so a missing view throws at bind time.
 */
public class PlaylistFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Held only between construction and unbind; unbind treats a null value as bindings already
   * cleared.
   */
  private PlaylistFragment target;

  /**
   * Each view with a listener is kept in its own field, so unbind can remove exactly the listeners
   * set here.
   */
  private View ibPlayListSearchView;

  private View tvPlayListSearchTitleView;

  private View actvPlayListSearchView;

  private TextWatcher actvPlayListSearchTextWatcher;

  private View btnSortListView;

  private View ivCloseImportView;

  private View llReadSharedPlaylistView;

  private View btnClearSearchTextView;

  public PlaylistFragment_ViewBinding(final PlaylistFragment target, View source) {
    // The base binding runs before this class sets its own fields, and in unbind it runs after
    // them, so the base is set up first and torn down last.
    super(target, source);

    this.target = target;

    // A scratch variable reused for each lookup that also needs a listener, since findRequiredView
    // returns a plain View that castView then narrows.
    View view;
    // findRequiredViewAsType does the lookup and the cast in one call; the quoted text is only
    // used to name the field in the error raised when the view is absent or has the wrong type.
    target.rvPlaylist = Utils.findRequiredViewAsType(source, R.id.rv_playlist, "field 'rvPlaylist'", RecyclerView.class);
    target.swipeRefreshPlaylist = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_playlist, "field 'swipeRefreshPlaylist'", SwipeRefreshLayout.class);
    target.ivPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivPlaylistNoPlaylist'", ImageView.class);
    target.tvPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlaylistNoPlaylist'", TextView.class);
    target.llAdsContainerEmptyPlaylist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlaylist'", LinearLayout.class);
    // The description names both the field and the handler method, so a failed lookup reports both
    // uses of this id.
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibPlayListSearch' and method 'onPlayListSearch'");
    target.ibPlayListSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibPlayListSearch'", ImageView.class);
    ibPlayListSearchView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayListSearch();
      }
    });
    // The title and the search icon share one handler, so tapping either toggles the search field.
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvPlayListSearchTitle' and method 'onPlayListSearch'");
    target.tvPlayListSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvPlayListSearchTitle'", TextView.class);
    tvPlayListSearchTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayListSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvPlayListSearch' and method 'onPlayListTextChanged'");
    target.actvPlayListSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvPlayListSearch'", AutoCompleteTextView.class);
    // The view is kept here as well as on the fragment, so unbind can still reach it after the
    // fragment's field has been set to null.
    actvPlayListSearchView = view;
    // Only onTextChanged is forwarded; the before and after callbacks are left empty.
    actvPlayListSearchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // The arguments are passed through unchanged, so the handler receives the full text along
        // with start, before and count.
        target.onPlayListTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(actvPlayListSearchTextWatcher);
    target.rlPlayListSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlPlayListSearch'", RelativeLayout.class);
    // This field is a plain View with no listener, so no cast or stored reference is needed.
    target.boxPlayListSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxPlayListSearch'");
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListPlayList'");
    // The fragment declares btnSortList as a View, so the looked-up view is assigned without
    // castView.
    target.btnSortList = view;
    btnSortListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListPlayList();
      }
    });
    target.rlReadSharedPlaylists = Utils.findRequiredViewAsType(source, R.id.rl_read_shared_playlists, "field 'rlReadSharedPlaylists'", RelativeLayout.class);
    target.rvSystemPlaylist = Utils.findRequiredViewAsType(source, R.id.rv_system_playlist, "field 'rvSystemPlaylist'", RecyclerView.class);
    // These views have no field on the fragment; only their click listeners are bound.
    view = Utils.findRequiredView(source, R.id.iv_close_import, "method 'onCloseImportSharePlaylistHint'");
    ivCloseImportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseImportSharePlaylistHint();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_read_shared_playlist, "method 'openReadSharedPlaylistAct'");
    llReadSharedPlaylistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openReadSharedPlaylistAct();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearPlayListSearch'");
    btnClearSearchTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearPlayListSearch();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is cleared first, so a second unbind throws IllegalStateException instead of
    // clearing twice.
    PlaylistFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor sets is nulled here; a new binding in the constructor needs a
    // matching line, or the fragment keeps a reference to a view after unbind.
    target.rvPlaylist = null;
    target.swipeRefreshPlaylist = null;
    target.ivPlaylistNoPlaylist = null;
    target.tvPlaylistNoPlaylist = null;
    target.llAdsContainerEmptyPlaylist = null;
    target.ibPlayListSearch = null;
    target.tvPlayListSearchTitle = null;
    target.actvPlayListSearch = null;
    target.rlPlayListSearch = null;
    target.boxPlayListSearch = null;
    target.btnSortList = null;
    target.rlReadSharedPlaylists = null;
    target.rvSystemPlaylist = null;

    // Removing the listeners and the text watcher stops the views from calling into the fragment
    // once its fields are null.
    ibPlayListSearchView.setOnClickListener(null);
    ibPlayListSearchView = null;
    tvPlayListSearchTitleView.setOnClickListener(null);
    tvPlayListSearchTitleView = null;
    ((TextView) actvPlayListSearchView).removeTextChangedListener(actvPlayListSearchTextWatcher);
    // The watcher is dropped only after it has been removed, because removeTextChangedListener
    // needs the same instance that was added.
    actvPlayListSearchTextWatcher = null;
    actvPlayListSearchView = null;
    btnSortListView.setOnClickListener(null);
    btnSortListView = null;
    ivCloseImportView.setOnClickListener(null);
    ivCloseImportView = null;
    llReadSharedPlaylistView.setOnClickListener(null);
    llReadSharedPlaylistView = null;
    btnClearSearchTextView.setOnClickListener(null);
    btnClearSearchTextView = null;

    // The base binding is cleared last, after this class has released its own views and listeners.
    super.unbind();
  }
}
