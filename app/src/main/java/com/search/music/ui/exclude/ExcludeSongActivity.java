/*
 * onCreate sets up the toolbar and the list, then loadSongs fills the songs list from the database
 * in SongSort.NAME order and shows the empty-state views when nothing is excluded. Saving hands
 * the ticked songs to the database helper and reloads, so the list shrinks to the songs still
 * excluded.
 */
package com.search.music.ui.exclude;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.ui.audiobook.addsong.playlist.SongSelectAdapter;
import com.search.music.ui.base.BaseActivity;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the songs excluded from the library. The user ticks some and saves to bring them back.
 */
public class ExcludeSongActivity extends BaseActivity {

    /**
     * One list reused across reloads; each new adapter is given this same instance.
     */
    private final List<Song> songs = new ArrayList<>();
    private SongSelectAdapter adapter;
    private RecyclerView rvExcludeSong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclude_song);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_exclude_songs);
        applyTheme(findViewById(com.utility.R.id.container));

        rvExcludeSong = findViewById(R.id.rv_exclude_song);
        rvExcludeSong.setLayoutManager(new LinearLayoutManager(this));
        loadSongs();
        onSetup();
    }

    /**
     * A new adapter each time, so the ticks of songs already brought back are dropped.
     */
    private void loadSongs() {
        songs.clear();
        // A null result is treated as an empty list.
        List<Song> excluded = DatabaseManager.getInstance().getGreenDAOHelper().getExcludeSongList(SongSort.NAME, true);
        if (excluded != null) songs.addAll(excluded);
        adapter = new SongSelectAdapter(this, songs);
        rvExcludeSong.setAdapter(adapter);
        int empty = songs.isEmpty() ? View.VISIBLE : View.GONE;
        findViewById(R.id.iv_no_data).setVisibility(empty);
        findViewById(R.id.tv_no_data).setVisibility(empty);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu of the add-to-playlist screen is reused; only its action_save item is handled
        // here.
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // A copy, taken before the reload replaces the adapter.
            List<Song> chosen = new ArrayList<>(adapter.getSelectedSongs());
            if (chosen.isEmpty()) {
                UiUtils.showToast(this, R.string.msg_choose_song_to_include);
            } else {
                DatabaseManager.getInstance().getGreenDAOHelper().includeSongs(chosen);
                UiUtils.showToast(this, R.string.msg_songs_included);
                loadSongs();
            }
            // Returning true marks the save item as handled even when nothing was chosen.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts as Back and closes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onSetup() {
        loadBannerAd(findViewById(R.id.ll_banner_bottom), getString(R.string.banner_id));
    }
}
