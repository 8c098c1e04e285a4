/*
 * Binds AlbumFragment to its layout: the constructor assigns thirteen view fields and attaches
 * handlers for sorting, opening and clearing the search, and typing in the search box, and
 * unbind() reverses each step. The views that receive handlers are kept in private fields, because
 * unbind() still needs them after the fragment's own fields are nulled. The search box takes a
 * TextWatcher instead of a click listener, and that watcher is kept as well so the same instance
 * can be removed.
 */
package com.search.music.ui.album.list;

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
import com.search.music.ui.custom.Alphabetik;
import com.sound.music.mp3.musicplayer.R;

/**
 * Connects AlbumFragment's fields and handlers to views under source; unbind() clears every field
 * and listener set here.
 */
public class AlbumFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Null after unbind(); the check at the start of unbind() relies on that.
     */
    private AlbumFragment target;

    private View sortButtonView;
    private View ibAlbumSearchView;
    private View searchBoxView;
    private View clearSearchButtonView;
    private View actvSearchView;
    /**
     * The same instance passed to addTextChangedListener; removeTextChangedListener needs that
     * exact object to detach it.
     */
    private TextWatcher searchTextWatcher;

    public AlbumFragment_ViewBinding(final AlbumFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // Every lookup here is required: a missing id or a wrong view type throws
        // IllegalStateException with the quoted description, so a layout edit fails at bind time.
        target.llAdsContainerEmptyAlbum = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyAlbum'", LinearLayout.class);
        // This view is both a fragment field and a click target, so one lookup serves both, and
        // the view is also kept locally for unbind().
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListAlbum'");
        target.btnSortList = view;
        sortButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sortListAlbum();
            }
        });
        target.rvAlbums = Utils.findRequiredViewAsType(source, R.id.rv_albums, "field 'rvAlbums'", RecyclerView.class);
        target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
        target.swipeRefreshAlbums = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_albums, "field 'swipeRefreshAlbums'", SwipeRefreshLayout.class);
        target.tvAlbumNoAlbum = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvAlbumNoAlbum'", TextView.class);
        target.ivAlbumNoAlbum = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivAlbumNoAlbum'", ImageView.class);
        target.boxAlbumSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxAlbumSearch'");
        target.rlAlbumSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlAlbumSearch'", RelativeLayout.class);
        // The search icon and the title box both call onAlbumSearch.
        view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibAlbumSearch' and method 'onAlbumSearch'");
        // castView checks the view already found against ImageView for the field, while the
        // untyped reference is kept for removing the listener.
        target.ibAlbumSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibAlbumSearch'", ImageView.class);
        ibAlbumSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAlbumSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_box_search_track, "method 'onAlbumSearch'");
        searchBoxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAlbumSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvAlbumSearch' and method 'onAlbumTextChanged'");
        target.actvAlbumSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvAlbumSearch'", AutoCompleteTextView.class);
        actvSearchView = view;
        // Only onTextChanged is forwarded, with all four arguments; the before and after callbacks
        // stay empty, so the fragment gets one call per edit.
        searchTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onAlbumTextChanged(p0, p1, p2, p3);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(searchTextWatcher);
        // Lookups run in order, so when several views are missing the first one reached is the one
        // reported.
        target.tvAlbumSearchTitle = Utils.findRequiredViewAsType(source, R.id.txt_search_title, "field 'tvAlbumSearchTitle'", TextView.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
        // The clear button has no field on the fragment, so this binding holds the only reference
        // to it.
        view = Utils.findRequiredView(source, R.id.iv_box_clear_search_track, "method 'onClearAlbumSearch'");
        clearSearchButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearAlbumSearch();
            }
        });
    }

    @Override
    public void unbind() {
        AlbumFragment target = this.target;
        // A second unbind() throws here instead of calling setOnClickListener on views that were
        // already nulled.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's fields are cleared first, so it no longer holds views from the destroyed
        // layout.
        target.llAdsContainerEmptyAlbum = null;
        target.btnSortList = null;
        target.rvAlbums = null;
        target.alphabetik = null;
        target.swipeRefreshAlbums = null;
        target.tvAlbumNoAlbum = null;
        target.ivAlbumNoAlbum = null;
        target.boxAlbumSearch = null;
        target.rlAlbumSearch = null;
        target.ibAlbumSearch = null;
        target.actvAlbumSearch = null;
        target.tvAlbumSearchTitle = null;
        target.llBannerBottom = null;

        // Each listener is detached before its view reference is dropped; the anonymous listeners
        // capture the fragment, so a view outliving the binding would otherwise keep it reachable.
        sortButtonView.setOnClickListener(null);
        sortButtonView = null;
        ibAlbumSearchView.setOnClickListener(null);
        ibAlbumSearchView = null;
        searchBoxView.setOnClickListener(null);
        searchBoxView = null;
        ((TextView) actvSearchView).removeTextChangedListener(searchTextWatcher);
        // The watcher was just removed from the search box, so dropping it here leaves that view
        // with no path to the fragment.
        searchTextWatcher = null;
        actvSearchView = null;
        clearSearchButtonView.setOnClickListener(null);
        clearSearchButtonView = null;

        // The superclass binding is cleared last.
        super.unbind();
    }
}
