/*
 * Shows the audiobook song list in a RecyclerView, with empty-state, sort, shuffle-play, add and
 * guide controls. Loading and order saving go through a BookPresenter that is created and attached
 * in onViewCreated. The presenter calls showData, which copies the results into the songs and
 * audioBooks lists given to the adapter and then notifies the adapter. Drag reordering is on only
 * under the manual audiobook sort, and each reorder goes back to the presenter to be saved.
 * onDestroyView unbinds the views and detaches the presenter, which also ends its event
 * subscription.
 */
package com.search.music.ui.audiobook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.pservices.MusicPlayer;
import com.search.music.scan.SongMoreMenu;
import com.search.music.scan.SortPopupMenu;
import com.search.music.ui.base.AudioBookFragment;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.audiobook.addsong.playlist.PlaylistAddSongActivity;
import com.search.music.ui.songs.SongItemTouchCallback;
import com.sound.music.mp3.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

public class BookFragment extends AudioBookFragment implements BookView {

    private Unbinder unbinder;
    @BindView(R.id.tv_pl_detail_title)
    TextView tvPlDetailTitle;
    @BindView(R.id.rv_pl_detail)
    RecyclerView rvPlDetail;
    @BindView(R.id.swipe_refresh_pl_detail)
    SwipeRefreshLayout swipeRefreshPlDetail;
    @BindView(R.id.iv_no_data)
    ImageView ivPlDetailNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvPlDetailNoSong;
    @BindView(R.id.iv_guide)
    ImageView ivGuide;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlDetail;
    @BindView(R.id.ib_pl_detail_add)
    ImageView ivPlDetailAdd;
    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;

