/*
 * The fragment works from the album name in its arguments. onCreateView binds the views and sets
 * the title. onViewCreated builds the adapter over the songs list and starts the presenter's first
 * load. showSongList refills that same list whenever the presenter answers, either on that first
 * load or after a pull to refresh. Play all, shuffle, a tapped song and the song menu all read
 * this one list, so a position from the adapter is also the index into the queue.
 */
package com.search.music.ui.album.details;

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

import com.search.music.data.models.Album;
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
 * Shows the songs of one album in the "ALBUM_DETAILS" sort, with play all and shuffle. A tapped
 * song plays the album from that song.
 */
public class AlbumDetailsFragment extends SongFragment implements AlbumDetailsView {
    @BindView(R.id.tv_album_detail_title)
    TextView tvAlbumDetailTitle;
    @BindView(R.id.rv_album_detail)
    RecyclerView rvAlbumDetail;
    @BindView(R.id.swipe_refresh_album_detail)
    SwipeRefreshLayout swipeRefreshAlbumDetail;

    /**
     * Captured once in onCreate and used to build the menus, the adapter and the presenter.
     */
    private Context context;
    private Unbinder unbinder;
    private AlbumDetailsPresenter presenter;
    private SortPopupMenu sortMenu;
    private SongMoreMenu songMenu;
    private String albumName;
    /**
     * Shared with the adapter and the play queue; refilled in place.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    /**
     * The album name travels in the arguments, so a recreated fragment shows the same album.
     */
    public static AlbumDetailsFragment newInstance(Album album) {
        Bundle args = new Bundle();
        args.putString("albumName", album.getAlbumName());
        AlbumDetailsFragment fragment = new AlbumDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // getArguments() is only set when the fragment is built through newInstance, which this
        // line relies on.
        albumName = getArguments().getString("albumName");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_album_details, container, false);
        unbinder = ButterKnife.bind(this, root);
        sortMenu = new SortPopupMenu(context);
        tvAlbumDetailTitle.setText(albumName);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // adapter is an inherited field from SongFragment. It wraps the songs list itself, not a
        // copy.
        adapter = new SongAdapter(context, songs, this);
        rvAlbumDetail.setLayoutManager(new LinearLayoutManager(context));
        rvAlbumDetail.setAdapter(adapter);
        // The listener is set before the presenter exists, but the lambda reads presenter only
        // when a refresh fires, and by then it has been assigned.
        swipeRefreshAlbumDetail.setOnRefreshListener(() -> presenter.loadSongs(albumName));
        presenter = new AlbumDetailsPresenter(context);
        // The view is attached before the load, so the presenter has somewhere to deliver the
        // result.
        presenter.attachView(this);
        presenter.loadSongs(albumName);
    }

    @Override
    public void showSongList(List<Song> songList) {
        // Only a swipe sets the spinner, so this ends it. On the first load the spinner is not
        // running and nothing changes.
        if (swipeRefreshAlbumDetail.isRefreshing()) {
            swipeRefreshAlbumDetail.setRefreshing(false);
        }
        // Refilling in place keeps the adapter and any queue built from this list pointing at the
        // same object. Replacing the field would leave the adapter showing the old list.
        songs.clear();
        songs.addAll(songList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSongClick(Song song, int position) {
        // The tapped adapter position is the same index into songs, so playback starts at that
        // song.
        MusicPlayer.playQueue(songs, position, true);
    }

    @Override
    public void onSongMenuClick(View anchor, Song song, int position) {
        // The menu is created on first use and then reused for every later song.
        if (songMenu == null) {
            songMenu = new SongMoreMenu(context, getChildFragmentManager());
        }
        // The whole list goes along with the song and its position.
        songMenu.show(anchor, song, position, songs);
    }

    @OnClick(R.id.btn_play_all)
    void onPlayAll() {
        // With nothing loaded yet, the tap does nothing instead of starting an empty queue.
        if (!songs.isEmpty()) {
            MusicPlayer.playQueue(songs, 0, true);
        }
    }

    @OnClick(R.id.btn_shuffle_all)
    void onShuffleAll() {
        if (!songs.isEmpty()) {
            MusicPlayer.playShuffled(songs, true);
        }
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        // The popup opens anchored at the sort button.
        sortMenu.show(view, "ALBUM_DETAILS");
    }

    @OnClick(R.id.ib_album_detail_back)
    void onBack() {
        // Going back is left to the host activity's own back handling.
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
        // ButterKnife's bindings are released so the destroyed view hierarchy is not held. The
        // presenter is detached from this view, and a new one is created the next time
        // onViewCreated runs.
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }
}
