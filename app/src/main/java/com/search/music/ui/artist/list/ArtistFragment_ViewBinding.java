/*
 * Connects an ArtistFragment to the views inside its inflated layout: the constructor looks up
 * each required view by id, stores it into the fragment's fields and attaches click and text
 * listeners that call back into the fragment. The views that carry listeners are also kept in this
 * object's own fields, so unbind can later detach those exact listeners. unbind is meant to run
 * once, after the constructor; it clears the fragment's view fields, removes the listeners and
 * then lets the base binding clear its own share.
 */
package com.search.music.ui.artist.list;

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
 * Extends the base fragment binding, so the base class binds its views before this constructor
 * assigns any field and unbinds them after this one finishes.
 */
public class ArtistFragment_ViewBinding extends BaseFragment_ViewBinding {

    /**
     * Held until unbind; a null value marks the bindings as already cleared.
     */
    private ArtistFragment target;

    /**
     * The views that received listeners are kept here so unbind can detach those listeners.
     */
    private View ibArtistSearchView;
    private View searchTitleView;
    /**
     * The same watcher instance must be kept because removeTextChangedListener only removes the
     * object that was added.
     */
    private TextWatcher searchTextWatcher;
    private View actvSearchView;
    private View sortButtonView;
    private View clearSearchButtonView;

    public ArtistFragment_ViewBinding(final ArtistFragment target, View source) {
        super(target, source);
        this.target = target;
        // Each required lookup throws with the quoted field name if the id is missing or the view
        // has another type, instead of leaving the field null.
        target.rvArtists = Utils.findRequiredViewAsType(source, R.id.rv_artists, "field 'rvArtists'", RecyclerView.class);
        target.swipeRefreshArtists = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_artists, "field 'swipeRefreshArtists'", SwipeRefreshLayout.class);
        target.ivArtistNoArtist = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivArtistNoArtist'", ImageView.class);
        target.tvArtistNoArtist = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvArtistNoArtist'", TextView.class);
        target.llAdsContainerEmptyArtist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyArtist'", LinearLayout.class);
        View view;
        // The search icon and the search title below both call onArtistsSearch, so a tap on either
        // starts the same action.
        view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibArtistSearch' and method 'onArtistsSearch'");
        target.ibArtistSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibArtistSearch'", ImageView.class);
        ibArtistSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onArtistsSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvArtistSearchTitle' and method 'onArtistsSearch'");
        target.tvArtistSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvArtistSearchTitle'", TextView.class);
        searchTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onArtistsSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvArtistSearch' and method 'onArtistsTextChanged'");
        target.actvArtistSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvArtistSearch'", AutoCompleteTextView.class);
        actvSearchView = view;
        // Only onTextChanged is forwarded, with all four arguments; the before and after callbacks
        // are left empty.
        searchTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onArtistsTextChanged(p0, p1, p2, p3);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {

            }
        };
        ((TextView) view).addTextChangedListener(searchTextWatcher);
        target.rlArtistSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlArtistSearch'", RelativeLayout.class);
        target.boxArtistSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxArtistSearch'");
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
        // The sort button is stored as a plain View, with no cast, because the fragment field
        // takes any view type.
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListArtist'");
        target.btnSortList = view;
        sortButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sortListArtist();
            }
        });
        target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
        // The clear button is bound only for its click handler and has no fragment field, so
        // unbind only detaches its listener.
        view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearArtistSearch'");
        clearSearchButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearArtistSearch();
            }
        });
    }

    @Override
    public void unbind() {
        ArtistFragment target = this.target;
        // A second call finds target already null and throws instead of clearing twice.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvArtists = null;
        target.swipeRefreshArtists = null;
        target.ivArtistNoArtist = null;
        target.tvArtistNoArtist = null;
        target.llAdsContainerEmptyArtist = null;
        target.ibArtistSearch = null;
        target.tvArtistSearchTitle = null;
        target.actvArtistSearch = null;
        target.rlArtistSearch = null;
        target.boxArtistSearch = null;
        target.llBannerBottom = null;
        target.btnSortList = null;
        target.alphabetik = null;

        // Listeners are detached from the stored views so those views no longer call into the
        // fragment after unbinding.
        ibArtistSearchView.setOnClickListener(null);
        ibArtistSearchView = null;
        searchTitleView.setOnClickListener(null);
        searchTitleView = null;
        ((TextView) actvSearchView).removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = null;
        actvSearchView = null;
        sortButtonView.setOnClickListener(null);
        sortButtonView = null;
        clearSearchButtonView.setOnClickListener(null);
        clearSearchButtonView = null;

        // The base binding is cleared last, the reverse of the constructor, where it was bound
        // first.
        super.unbind();
    }
}
