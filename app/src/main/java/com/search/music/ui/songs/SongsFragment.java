package com.search.music.ui.songs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.pservices.MusicPlayer;
import com.search.music.scan.SongMoreMenu;
import com.search.music.scan.SortPopupMenu;
import com.search.music.ui.base.SongFragment;
import com.search.music.ui.custom.Alphabetik;
import com.search.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.search.music.ui.settings.AlphabetSettings;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Songs tab: every song of the library in the saved sort, filtered by the search text, with
 * the sort popup and a letter index while sorted by name. A tap plays the shown list from that
 * song.
 */
public class SongsFragment extends SongFragment implements SongActionListener {
    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;
    @BindView(R.id.txt_search_title)
    TextView tvSongSearchTitle;
    @BindView(R.id.ib_song_search)
    ImageView ibSongSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlSongSearch;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvSongSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;

    private Context context;
    private Unbinder unbinder;
    private SortPopupMenu sortMenu;
    private SongMoreMenu songMenu;
    /**
     * The library as last loaded, in the saved sort.
     */
    private final List<Song> allSongs = new ArrayList<>();
    /**
     * The shown rows: allSongs filtered by searchQuery. The adapter, the play queue and the song
     * menu all get this same list.
     */
    private final ArrayList<Song> songs = new ArrayList<>();
    private String searchQuery = "";

    public static SongsFragment newInstance() {
        Bundle args = new Bundle();
        SongsFragment fragment = new SongsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        sortMenu = new SortPopupMenu(context);
        sortMenu.setFragment(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        unbinder = ButterKnife.bind(this, view);
        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new SongAdapter(context, songs, this);
        rvSongs.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
        rvSongs.setAdapter(adapter);
        loadSongs();
    }

    /**
     * Reads the library again in the saved sort and order, then re-applies the search.
     */
    private void loadSongs() {
        allSongs.clear();
        List<Song> list = DatabaseManager.getInstance().getGreenDAOHelper()
                .getSongList(AppPreferences.getSongSortBy(context), AppPreferences.isSongSortAscending(context));
        if (list != null)
            allSongs.addAll(list);
        showSongs();
    }

    /**
     * Case-insensitive match on the title, with or without its accents. An empty query shows
     * every song.
     */
    private void showSongs() {
        songs.clear();
        String query = searchQuery.toLowerCase();
        for (Song song : allSongs) {
            String title = song.getTitle() == null ? "" : song.getTitle();
            if (query.isEmpty() || title.toLowerCase().contains(query)
                    || UtilsLib.removeAccents(title).toLowerCase().contains(query))
                songs.add(song);
        }
        adapter.notifyDataSetChanged();
        // The count shows only without a search, e.g. "Songs (20)".
        if (TextUtils.isEmpty(searchQuery)) {
            String title = context.getString(R.string.title_search_songs) + (songs.isEmpty() ? "" : " (" + songs.size() + ")");
            tvSongSearchTitle.setText(title);
            actvSongSearch.setHint(title);
        }
        updateAlphabet();
        showEmptyState(songs.isEmpty());
    }

    private void showEmptyState(boolean show) {
        btnSortList.setVisibility(show ? View.GONE : View.VISIBLE);
        ivSongNoSong.setVisibility(show ? View.VISIBLE : View.GONE);
        tvSongNoSong.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The index shows only while songs are sorted by name and there are at least 15 of them.
     */
    private void updateAlphabet() {
        AlphabetSettings.load(context);
        if (AlphabetSettings.isEnabled() && AppPreferences.getSongSortBy(context) == SongSort.NAME && songs.size() >= 15) {
            if (AppPreferences.useAlphabetSearch(context)) {
                alphabetik.setAlphabet(AlphabetSettings.alphabetSearch);
            } else {
                alphabetik.setAlphabet(AlphabetSettings.alphabetDefault);
            }
            alphabetik.setVisibility(View.VISIBLE);
            alphabetik.setAlphabetListener(new Alphabetik.AlphabetListener() {
                @Override
                public void onLetterClicked(View v, int position, String letter) {
                    int i = findPositionForLetter(letter);
                    if (i >= 0)
                        rvSongs.smoothScrollToPosition(i);
                }
            });
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    /**
     * "&" jumps to the first song and "#" to the last. Any other letter finds the first title
     * that starts with it, ignoring case, or -1.
     */
    private int findPositionForLetter(String letter) {
        if (letter.equalsIgnoreCase("&"))
            return 0;
        if (letter.equalsIgnoreCase("#"))
            return songs.size() - 1;
        for (int i = 0; i < songs.size(); i++) {
            String title = songs.get(i).getTitle();
            if (title != null && title.length() >= letter.length() && title.substring(0, letter.length()).equalsIgnoreCase(letter))
                return i;
        }
        return -1;
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong() {
        sortMenu.show(btnSortList, "SONG");
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onSongsSearch() {
        if (rlSongSearch.getVisibility() == View.GONE) {
            rlSongSearch.setVisibility(View.VISIBLE);
            actvSongSearch.requestFocus();
            UiUtils.setKeyboardVisible(getActivity(), true);
            tvSongSearchTitle.setVisibility(View.GONE);
            ibSongSearch.setClickable(false);
        } else {
            rlSongSearch.setVisibility(View.GONE);
            tvSongSearchTitle.setVisibility(View.VISIBLE);
            UiUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    /**
     * The first tap clears the text; a tap on an empty field closes the search bar.
     */
    @OnClick(R.id.btn_clear_search_text)
    void onClearSongSearch() {
        if (actvSongSearch.getText() != null && !actvSongSearch.getText().toString().isEmpty()) {
            actvSongSearch.setText(null);
        } else {
            tvSongSearchTitle.setVisibility(View.VISIBLE);
            rlSongSearch.setVisibility(View.GONE);
            ibSongSearch.setClickable(true);
            UiUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onSongsTextChanged(CharSequence s, int start, int before, int count) {
        searchQuery = s.toString();
        showSongs();
    }

    @Override
    public void onSongClick(Song song, int position) {
        // The shown list becomes the queue, starting at the tapped row.
        MusicPlayer.playQueue(songs, position, true);
    }

    @Override
    public void onSongMenuClick(View view, Song song, int position) {
        if (songMenu == null) {
            songMenu = new SongMoreMenu(context, getChildFragmentManager());
        }
        songMenu.show(view, song, position, songs);
    }

    /**
     * A change of the library or of the song sort reloads the list, while the view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (rvSongs == null)
            return;
        if (event.getType() == MusicEvent.SONG_LIST_CHANGED || event.getType() == MusicEvent.SONG_DELETED
                || event.getType() == MusicEvent.SONG_SORT) {
            loadSongs();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
