/*
 * Shows the songs that can still be added to a playlist or to the audiobooks, lets the user tick
 * songs, and saves the ticked ones from the menu. onCreate binds the views, builds a presenter,
 * sets up the toolbar and the list, and then asks the presenter to load from the intent extras.
 * The presenter answers through showSongs and setToolbarTitle. The songs list is one instance
 * shared with SongSelectAdapter, so it is refilled in place rather than replaced. When the list
 * comes back empty, an image, a label and a native ad take its place.
 */
package com.search.music.ui.audiobook.addsong.playlist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.search.music.data.models.Song;
import com.search.music.ui.base.BaseActivity;
import com.search.music.utils.AdHolder;
import com.search.music.utils.AdUtils;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PlaylistAddSongActivity extends BaseActivity implements PlaylistAddSongView {
  // Toolbar
  @BindView(R.id.toolbar) Toolbar toolbarSongToPl;
  @BindView(R.id.app_bar_song_to_pl) AppBarLayout appBarSongToPl;

  // Fab button
  @BindView(R.id.fab_create_playlist) FloatingActionButton fabCreatePlaylist;

  @BindView(R.id.ll_banner_bottom) LinearLayout llBannerBottom;
  @BindView(R.id.container_add_song_to_playlist) View container;

  // Container
  @BindView(R.id.rv_song_to_pl_data) RecyclerView rvSongToPlData;

  // Layout - no song layout
  @BindView(R.id.iv_no_data) ImageView ivSongToPlNoPl;
  @BindView(R.id.tv_no_data) TextView tvSongToPlNoPl;

  // 노래가 없을 때의 광고 컨테이너
  @BindView(R.id.ll_ads_container_empty) LinearLayout llAdsContainerEmptySong;

  private Context context;
  private SongSelectAdapter songAdapter;
  private PlaylistAddSongPresenter presenter;

  /**
   * Same List instance the adapter reads; showSongs must clear and refill it, since assigning a
   * new list here would leave the adapter showing the old one.
   */
  private List<Song> songs = new ArrayList<>();
  /** LIFECYCLE */

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_song_to_playlist);

    ButterKnife.bind(this);

    context = this;
    // These defaults are overwritten by setupViews with the no-song image and label.
    ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
    tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);

    // The view is attached before loading, so the presenter's getView checks pass when titles and
    // songs arrive.
    presenter = new PlaylistAddSongPresenter(context);
    presenter.attachView(this);

    // setupViews must run before loadPlaylist: it installs the support action bar that
    // setToolbarTitle needs, and it creates the songAdapter that showSongs notifies.
    setupViews();


    presenter.loadPlaylist(getIntent().getExtras());


    onSetup();
  }

  /** OVERRIDE FUNCTION */

  // 아래의 광고프레임을 설정
  @Override protected void onSetup() {
    loadBannerAd(llBannerBottom, getString(R.string.banner_id));
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Detaches the view from the presenter, whose callbacks check getView for null before using
    // it.
    presenter.detachView();
  }

  @Override public boolean onSupportNavigateUp() {
    onBackPressed();
    return super.onSupportNavigateUp();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_save:
        // Passes the adapter's live selection list, in tap order; the presenter shows a message
        // and saves nothing when it is empty.
        presenter.addSongs(songAdapter.getSelectedSongs());
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
    return true;
  }

  // 초기 설정
  private void setupViews() {
    setSupportActionBar(toolbarSongToPl);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    applyTheme(container);
    // 툴바 제목을 리플렉션으로 얻어 marquee 스크롤을 적용
    try {
      // Reads the toolbar's private title field by reflection; if the field is missing or
      // inaccessible, the exception is swallowed and the title keeps its default look.
      Field f = toolbarSongToPl.getClass().getDeclaredField("mTitleTextView");
      f.setAccessible(true);
      TextView tvTitle = (TextView) f.get(toolbarSongToPl);
      tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      tvTitle.setFocusable(true);
      tvTitle.setFocusableInTouchMode(true);
      tvTitle.requestFocus();
      tvTitle.setSingleLine(true);
      tvTitle.setSelected(true);
      // -1 repeats the marquee without limit; the setSelected(true) call above is what starts the
      // scrolling.
      tvTitle.setMarqueeRepeatLimit(-1);
      tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    } catch (NoSuchFieldException e) {
    } catch (IllegalAccessException e) {
    }

    fabCreatePlaylist.setVisibility(View.GONE);
    ivSongToPlNoPl.setImageResource(R.drawable.ic_no_song);
    tvSongToPlNoPl.setText(getString(R.string.lbl_no_songs));
    tvSongToPlNoPl.setTextColor(getResources().getColor(R.color.white));

    songAdapter = new SongSelectAdapter(context, songs);
    rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
    rvSongToPlData.setAdapter(songAdapter);
  }

  // 노래 데이터가 없는 경우의 처리.
  private void updateEmptyState()
  {
    // Runs after each list delivery: an empty list shows the placeholder views and tries the
    // native ad, otherwise all three are hidden.
    if(songs.isEmpty())
    {
      llAdsContainerEmptySong.setVisibility(View.VISIBLE);
      tvSongToPlNoPl.setVisibility(View.VISIBLE);
      ivSongToPlNoPl.setVisibility(View.VISIBLE);
      loadAd();
    }else{
      llAdsContainerEmptySong.setVisibility(View.GONE);
      tvSongToPlNoPl.setVisibility(View.GONE);
      ivSongToPlNoPl.setVisibility(View.GONE);
    }
  }

  /** IMPLEMENT METHOD */

  @Override public void showSongs(List<Song> songs) {
    // A null list is treated as empty, so the empty state still appears.
    if (songs == null) songs = new ArrayList<>();
    this.songs.clear();
    this.songs.addAll(songs);
    songAdapter.notifyDataSetChanged();

    updateEmptyState();
  }

  @Override public void setToolbarTitle(String title) {
    if (getSupportActionBar() != null) getSupportActionBar().setTitle(title);
  }

  @Override public void onSongsSaved() {
    UiUtils.showMessage(context, R.string.msg_add_song_to_playlist_ok);
    // Confirms the save, then leaves the screen the same way as the back key.
    onBackPressed();
  }

  // 광고 로드루틴
  public void loadAd() {
    try {
      if (AdUtils.canShowAds(this)) {
        if(songs.isEmpty()) {
          // Shows the shared native ad view in the empty-state container; when that view ends up
          // visible, the placeholder image is hidden so the ad takes its spot.
          AdUtils.showNativeAd(this, llAdsContainerEmptySong, AdHolder.nativeAdView);

          if(AdHolder.nativeAdView != null && AdHolder.nativeAdView.getVisibility() == View.VISIBLE)
          {
            ivSongToPlNoPl.setVisibility(View.GONE);
          }else{
            ivSongToPlNoPl.setVisibility(View.VISIBLE);
          }
        }
      }
    } catch (Exception e) {
      // Any failure while showing the ad is printed and ignored, leaving the empty state as it
      // was.
      e.printStackTrace();
    }
  }
}
