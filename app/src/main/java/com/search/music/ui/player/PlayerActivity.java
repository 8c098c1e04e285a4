/*
 * Runs the full-screen player: a ViewPager of player pages with an indicator, a PlayingPlayerView
 * placed in the controls frame, and toolbar buttons for a song options popup, a background and
 * shape settings popup, a sleep timer and the cover editor. A PlayerPresenter is attached in
 * onCreate and detached in onDestroy. It reports back through the PlayerViewCallback methods:
 * setBackground loads the background image, and showPlaylists supplies the list that the
 * add-to-playlist menu is built from. Song actions read the current song from MusicPlayer when
 * they are clicked. When ads are on, the first back press can show an interstitial, and the
 * activity finishes once it closes.
 */
package com.search.music.ui.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.search.lib.AdsHelper;
import com.search.music.BuildFlags;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.pservices.MusicPlayer;
import com.search.music.scan.SongMoreMenu;
import com.search.music.scan.WriteSettingsHelper;
import com.search.music.ui.base.ServiceBoundActivity;
import com.search.music.ui.tageditor.EditCoverActivity;
import com.search.music.ui.tageditor.EditLyricsActivity;
import com.search.music.ui.wallpaper.WallpaperFragment;
import com.search.music.utils.AdUtils;
import com.search.music.utils.FragmentUtils;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PlayerActivity extends ServiceBoundActivity implements PlayerViewCallback {

    /**
     * These fields are filled by PlayerActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate. They are null before that call and again after unbinding.
     */
    @BindView(R.id.iv_player_background)
    AppCompatImageView ivPlayerBackground;
    @BindView(R.id.pager_player)
    ViewPager pagerPlayer;
    @BindView(R.id.fr_player_controls)
    FrameLayout frPlayerControls;
    @BindView(R.id.view_pager_indicator)
    ViewPagerIndicator viewPagerIndicator;

    @BindView(R.id.ib_player_more)
    ImageButton ibPlayerMore;
    @BindView(R.id.ib_player_setting_background)
    ImageButton ibPlayerSetting;
    @BindView(R.id.iv_remove_ads)
    ImageView iv_remove_ads;
    @BindView(R.id.iv_gift_ads)
    ImageView ivGiftHome;

    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    /**
     * Handles the ringtone action, and onActivityResult sends it the results for request code 10.
     */
    private WriteSettingsHelper songActionHelper;
    /**
     * Kept so that a new tap on the more button can close a popup that is still open, and so that
     * each menu item can close it before acting.
     */
    private PopupWindow moreOptionsPopup;
    private PopupWindow settingPopup;
    private PlayerPresenter presenter;
    private Context context;
    private PlayingPlayerView playingPlayerView;
    private PlayerPagerAdapter pagerAdapter;

    /**
     * Starts empty and is replaced by showPlaylists. addToPlaylist builds its menu from whatever
     * this list holds at the moment of the tap.
     */
    private List<Playlist> playlists = new ArrayList<>();
    /**
     * Held so that showAddPlaylistDialog can tell whether a dialog is already on screen.
     */
    private MaterialDialog playlistDialog;

    /**
     * Set once the back interstitial has been shown. After that, every back press takes the normal
     * path, so this activity instance shows the ad at most once.
     */
    boolean adShown = false;

    /**
     * Created on demand by loadBackAd. It stays null when ads are off, and then back presses skip
     * the ad.
     */
    InterstitialAd interstitialAd = null;
    InterstitialAd giftAd = null;

    private int lastPage = -1;
    private long lastSongId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        context = this;
        // Must run after setContentView so the @BindView fields resolve, and before setupPager,
        // which uses them.
        ButterKnife.bind(this);
        // The presenter is created and attached before setupPager, because setupPager calls
        // presenter.applyBackground.
        presenter = new PlayerPresenter(context);
        presenter.attachView(this);

        songActionHelper = new WriteSettingsHelper(context);
        // On restore, the saved "position" is used, or 1 if it is missing. On a fresh launch, the
        // intent extra is used, or 1 when there are no extras. If extras exist but lack the key,
        // getInt returns 0.
        if (savedInstanceState != null) {
            int currentPage = savedInstanceState.getInt("position", 1);
            setupPager(currentPage);
        } else {
            Bundle bundle = getIntent().getExtras();
            int currentPage = bundle == null ? 1 : bundle.getInt("EXTRA_QUEUE_PAGE_KEY");
            setupPager(currentPage);
        }
        onSetup();
        // The back interstitial is loaded only for ads modes other than 0 and 1.
        if (AdsHelper.getAdsMode(context) != 0
                && AdsHelper.getAdsMode(context) != 1) {
            loadBackAd();
        }
        // The gift button starts hidden. Its click shows giftAd only when that ad exists and has
        // finished loading.
        ivGiftHome.setVisibility(View.GONE);
        ivGiftHome.setOnClickListener(view -> showGiftAd(view));
    }

    private void showGiftAd(View v) {
        if (giftAd != null && giftAd.isLoaded()) {
            giftAd.show();
        }
    }

    public void createLoadingDialog() {
        if (BuildFlags.isDebugMode) return;

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads, so a recreated activity reopens on the
        // same page.
        int currentPage = pagerPlayer.getCurrentItem();
        outState.putInt("position", currentPage);
    }

    private void setupPager(int currentPage) {
        // A zero-duration fade to alpha 0 hides the pager at once, so the starting page is never
        // seen before scrollToPage moves to the requested one.
        ViewCompat.animate(pagerPlayer)
                .alpha(0f)
                .setDuration(0L)
                .start();

        pagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager());
        pagerPlayer.setAdapter(pagerAdapter);
        viewPagerIndicator.setupWithViewPager(pagerPlayer);

        DebugLog.logd("init mPlayingPlayerView");
        // The control view is created and added to the controls frame here.
        // onMusicServiceConnected later registers it as a listener.
        playingPlayerView = new PlayingPlayerView(context);
        frPlayerControls.addView(playingPlayerView);

        presenter.applyBackground();
        // The page change is posted 50 ms later instead of being done now. scrollToPage then fades
        // the pager in over 500 ms, so the target page appears directly rather than as a scroll
        // from page 0.
        new Handler().postDelayed(() -> scrollToPage(currentPage), 50L);
        createLoadingDialog();
    }

    private void scrollToPage(int currentPage) {
        pagerPlayer.setCurrentItem(currentPage);
        ViewCompat.animate(pagerPlayer)
                .alpha(1f)
                .setDuration(500L)
                .start();
    }

    @Override
    protected void onSetup() {
    }

    /**
     * triggering the system equalizer
     */
    public void openEqualizer() {
        try {
            // Asks the app that handles the system audio-effect panel to open it for the player's
            // audio session, with request code 11.
            Intent i = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, MusicPlayer.getAudioSessionId());
            startActivityForResult(i, 11);
        } catch (Exception e) {
            UiUtils.showToast(context, R.string.msg_no_support_sound_effect);
        }
    }

    /**
     * Shows the new-playlist dialog. It returns early while that dialog is already showing, so
     * repeated taps do not stack dialogs.
     */
    public void showAddPlaylistDialog() {
        if (playlistDialog != null && playlistDialog.isShowing()) {
            return;
        }
        // With autoDismiss(false) the buttons do not close the dialog on their own. Cancel and
        // confirm each call dismiss, so a rejected name leaves the dialog open. cancelable(false)
        // blocks closing it with back or an outside touch.
        playlistDialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "", (dialog, input) -> onPlaylistNameInput(dialog, input))
                .negativeText(R.string.msg_cancel)
                .onNegative((dialog, which) -> onAddPlaylistCancel(dialog, which))
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((dialog, which) -> onAddPlaylistConfirm(dialog, which))
                .build();

        playlistDialog.show();
    }

    private static void onPlaylistNameInput(MaterialDialog dialog, CharSequence name) {
    }

    private void onAddPlaylistCancel(MaterialDialog dialog, DialogAction which) {
        // Hides the soft keyboard tied to the input field, then closes the dialog.
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    private void onAddPlaylistConfirm(MaterialDialog dialog, DialogAction which) {
        // Leading and trailing spaces are dropped, so "  Rock " is checked and stored as "Rock".
        String playlistName = dialog.getInputEditText()
                .getText().toString()
                .trim();
        // On an empty name, or on a name that already exists below, the method returns with the
        // dialog still open so the user can correct it.
        if (playlistName.isEmpty()) {
            UiUtils.showToast(context, R.string.msg_playlist_name_empty);
            return;
        }

        if (presenter.playlistExists(playlistName)) {
            UiUtils.showToast(context, R.string.msg_playlist_name_exist);
            return;
        }

        // The playlist is created before the current song is added to it by name, so the add finds
        // the new playlist.
        presenter.createPlaylist(playlistName);
        presenter.addSongToPlaylist(MusicPlayer.getCurrentSong(), playlistName);
        dialog.dismiss();
    }

    public void addToPlaylist(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        Menu menu = popup.getMenu();
        // Favorite playlists get order 0 so they sort above the rest, which get order i+1 by list
        // position. For example, [A, Fav, B] gives A=1, Fav=0, B=3 and displays as Fav, A, B.
        if (playlists.size() > 0) {
            for (int i = 0; i < playlists.size(); i++) {
                Playlist playlist = playlists.get(i);
                menu.add(Menu.NONE, Menu.NONE,
                        playlist.getFavorite() ? Menu.NONE : i + 1,
                        playlist.getShowedPlaylistName());
            }
        } else {
            // With no playlists, one disabled, centered, red placeholder row is added, so the menu
            // is not just the add button.
            MenuItem item = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "");
            SpannableString s = new SpannableString(context.getString(R.string.tab_playlist_no_playlist));
            s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, s.length(), 0);
            s.setSpan(new RelativeSizeSpan(1.0f), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
            item.setTitle(s);
            item.setEnabled(false);
        }

        // The add-new row takes order menu.size(), which is at least as large as any playlist
        // order above. Ties go after items already in the menu, so this row ends up last, and
        // onPlaylistMenuItemClick relies on that.
        MenuItem item = menu.add(Menu.NONE, Menu.NONE, menu.size(), "+");
        SpannableString s = new SpannableString("  " + context.getString(R.string.btn_add_new_playlist) + "  ");
        s.setSpan(new BackgroundColorSpan(ContextCompat.getColor(this, R.color.green_common)), 0, s.length(), 0);
        s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.2f), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
        item.setTitle(s);

        popup.show();
        popup.setOnMenuItemClickListener(clickedItem -> onPlaylistMenuItemClick(popup, menu, clickedItem));
    }

    private boolean onPlaylistMenuItemClick(PopupMenu popup, Menu menu, MenuItem item) {
        // The last row is the add-new entry. Any other row is treated as a playlist, and its
        // displayed title is passed on as the playlist name.
        if (popup.getMenu().getItem(menu.size() - 1).equals(item)) {
            showAddPlaylistDialog();
        } else {
            String playlistName = item.getTitle().toString();
            presenter.addSongToPlaylist(MusicPlayer.getCurrentSong(), playlistName);
        }
        return true;
    }

    @Override
    public void onMetaChanged() {
        super.onMetaChanged();
    }

    @Override
    public void onQueueChanged() {
        super.onQueueChanged();
    }

    @Override
    public void onPlayStateChanged() {
        super.onPlayStateChanged();
    }

    @Override
    public void onMediaStoreChanged() {
        super.onMediaStoreChanged();
    }


    @Override
    public void onRepeatModeChanged() {
        super.onRepeatModeChanged();
    }

    @Override
    public void onShuffleModeChanged() {
        super.onShuffleModeChanged();
    }

    @OnClick(R.id.ib_player_back)
    void onBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The first back press with a loaded ad shows the ad and sets adShown. onAdClosed then
        // calls onBackPressed again, which now takes the plain path and leaves. With no loaded ad,
        // or with ads off, back works at once.
        if (!adShown) {
            if (interstitialAd != null && AdUtils.isAdsEnabled(this)) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    adShown = true;
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }


    }

    private void loadBackAd() {
        // Loads at most one interstitial per activity. Later calls do nothing once interstitialAd
        // is set.
        if (interstitialAd == null) {
            if (AdUtils.isAdsEnabled(this)) {
                interstitialAd = AdUtils.loadInterstitialAd(context, getString(R.string.inter_back_from_player), new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Closing the ad repeats the back action. adShown is already true at this
                        // point, so this call leaves the activity.
                        onBackPressed();

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }
                });
            }
        }
    }

    /*********************************************
     * More options
     *********************************************/

    private void showMoreOptionsPopup(View v, View moreSongMenu) {
        moreOptionsPopup = new PopupWindow(moreSongMenu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        moreOptionsPopup.setOutsideTouchable(true);

        // PopupWindow needs a background drawable for outside-touch dismissal on older platform
        // versions. Color 0 keeps it fully transparent.
        Drawable background = new ColorDrawable(0);
        moreOptionsPopup.setBackgroundDrawable(background);

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The anchor's bounds in screen coordinates, used to choose whether the popup opens below
        // or above the button.
        Rect anchorRect = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The threshold is four one-item heights. An anchor whose top is closer to the screen top
        // than the threshold plus its own height gets the popup below it.
        int threshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int arrowSize = (int) (context.getResources().getDimension(R.dimen.dp_popup_arrow));
        // The popup is pinned to the left edge in right-to-left layouts and to the right edge
        // otherwise, with a horizontal offset of half the button width.
        int gravity = (UiUtils.isRtl(context)) ? Gravity.LEFT : Gravity.RIGHT;
        // In both branches the popup overlaps the button by arrowSize. Opening down, its top sits
        // at the anchor bottom minus arrowSize. Opening up, the BOTTOM-gravity offset heightPixels
        // - top - arrowSize puts its bottom at the anchor top plus arrowSize. For example, with 48
        // px items and a 48 px button, a button whose top is above 240 px opens the popup
        // downward.
        if (anchorRect.top < threshold + v.getHeight()) {
            moreOptionsPopup.showAtLocation(v, Gravity.TOP | gravity, v.getWidth() / 2, anchorRect.bottom - arrowSize);
        } else {
            moreOptionsPopup.showAtLocation(v, Gravity.BOTTOM | gravity, v.getWidth() / 2, displayMetrics.heightPixels - anchorRect.top - arrowSize);
        }
    }

    /**
     * Uses the same placement rules as showMoreOptionsPopup, applied to the settings popup.
     */
    private void showSettingPopup(View v, View settingMenu) {
        settingPopup = new PopupWindow(settingMenu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        settingPopup.setOutsideTouchable(true);

        Drawable background = new ColorDrawable(0);
        settingPopup.setBackgroundDrawable(background);

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int threshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int arrowSize = (int) (context.getResources().getDimension(R.dimen.dp_popup_arrow));
        int gravity = (UiUtils.isRtl(context)) ? Gravity.LEFT : Gravity.RIGHT;
        if (anchorRect.top < threshold + v.getHeight()) {
            settingPopup.showAtLocation(v, Gravity.TOP | gravity, v.getWidth() / 2, anchorRect.bottom - arrowSize);
        } else {
            settingPopup.showAtLocation(v, Gravity.BOTTOM | gravity, v.getWidth() / 2, displayMetrics.heightPixels - anchorRect.top - arrowSize);
        }
    }

    @OnClick(R.id.ib_player_more)
    void onShowMoreOptions() {
        // Closes a popup left over from an earlier tap, so two are never stacked.
        if (moreOptionsPopup != null) {
            moreOptionsPopup.dismiss();
        }
        // With no current song (Song.EMPTY_SONG) the menu has nothing to act on.
        Song currentSong = MusicPlayer.getCurrentSong();
        if (currentSong == null || currentSong == Song.EMPTY_SONG) {
            return;
        }

        // Inflated without a parent because the PopupWindow becomes its container.
        View moreSongMenu = LayoutInflater.from(context).inflate(R.layout.popup_player, null);
        showMoreOptionsPopup(ibPlayerMore, moreSongMenu);

        // Each item handler first closes the popup, then acts on MusicPlayer.getCurrentSong() as
        // read at click time, not on the song checked above.
        moreSongMenu.findViewById(R.id.mi_add_to_playlist).setOnClickListener(v -> onAddToPlaylistClick(v));
        moreSongMenu.findViewById(R.id.mi_add_to_favorite).setOnClickListener(v -> onAddToFavoriteClick(v));
        moreSongMenu.findViewById(R.id.mi_edit_cover).setOnClickListener(v -> onEditCoverClick(v));
        moreSongMenu.findViewById(R.id.mi_edit_lyrics).setOnClickListener(v -> onEditLyricsClick(v));
        moreSongMenu.findViewById(R.id.mi_ringtone).setOnClickListener(v -> onRingtoneClick(v));
        moreSongMenu.findViewById(R.id.mi_effect).setOnClickListener(v -> onEffectClick(v));
        moreSongMenu.findViewById(R.id.mi_song_share).setOnClickListener(v -> onShareClick(v));
        moreSongMenu.findViewById(R.id.mi_song_properties).setOnClickListener(v -> onPropertiesClick(v));

        // This only turns the favorite row and its separator on; for a song already in favorites
        // they keep the layout's visibility.
        if (!DatabaseManager.getInstance().getGreenDAOHelper().isExistSongInFavorites(currentSong.getId())) {
            moreSongMenu.findViewById(R.id.mi_add_to_favorite).setVisibility(View.VISIBLE);
            moreSongMenu.findViewById(R.id.sp_favorite).setVisibility(View.VISIBLE);
        }
    }

    private void onAddToPlaylistClick(View v) {
        moreOptionsPopup.dismiss();
        addToPlaylist(ibPlayerMore);
    }

    private void onAddToFavoriteClick(View v) {
        moreOptionsPopup.dismiss();
        MusicPlayer.addToFavorites(MusicPlayer.getCurrentSong());
    }

    private void onEditCoverClick(View v) {
        moreOptionsPopup.dismiss();

        Song currentSong = MusicPlayer.getCurrentSong();
        // A song id of -1 is rejected. The editor opens only if the database still has a song with
        // this id; otherwise nothing happens beyond closing the popup.
        if (currentSong == null || currentSong.getId() == -1) {
            return;
        }
        Intent intent = new Intent(getHostContext(), EditCoverActivity.class);
        intent.putExtra("LONG_SONG_ID_KEY", currentSong.getId());
        if (DatabaseManager.getInstance().getGreenDAOHelper().getSong(currentSong.getId()) != null) {
            getHostContext().startActivity(intent);
        }
    }

    private void onEditLyricsClick(View v) {
        moreOptionsPopup.dismiss();

        Song currentSong = MusicPlayer.getCurrentSong();
        // Same guards as the cover editor: id -1 and songs missing from the database are skipped.
        if (currentSong == null || currentSong.getId() == -1) {
            return;
        }
        Intent intent = new Intent(getHostContext(), EditLyricsActivity.class);
        intent.putExtra("LONG_SONG_ID_KEY", currentSong.getId());
        if (DatabaseManager.getInstance().getGreenDAOHelper().getSong(currentSong.getId()) != null) {
            getHostContext().startActivity(intent);
        }
    }

    private void onRingtoneClick(View v) {
        moreOptionsPopup.dismiss();
        // The helper's results for request code 10 come back to it through this activity's
        // onActivityResult.
        songActionHelper.applyWithPermission(MusicPlayer.getCurrentSong());
    }

    private void onEffectClick(View v) {
        moreOptionsPopup.dismiss();
        openEqualizer();
    }

    private void onShareClick(View v) {
        moreOptionsPopup.dismiss();
        UiUtils.shareSong(context, MusicPlayer.getCurrentSong());
    }

    private void onPropertiesClick(View v) {
        moreOptionsPopup.dismiss();
        SongMoreMenu.showProperties(context, MusicPlayer.getCurrentSong());
    }

    @OnClick(R.id.ib_player_timer)
    void onSetTimer() {
        StopTimerDialog timerDialog = new StopTimerDialog();
        // The dialog reads and writes the stop time only through this callback, which keeps it in
        // AppPreferences so the value outlives the dialog.
        timerDialog.setCallback(new StopTimerDialog.CountdownCallback() {

            @Override
            public long getEndTime() {
                return AppPreferences.getTimerSong(PlayerActivity.this);
            }

            @Override
            public void setEndTime(long endTime) {
                AppPreferences.setTimerSong(PlayerActivity.this, endTime);
            }
        });
        timerDialog.show(getSupportFragmentManager(), "Timer Dialog");
    }

    @OnClick(R.id.iv_remove_ads)
    void onRemoveAdsClick() {
        Song currentSong = MusicPlayer.getCurrentSong();
        if (currentSong == null) {
            return;
        }
        long currentId;
        // getId is read inside a try, so any exception ends the click with no action.
        try {
            currentId = currentSong.getId();
        } catch (Exception e) {
            return;
        }
        if (currentId == -1) {
            return;
        }

        // Opens the cover editor for the current song, with the same database check as
        // onEditCoverClick.
        Intent intent = new Intent(getHostContext(), EditCoverActivity.class);
        intent.putExtra("LONG_SONG_ID_KEY", currentSong.getId());
        if (DatabaseManager.getInstance().getGreenDAOHelper().getSong(currentSong.getId()) != null) {
            getHostContext().startActivity(intent);
        }

    }

    @OnClick(R.id.ib_player_setting_background)
    void onSetBackground() {
        // Closes an earlier settings popup before a new one is built.
        if (settingPopup != null) {
            settingPopup.dismiss();
        }

        View settingMenu = LayoutInflater.from(context).inflate(R.layout.popup_setting_player, null);
        showSettingPopup(ibPlayerSetting, settingMenu);
        RadioButton rb_circle = settingMenu.findViewById(R.id.rb_circle);
        // The two radio buttons mirror the stored shape preference, so exactly one of them starts
        // checked.
        rb_circle.setChecked(AppPreferences.isCircleImagePlayer(context));
        rb_circle.setOnClickListener(v -> onCircleClick(v));
        RadioButton rb_square = settingMenu.findViewById(R.id.rb_square);
        rb_square.setChecked(!AppPreferences.isCircleImagePlayer(context));
        rb_square.setOnClickListener(v -> onSquareClick(v));
        settingMenu.findViewById(R.id.ll_change_wallpaper).setOnClickListener(v -> onChooseWallpaperClick(v));
    }

    private void onCircleClick(View v) {
        settingPopup.dismiss();
        // The preference is written and IMAGE_SHAPE_CHANGED is posted only when the shape actually
        // changes. Tapping the option that is already selected sends no event.
        if (!AppPreferences.isCircleImagePlayer(context)) {
            AppPreferences.setCircleImagePlayer(context, true);
            EventBus.getDefault().post(new MessageEvent(MusicEvent.IMAGE_SHAPE_CHANGED));
        }
    }

    private void onSquareClick(View v) {
        settingPopup.dismiss();
        // Mirror of onCircleClick for the square shape.
        if (AppPreferences.isCircleImagePlayer(context)) {
            AppPreferences.setCircleImagePlayer(context, false);
            EventBus.getDefault().post(new MessageEvent(MusicEvent.IMAGE_SHAPE_CHANGED));
        }
    }

    private void onChooseWallpaperClick(View v) {
        settingPopup.dismiss();
        // Shows the wallpaper chooser in the fr_fragment_choose_wallpaper container, tagged
        // CHOOSE_WALLPAPER.
        FragmentUtils.addFragment(WallpaperFragment.newInstance(), true, "CHOOSE_WALLPAPER",
                getSupportFragmentManager(), R.id.fr_fragment_choose_wallpaper);
    }

    /*********************************************
     * CALLBACKS
     *********************************************/
    @Override
    public void setBackground(int backgroundId) {
        // The path argument is empty, so the resource id is the only image source passed to the
        // loader.
        UiUtils.loadImage(this, "", backgroundId, ivPlayerBackground);
    }

    @Override
    public void showPlaylists(List<Playlist> playlists) {
        this.playlists = playlists;
        // A null list is replaced by an empty one, so the size() and get() calls in addToPlaylist
        // never see null.
        if (this.playlists == null) {
            this.playlists = new ArrayList<>();
        }
    }

    /*********************************************
     * MANAGE SERVICE CONNECTION
     *********************************************/

    @Override
    public void onMusicServiceConnected() {
        DebugLog.logd("onServiceConnected");
        // playingPlayerView is registered before super here and removed after super on disconnect.
        addListener(playingPlayerView);
        super.onMusicServiceConnected();
    }

    @Override
    public void onMusicServiceDisconnected() {
        DebugLog.logd("onServiceDisconnected");
        super.onMusicServiceDisconnected();
        removeListener(playingPlayerView);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 is passed to the ringtone helper. The equalizer's code 11 result
        // gets no handling beyond the superclass.
        if (requestCode == 10
                && songActionHelper != null) {
            songActionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before super.onDestroy, so later presenter callbacks no longer
        // reach this activity.
        presenter.detachView();
        super.onDestroy();
    }
}
