/*
 * Shows the now-playing controls: song title and artist, a seek bar with position and duration,
 * play/pause, previous/next, shuffle, repeat, favorite, add-to-playlist, fixed-step seek buttons,
 * and an optional bottom banner ad. onCreate inflates the layout, binds the views, registers on
 * EventBus, then sets up the seek bar; that setup reads the current song from MusicPlayer and
 * starts a 250 ms polling loop that moves the position text and seek bar. Player-service callbacks
 * and EventBus events re-read the song and icons from MusicPlayer, and onDestroy destroys the ad,
 * unregisters and stops the loop. Views and dataHelper are only set in onCreate, so callbacks that
 * arrive before it would find them null.
 */
package com.search.music.ui.player;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdView;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Song;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.events.PlaybackStateEvent;
import com.search.music.events.PlaybackState;
import com.search.music.pservices.MusicPlayer;
import com.search.music.pservices.callbacks.PlaybackCallbacks;
import com.search.music.ui.base.lifecycle.LifecycleFrameLayout;
import com.search.music.ui.audiobook.AudioBookUtils;
import com.search.music.ui.main.MainActivity;
import com.search.music.utils.AdUtils;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingPlayerView extends LifecycleFrameLayout implements PlaybackCallbacks {
    /**
     * Static, so it is shared by every instance: creating a second view replaces the reference,
     * and onDestroy of any instance destroys and nulls whichever ad it holds.
     */
    public static AdView adView;
    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;
    @BindView(R.id.ll_song_title)
    LinearLayout llSongTitle;
    @BindView(R.id.tv_song_artist)
    TextView tvSongArtist;
    @BindView(R.id.ll_song_artist)
    LinearLayout llSongArtist;
    @BindView(R.id.rl_song_info)
    LinearLayout rlSongInfo;

    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;

    @BindView(R.id.ib_play)
    ImageButton ibPlay;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.ib_favorite)
    ImageView ibFavorite;
    @BindView(R.id.ib_shuffle)
    ImageView ibShuffle;
    @BindView(R.id.ib_repeat)
    ImageView ibRepeat;
    @BindView(R.id.ib_add_song_to_playlist)
    ImageView ivAddSongToPlaylist;
    @BindView(R.id.rl_control_music)
    RelativeLayout rlControlMusic;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    @BindView(R.id.layout_seekTo)
    LinearLayout llSeekTo;

    private Handler handler = new Handler();
    int adLoadStatus = 0;
    private View rootView;
    private Context context;
    private Song currentSong;
    /**
     * Copied from currentSong.duration in refreshCurrentSong and used to turn the seek bar's 0 to
     * 100 range into a playback position.
     */
    private long currentDuration;
    private GreenDAOHelper dataHelper;

    /**
     * Polls MusicPlayer for the position, shows it, and moves the seek bar. It reposts itself only
     * while the service is playing, so after a pause the loop ends until startProgressUpdates is
     * called again.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int pos = MusicPlayer.getProgress();
            // Positions under 1000 show the fixed default string instead of a formatted time.
            if (pos < 1000) {
                tvPosition.setText(R.string.default_position);
            } else {
                tvPosition.setText(UiUtils.formatTime(pos));
            }
            // The seek bar's max is 100 (set in setupProgressControls), so this value is read as a
            // share of currentDuration.
            sbProgress.setProgress(UiUtils.calculateProgress(pos, currentDuration));

            if (MusicPlayer.isServicePlaying()) {
                // only loop when the mediaplayer is playing!
                handler.postDelayed(this, 250L);
            }
        }
    };

    public PlayingPlayerView(Context context) {
        super(context);
        if (currentSong != null) startProgressUpdates();
    }

    @Override
    public void onCreate() {
        // The host activity serves as context for inflation, strings, colors, toasts and the ad.
        context = getBaseActivity();
        rootView = LayoutInflater.from(context).inflate(R.layout.subview_playing_player_controls, null);
        addView(rootView);
        // Binding must follow inflation and come before setupProgressControls, which touches the
        // bound seek bar, progress bar and text views.
        ButterKnife.bind(this, rootView);
        // Paired with the unregister in onDestroy; both subscriber methods run on the main thread.
        EventBus.getDefault().register(this);
        dataHelper = DatabaseManager.getInstance().getGreenDAOHelper();

        setupProgressControls();
        loadBannerAd(context.getString(R.string.banner_medium_id_player_page));
    }

    /**
     * Returns without creating an ad when the screen is not large, ads are disabled, or there is
     * no network. Otherwise the ad is attached to the bottom banner layout, shown on load and
     * hidden on failure.
     */
    protected void loadBannerAd(String adUnitId) {
        // Initialise the ad.
        if (!MainActivity.isLargeScreen || !AdUtils.isAdEnabled(context)) {
            return;
        }
        if (!UiUtils.isNetworkAvailable(context)) {
            return;
        }

        adView = AdUtils.createBannerAd(context, adUnitId, new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
                adLoadStatus = 0;
                if (adView != null) {
                    adView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);
                if (adView != null) {
                    adView.setVisibility(GONE);
                }
                adLoadStatus = 0;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

        });

        AdUtils.attachBannerAd(context, llBannerBottom, adView);
    }

    private void setupProgressControls() {
        progressBar.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY);
        sbProgress.getThumb().setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.green_common), PorterDuff.Mode.SRC_IN);
        sbProgress.setProgress(0);
        // With a max of 100, each step is one percent of the song's duration.
        sbProgress.setMax(100);

        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // setProgress calls from progressUpdater also reach this listener with fromUser
                // false; skipping them keeps the 250 ms loop from seeking the player back to its
                // own rounded position.
                if (!fromUser) {
                    // We're not interested in programmatically generated changes to
                    // the progress bar's position.
                    return;
                }
                // currentDuration is a long, so the multiply happens in long before dividing. For
                // example, progress 25 with duration 240000 gives 25 * 240000 / 100 = 60000.
                int newPos = (int) (progress * currentDuration / 100);
                MusicPlayer.seek(newPos);
                tvPosition.setText(UiUtils.formatTime(newPos));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {

            }
        });

        // Reads the current song and starts the progress loop if a song is present.
        refreshCurrentSong();

        updateSeekToVisibility();
    }

    /**
     * The fixed-step seek row is shown for audiobook songs and for any song whose getDuration() is
     * 600000 or more; with no current song it is hidden.
     */
    private void updateSeekToVisibility() {
        if (currentSong != null && AudioBookUtils.isAudioBookSong(currentSong)) {
            llSeekTo.setVisibility(VISIBLE);
        } else {
            if (currentSong != null && currentSong.getDuration() >= 600000)
                llSeekTo.setVisibility(VISIBLE);
            else
                llSeekTo.setVisibility(GONE);
        }
    }

    /**
     * When MusicPlayer has no current song, nothing is updated: the previous title and times stay
     * on screen and the loop is not restarted.
     */
    private void refreshCurrentSong() {
        currentSong = MusicPlayer.getCurrentSong();
        if (currentSong != null) {
            currentDuration = currentSong.duration;
            tvSongTitle.setText(currentSong.title);
            tvSongTitle.setSelected(true);
            tvSongArtist.setText(currentSong.artistName);
            tvDuration.setText(UiUtils.formatTime(currentDuration));
            updateControlIcons();
            startProgressUpdates();
        }
    }

    private void updateControlIcons() {
        // The null id check keeps the favorites lookup from running with a null id.
        if (currentSong != null && currentSong.getId() != null && dataHelper.isExistSongInFavorites(currentSong.getId())) {
            ibFavorite.setImageResource(R.drawable.ic_favorite_active);
        } else {
            ibFavorite.setImageResource(R.drawable.ic_favorite);
        }
        // Set the proper drawable on the play/pause button
        if (MusicPlayer.isServicePlaying()) {
            ibPlay.setImageResource(R.drawable.ic_pause_max);
        } else {
            ibPlay.setImageResource(R.drawable.ic_play_max);
        }
        // Shuffle state 1 shows the on icon; any other value shows the off icon.
        if (MusicPlayer.getShuffleState() == 1) {
            ibShuffle.setImageResource(R.drawable.ic_shuffter_sel);
        } else {
            ibShuffle.setImageResource(R.drawable.ic_no_shuffer);
        }
        // Repeat mode 0 is none, 1 is all, 2 is one; any other value leaves the current icon
        // unchanged.
        int repeat = MusicPlayer.getRepeatMode();
        if (repeat == 0) {
            ibRepeat.setImageResource(R.drawable.ic_no_repeat);
        } else if (repeat == 1) {
            ibRepeat.setImageResource(R.drawable.ic_repeat_all);
        } else if (repeat == 2) {
            ibRepeat.setImageResource(R.drawable.ic_repeat_one);
        }
    }

    /**
     * The handler is recreated if null. Removing the pending runnable first means repeated calls
     * never stack parallel loops; the first tick runs after 250 ms.
     */
    public void startProgressUpdates() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 250L);
    }

    @Override
    public void onMusicServiceConnected() {
        DebugLog.logd("onServiceConnected");
        refreshCurrentSong();
    }

    @Override
    public void onMediaStoreChanged() {
    }

    @Override
    public void onMusicServiceDisconnected() {
        DebugLog.logd("onServiceDisconnected");
        try {
            // Stops the polling loop; any exception is logged rather than passed to the caller.
            handler.removeCallbacks(progressUpdater);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    public void onQueueChanged() {
        DebugLog.logd("onQueueChanged");
        refreshCurrentSong();
    }

    @Override
    public void onMetaChanged() {
        DebugLog.logd("onPlayingMetaChanged");
        refreshCurrentSong();
        // Besides setup, the seek row's visibility is only recomputed here, when the playing
        // track's metadata changes.
        updateSeekToVisibility();
    }

    @Override
    public void onPlayStateChanged() {
        DebugLog.logd("onPlayStateChanged");
        // A full refresh updates the play/pause icon and restarts the polling loop, which had
        // ended while playback was stopped.
        refreshCurrentSong();
    }

    @Override
    public void onRepeatModeChanged() {
        DebugLog.logd("onRepeatModeChanged");

        // Set the repeat image
        int repeat = MusicPlayer.getRepeatMode();
        if (repeat == 0) {
            ibRepeat.setImageResource(R.drawable.ic_no_repeat);
        } else if (repeat == 1) {
            ibRepeat.setImageResource(R.drawable.ic_repeat_all);
        } else if (repeat == 2) {
            ibRepeat.setImageResource(R.drawable.ic_repeat_one);
        }
    }

    @Override
    public void onShuffleModeChanged() {
        DebugLog.logd("onShuffleModeChanged");

        // Uses the same state 1 rule as updateControlIcons.
        boolean isShuffleEnabled = (MusicPlayer.getShuffleState() == 1);
        if (isShuffleEnabled) {
            ibShuffle.setImageResource(R.drawable.ic_shuffter_sel);
        } else {
            ibShuffle.setImageResource(R.drawable.ic_no_shuffer);
        }
    }

    @OnClick(R.id.ib_favorite)
    void onFavoriteCurrentSong() {
        // Compares against Song.EMPTY_SONG by reference.
        if (currentSong == null || currentSong == Song.EMPTY_SONG) {
            return;
        }
        //favorite
        if (dataHelper.isExistSongInFavorites(currentSong.getId())) {
            // The icon flips at once without waiting for storage. Removal goes straight to
            // dataHelper and shows a toast, while adding goes through MusicPlayer.addToFavorites.
            ibFavorite.setImageResource(R.drawable.ic_favorite);
            dataHelper.removeSongOutFavorite(currentSong.getId());
            UiUtils.showToast(context, R.string.msg_removed_song_to_favorite);
        } else {
            ibFavorite.setImageResource(R.drawable.ic_favorite_active);
            MusicPlayer.addToFavorites(currentSong);
        }
    }

    @OnClick(R.id.ib_shuffle)
    void onSetShuffleMode() {
        MusicPlayer.toggleShuffle();
        // The toast reads the state after the toggle, so it reports the new mode.
        showShuffleToast();
    }

    private void showShuffleToast() {
        int shuffleMode = MusicPlayer.getShuffleState();
        if (shuffleMode == 0) {
            UiUtils.showToast(context, R.string.shuffle_off_toast);
        } else {
            UiUtils.showToast(context, R.string.shuffle_on_toast);
        }
    }

    @OnClick(R.id.ib_repeat)
    void onSetRepeatMode() {
        MusicPlayer.toggleRepeat();
        showRepeatToast();
    }

    private void showRepeatToast() {
        int repeatMode = MusicPlayer.getRepeatMode();
        // Unlike the icon mapping, any mode other than 0 or 2 is reported as repeat all.
        if (repeatMode == 0) {
            UiUtils.showToast(context, R.string.reapeat_off_toast);
        } else if (repeatMode == 2) {
            UiUtils.showToast(context, R.string.reapeat_one_toast);
        } else {
            UiUtils.showToast(context, R.string.reapeat_all_toast);
        }
    }

    @OnClick(R.id.ib_add_song_to_playlist)
    void onAddSongToPlaylist() {
        // Only acts when hosted by PlayerActivity; in any other host the click does nothing.
        if (getBaseActivity() instanceof PlayerActivity) {
            ((PlayerActivity) getBaseActivity()).addToPlaylist(ivAddSongToPlaylist);
        }
    }

    @OnClick(R.id.ib_prev)
    void onPlayPrevSong() {
        MusicPlayer.previous();
    }

    @OnClick(R.id.ib_next)
    void onPlayNextSong() {
        MusicPlayer.playNext();
    }

    @OnClick(R.id.ib_play)
    void onPlayCurrentSong() {
        // Chooses pause or resume from the service's current playing state.
        if (MusicPlayer.isServicePlaying()) {
            MusicPlayer.pause();
        } else {
            MusicPlayer.resumePlayback();
        }
    }

    @OnClick(R.id.action_prev_5)
    void onSeekBack5() {
        // Each seek button works only while playing and is ignored when paused. Offsets are added
        // to the current progress as given: at 3000, going back 5000 calls seek(-2000), and any
        // clamping is left to MusicPlayer.seek.
        if (MusicPlayer.isServicePlaying())
            MusicPlayer.seek(MusicPlayer.getProgress() - 5000);
    }

    @OnClick(R.id.action_prev_10)
    void onSeekBack10() {
        if (MusicPlayer.isServicePlaying())
            MusicPlayer.seek(MusicPlayer.getProgress() - 10000);
    }

    @OnClick(R.id.action_prev_30)
    void onSeekBack30() {
        if (MusicPlayer.isServicePlaying())
            MusicPlayer.seek(MusicPlayer.getProgress() - 30000);
    }

    @OnClick(R.id.action_prev_60)
    void onSeekBack60() {
        if (MusicPlayer.isServicePlaying())
            MusicPlayer.seek(MusicPlayer.getProgress() - 60000);
    }

    @OnClick(R.id.action_next_5)
    void onSeekForward5() {
        if (MusicPlayer.isServicePlaying())
            MusicPlayer.seek(MusicPlayer.getProgress() + 5000);
    }

    @OnClick(R.id.action_next_30)
    void onSeekForward30() {
        if (MusicPlayer.isServicePlaying())
            MusicPlayer.seek(MusicPlayer.getProgress() + 30000);
    }

    @OnClick(R.id.action_next_60)
    void onSeekForward60() {
        if (MusicPlayer.isServicePlaying())
            MusicPlayer.seek(MusicPlayer.getProgress() + 60000);
    }

    @OnClick(R.id.action_next_10)
    void onSeekForward10() {
        if (MusicPlayer.isServicePlaying())
            MusicPlayer.seek(MusicPlayer.getProgress() + 10000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicEvent(PlaybackStateEvent event) {
        // Preparing, prepared and started only swap the cached song without touching the text.
        // Started restarts the loop, which ends when playback stops, and completed does a full
        // refresh of text and icons.
        if (event.getState() == PlaybackState.PREPARING || event.getState() == PlaybackState.PREPARED || event.getState() == PlaybackState.STARTED) {
            currentSong = MusicPlayer.getCurrentSong();
        }

        if (event.getState() == PlaybackState.STARTED) {
            startProgressUpdates();
        } else if (event.getState() == PlaybackState.COMPLETED) {
            refreshCurrentSong();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent.getType() == MusicEvent.PLAYLIST_CHANGED) {
            // Rechecks the favorite icon against stored favorites when a playlist-changed message
            // arrives.
            if (currentSong != null && dataHelper.isExistSongInFavorites(currentSong.getId())) {
                ibFavorite.setImageResource(R.drawable.ic_favorite_active);
            } else {
                ibFavorite.setImageResource(R.drawable.ic_favorite);
            }
        }

        if (messageEvent.getType() == MusicEvent.EDIT_TAG_SUCCESS) {
            //Get current song detail in music service
            currentSong = MusicPlayer.getCurrentSong();
            tvSongTitle.setText(currentSong.title);
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the shared static ad, stops EventBus delivery and cancels any pending progress
        // tick so the runnable no longer touches this view.
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(progressUpdater);
    }
}