    /**
     * showData refills this list in place rather than replacing it, so the instance passed to the
     * adapter in refreshAdapter is the one that changes; playback and order saves also read it.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private List<AudioBook> audioBooks = new ArrayList<>();
    /**
     * It stays 1 in this code. It marks the adapter's selected audiobook and is sent as
     * AUDIOBOOKS_ID when songs are added.
     */
    private long audioBookId = 1;
    private Context context;
    private BookPresenter presenter;
    private SongMoreMenu songMenu;
    private GreenDAOHelper dbHelper;
    private SortPopupMenu sortDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is captured here so that onCreateView, the adapter and the presenter can all
        // use it later.
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audiobooks, container, false);
        unbinder = ButterKnife.bind(this, view);
        sortDialog = new SortPopupMenu(context);
        dbHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        ivPlDetailNoSong.setImageResource(R.drawable.guide_audio_book);
        tvPlDetailNoSong.setText(getString(R.string.book_guide_l1));
        tvPlDetailTitle.setText(R.string.title_audiobooks);
        // The more button plays whatever songs showData last loaded, shuffled.
        ivPlMore.setOnClickListener(v -> MusicPlayer.playShuffled(songs, true));
        return view;
    }
    // click sort list song
    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        sortDialog.show(view, "AUDIO_BOOK");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached with the view, so a recreated view gets it (and its events)
        // back. refreshAdapter needs the bound RecyclerView, so it cannot run earlier.
        presenter = new BookPresenter(context);
        presenter.attachView(this);
        // This must come before loadSongs, because loadData calls showData synchronously and
        // showData uses the adapter that refreshAdapter creates.
        refreshAdapter();
        loadSongs();
    }

    /**
     * Each call builds a fresh adapter over the fragment's lists, ties a new drag helper to both
     * the adapter and the RecyclerView, and registers pull-to-refresh again.
     */
    public void refreshAdapter() {
        adapter = new AudioBookAdapter(context, songs, audioBooks, this);
        adapter.setSelectedId(audioBookId);
        SongItemTouchCallback dragCallback = new SongItemTouchCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        // The adapter receives the helper so its items can start drags, and the helper is then
        // attached to the same RecyclerView below.
        adapter.setItemTouchHelper(itemTouchHelper);
        rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
        rvPlDetail.setAdapter(adapter);
        itemTouchHelper.attachToRecyclerView(rvPlDetail);
        // A pull reloads through the presenter, and showData turns the spinner off when the data
        // arrives.
        swipeRefreshPlDetail.setOnRefreshListener(() -> {
            loadSongs();
        });
    }

    private void loadSongs() {
        presenter.loadData();
    }

    /**
     * The guide image, the guide text and the ad container are always shown or hidden together.
     */
    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            tvPlDetailNoSong.setVisibility(View.VISIBLE);
            ivPlDetailNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);
        } else {
            tvPlDetailNoSong.setVisibility(View.GONE);
            ivPlDetailNoSong.setVisibility(View.GONE);
            llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void showData(List<Song> songs, List<AudioBook> audioBooks) {
        // The spinner is turned off only if a pull started it, so loads from other paths leave it
        // as it is.
        if (swipeRefreshPlDetail.isRefreshing()) {
            swipeRefreshPlDetail.setRefreshing(false);
        }
        this.songs.clear();
        this.songs.addAll(songs);
        // The sort setting is read again on every load, so a sort change takes effect on the next
        // showData. Drag is enabled only when the sort type equals MANUAL.
        boolean isAllowDrag = AppPreferences.getAudiobookSortBy(context).getType() == SongSort.MANUAL.getType();
        this.audioBooks.clear();
        this.audioBooks.addAll(audioBooks);
        adapter.setDragEnabled(isAllowDrag);
        adapter.notifyDataSetChanged();
        // The empty state depends on songs alone: zero songs shows the guide even when audioBooks
        // is not empty.
        if (this.songs.isEmpty()) {
            setEmptyState(true);
        } else {
            setEmptyState(false);
        }
    }

    @Override
    public void onSongsReordered() {
        // The fragment's live list is passed here, and the presenter copies it before queuing the
        // background save.
        presenter.saveSongOrder(songs);
    }

    @Override
    public void onSongClick(Song song, int position) {
        // The whole displayed list is queued, and playback starts at the tapped index.
        MusicPlayer.playQueue(songs, position, true);
    }

    @Override
    public void onSongMenuClick(View view, Song song, int position) {
        // The menu is created once, on first use, and reused after that; it gets the child
        // fragment manager for whatever it opens.
        if (songMenu == null) {
            songMenu = new SongMoreMenu(context, getChildFragmentManager());
        }
        songMenu.show(view, song, position, songs);
    }

    @OnClick(R.id.ib_pl_detail_back)
    void onBack() {
        // The host must be a MainActivity, because the cast on the next line fails otherwise.
        getActivity().onBackPressed();
        ((MainActivity) getActivity()).fabAddPlaylist.setVisibility(View.VISIBLE);
    }
    @OnClick(R.id.ib_pl_detail_add)
    void onAddSongToPlaylist() {
        Intent intent = new Intent(context, PlaylistAddSongActivity.class);
        // The receiving activity reads the target audiobook id, which is 1 here, from the
        // AUDIOBOOKS_ID extra.
        intent.putExtra("AUDIOBOOKS_ID", audioBookId);
        context.startActivity(intent);
    }

    // Consumes clicks on the root so they don't reach the views underneath
    @OnClick(R.id.root_container)
    void fakeClick() {

    }

    /**
     * Nothing reloads when the fragment becomes visible, because the presenter's bus events
     * already trigger reloads.
     */
    @Override
    public void onUserVisible() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are unbound first and then the presenter is detached. Detaching unregisters
        // the presenter from the bus, so no later event can call showData on cleared views.
        unbinder.unbind();
        presenter.detachView();
    }

    @OnClick(R.id.iv_guide)
    void onShowGuideDialog() {
        // A new dialog is built on every tap.
        AudioBookGuideDialog audioBookGuideDialog = new AudioBookGuideDialog(getContext());
        audioBookGuideDialog.show();
    }
}
