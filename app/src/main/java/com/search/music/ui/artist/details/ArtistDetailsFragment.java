/*
 * Screen for one artist's songs: newInstance stores the Artist on the fragment, onViewCreated
 * builds the list and a presenter that loads the songs, and showSongList refills the songs list
 * the adapter draws from. Play all, shuffle, row taps and the row menu all act on that same list,
 * so what MusicPlayer gets matches what is on screen. Views are bound in onCreateView and released
 * in onDestroyView, where the presenter is also detached.
 */
package com.search.music.ui.artist.details;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.data.models.Artist;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicPlayer;
import com.search.music.scan.SongMoreMenu;
import com.search.music.scan.SortPopupMenu;
import com.search.music.ui.base.SongFragment;
import com.search.music.ui.songs.SongAdapter;
import com.sound.music.mp3.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the songs of one artist in the "ARTIST_DETAILS" sort, with play all and shuffle. A tapped
 * song plays the artist's songs from that song.
 */
public class ArtistDetailsFragment extends SongFragment implements ArtistDetailsView {
    @BindView(R.id.tv_artist_detail_title)
    TextView tvArtistDetailTitle;
    @BindView(R.id.rv_artist_detail)
    RecyclerView rvArtistDetail;
    @BindView(R.id.swipe_refresh_artist_detail)
    SwipeRefreshLayout swipeRefreshArtistDetail;

    private Context context;
    private Unbinder unbinder;
    private ArtistDetailsPresenter presenter;
    private SortPopupMenu sortMenu;
    private SongMoreMenu songMenu;
    /**
     * Set on the instance, as the list fragments keep their flags; the presenter needs the object.
     */
    private Artist artist;
    /**
     * Shared with the adapter and the play queue; refilled in place.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    public static ArtistDetailsFragment newInstance(Artist artist) {
        ArtistDetailsFragment fragment = new ArtistDetailsFragment();
        fragment.artist = artist;
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate for the adapter, menus and presenter created in later callbacks.
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_artist_details, container, false);
        // Binding has to come before the title is set, since this call fills tvArtistDetailTitle.
        unbinder = ButterKnife.bind(this, root);
        sortMenu = new SortPopupMenu(context);
        // With no artist the title keeps whatever text the layout gives it.
        if (artist != null) {
            tvArtistDetailTitle.setText(artist.getArtistName());
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter gets the songs list itself, so showSongList only has to refill that list and
        // notify, never build a new adapter.
        adapter = new SongAdapter(context, songs, this);
        rvArtistDetail.setLayoutManager(new LinearLayoutManager(context));
        rvArtistDetail.setAdapter(adapter);
        // The lambda reads the presenter field when a refresh fires, which is after the assignment
        // on the next line.
        swipeRefreshArtistDetail.setOnRefreshListener(() -> presenter.loadSongs(artist));
        presenter = new ArtistDetailsPresenter(context);
        presenter.attachView(this);
        presenter.loadSongs(artist);
    }

    @Override
    public void showSongList(List<Song> songList) {
        // Stops the pull-to-refresh spinner whether this list came from a refresh or from the
        // first load.
        if (swipeRefreshArtistDetail.isRefreshing()) {
            swipeRefreshArtistDetail.setRefreshing(false);
        }
        // Cleared and refilled rather than replaced, so the adapter keeps pointing at the list
        // being shown.
        songs.clear();
        songs.addAll(songList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSongClick(Song song, int position) {
        // The position indexes the same list the adapter shows, so the whole list becomes the
        // queue and playback starts at the tapped row.
        MusicPlayer.playQueue(songs, position, true);
    }

    @Override
    public void onSongMenuClick(View anchor, Song song, int position) {
        // Created on first use and reused for later rows.
        if (songMenu == null) {
            songMenu = new SongMoreMenu(context, getChildFragmentManager());
        }
        songMenu.show(anchor, song, position, songs);
    }

    @OnClick(R.id.btn_play_all)
    void onPlayAll() {
        // An empty list starts nothing; otherwise playback starts at the first song.
        if (!songs.isEmpty()) {
            MusicPlayer.playQueue(songs, 0, true);
        }
    }

    @OnClick(R.id.btn_shuffle_all)
    void onShuffleAll() {
        if (!songs.isEmpty()) {
            // Shuffle is likewise skipped when the list is empty.
            MusicPlayer.playShuffled(songs, true);
        }
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        // The tapped button is the popup's anchor.
        sortMenu.show(view, "ARTIST_DETAILS");
    }

    @OnClick(R.id.ib_artist_detail_back)
    void onBack() {
        getHostActivity().onBackPressed();
    }

    /**
     * A click listener makes the root clickable, so taps stop here instead of reaching the list
     * beneath.
     */
    @OnClick(R.id.root_container)
    void fakeClick() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound view fields are nulled and their listeners cleared before the presenter is
        // detached.
        unbinder.unbind();
        presenter.detachView();
    }
}
