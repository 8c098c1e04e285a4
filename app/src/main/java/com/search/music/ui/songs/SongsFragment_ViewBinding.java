package com.search.music.ui.songs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.ui.base.BaseFragment_ViewBinding;
import com.search.music.ui.custom.Alphabetik;
import com.sound.music.mp3.musicplayer.R;

/**
 * Connects SongsFragment's fields and handlers to views under source; unbind() clears every field
 * and listener set here.
 */
public class SongsFragment_ViewBinding extends BaseFragment_ViewBinding {
    private SongsFragment target;

    private View ibSongSearchView;
    private View searchTitleView;
    private TextWatcher searchTextWatcher;
    private View actvSearchView;
    private View sortButtonView;
    private View clearSearchButtonView;

    public SongsFragment_ViewBinding(final SongsFragment target, View source) {
        super(target, source);
        this.target = target;
        target.rvSongs = Utils.findRequiredViewAsType(source, R.id.rv_songs, "field 'rvSongs'", RecyclerView.class);
        target.rlSongSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlSongSearch'", RelativeLayout.class);
        target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
        target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
        target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibSongSearch' and method 'onSongsSearch'");
        target.ibSongSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibSongSearch'", ImageView.class);
        ibSongSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSongsSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvSongSearchTitle' and method 'onSongsSearch'");
        target.tvSongSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvSongSearchTitle'", TextView.class);
        searchTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSongsSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvSongSearch' and method 'onSongsTextChanged'");
        target.actvSongSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvSongSearch'", AutoCompleteTextView.class);
        actvSearchView = view;
        searchTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onSongsTextChanged(p0, p1, p2, p3);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(searchTextWatcher);
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListSong'");
        target.btnSortList = view;
        sortButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sortListSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearSongSearch'");
        clearSearchButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearSongSearch();
            }
        });
    }

    @Override
    public void unbind() {
        SongsFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvSongs = null;
        target.rlSongSearch = null;
        target.alphabetik = null;
        target.ivSongNoSong = null;
        target.tvSongNoSong = null;
        target.ibSongSearch = null;
        target.tvSongSearchTitle = null;
        target.actvSongSearch = null;
        target.btnSortList = null;

        ibSongSearchView.setOnClickListener(null);
        ibSongSearchView = null;
        searchTitleView.setOnClickListener(null);
        searchTitleView = null;
        ((TextView) actvSearchView).removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = null;
        actvSearchView = null;
        sortButtonView.setOnClickListener(null);
        sortButtonView = null;
        clearSearchButtonView.setOnClickListener(null);
        clearSearchButtonView = null;

        super.unbind();
    }
}
