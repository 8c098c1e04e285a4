package com.search.music.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.appbar.AppBarLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.scan.WriteSettingsHelper;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.base.ServiceBoundActivity;
import com.search.music.ui.settings.SettingsFragment;
import com.sound.music.mp3.musicplayer.R;
import com.utility.RuntimePermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher screen. It asks for storage access, closing when refused; once granted the library
 * scan runs behind the splash, and when it has stored the songs the tabs (songs, albums, artists,
 * playlists, folders, settings, as chosen in settings) appear above the mini player.
 */
public class MainActivity extends ServiceBoundActivity implements MainView {
    /**
     * Whether the screen is tall enough to spare a row for banners in the lists and the player.
     */
    public static boolean isLargeScreen;

    @BindView(R.id.main_screen)
    View mainScreen;
    @BindView(R.id.pager_tab)
    SmartTabLayout pagerTab;
    @BindView(R.id.pager_main)
    ViewPager pagerMain;
    @BindView(R.id.fr_player_controls)
    FrameLayout frPlayerControls;
    @BindView(R.id.rl_splash)
    RelativeLayout rlSplash;
    @BindView(R.id.progress_loading)
    FrameLayout mProgressLoading;
    @BindView(R.id.fab_add_playlist)
    public FloatingActionButton fabAddPlaylist;
    @BindView(R.id.app_bar)
    public AppBarLayout appBarLayout;

    private MainPresenter presenter;
    private MainPagerAdapter pagerAdapter;
    private PlayerSongView playerSongView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        isLargeScreen = getResources().getConfiguration().screenHeightDp >= 600;
        applyTheme(mainScreen);

        playerSongView = new PlayerSongView(this);
        frPlayerControls.addView(playerSongView);
        addListener(playerSongView);

        EventBus.getDefault().register(this);
        presenter = new MainPresenter(this);
        presenter.attachView(this);
        presenter.checkPermissionAndLoad();
    }

    /**
     * Builds the pager from the tabs chosen in settings; a new adapter drops the old pages, so a
     * changed tab list shows the right fragments.
     */
    private void setupTabs() {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this, true);
        pagerMain.setOffscreenPageLimit(pagerAdapter.getCount());
        pagerMain.setAdapter(pagerAdapter);
        pagerTab.setViewPager(pagerMain);
        rlSplash.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyTheme(mainScreen);
        // Back from the overlay permission screen: the lock-screen switch follows the outcome.
        SettingsFragment settingsFragment = pagerAdapter == null ? null : pagerAdapter.getSettingsFragment();
        if (settingsFragment != null) {
            if (RuntimePermissions.checkOverlayPermission(this) && AppPreferences.isOnOffPlayLockscreen(this)) {
                settingsFragment.enableLockScreenSwitch();
            } else {
                settingsFragment.disableLockScreenSwitch();
            }
        }
    }

    /**
     * The write-settings screen (request 10) answers here; the song menu's pending ringtone is then set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new WriteSettingsHelper(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A tab showing a details page closes that page first.
        if (BaseFragment.handleBackInVisibleFragments(getSupportFragmentManager())) return;
        super.onBackPressed();
    }

    @OnClick(R.id.progress_loading)
    void fakeClickProgress() {
        // Swallows taps while the loading view covers the screen.
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * The first library update after the scan shows the tabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == MusicEvent.SONG_LIST_CHANGED && pagerAdapter == null) {
            setupTabs();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicEvent event) {
        if (event == MusicEvent.MAIN_TAB_CHANGE) {
            if (pagerAdapter != null) setupTabs();
        } else if (event == MusicEvent.CHANGE_THEME) {
            applyTheme(mainScreen);
        }
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        EventBus.getDefault().unregister(this);
        removeListener(playerSongView);
        super.onDestroy();
    }
}
