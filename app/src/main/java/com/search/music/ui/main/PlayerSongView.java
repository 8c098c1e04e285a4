/*
 * Mini player bar shown on the home screen. It is a lifecycle-aware FrameLayout that inflates its
 * layout in onCreate and shows the current song's title, artist, cover and queue position. A
 * progress bar is polled every 250 ms while playback runs, and button taps go straight to
 * MusicPlayer. It refreshes from PlaybackCallbacks and from EventBus events for playback state and
 * cover changes. It registers with the EventBus in onCreate and, in onDestroy, unregisters and
 * stops polling. It hides itself when the current song is missing and the queue is empty, or when
 * the song's file is gone.
 */
package com.search.music.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.search.music.data.models.Song;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.events.PlaybackState;
import com.search.music.events.PlaybackStateEvent;
import com.search.music.pservices.MusicPlayer;
import com.search.music.pservices.callbacks.PlaybackCallbacks;
import com.search.music.ui.base.lifecycle.LifecycleFrameLayout;
import com.search.music.ui.player.PlayerActivity;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerSongView extends LifecycleFrameLayout implements PlaybackCallbacks {

    /**
     * Holds playback progress on a 0 to 100 scale, set by the polling runnable.
     */
    @BindView(R.id.pb_playing_song)
    ProgressBar pbPlayingSong;

    @BindView(R.id.iv_cover_playing_song)
    ImageView ivCoverPlayingSong;

    @BindView(R.id.tv_playing_song_title)
    TextView tvPlayingSongTitle;
    @BindView(R.id.tv_playing_song_author)
    TextView tvPlayingSongAuthor;
    @BindView(R.id.tv_current_per_total)
    TextView tvCurrentPerTotal;
    @BindView(R.id.pb_progressbar)
    ProgressBar pbProgressbar;

    @BindView(R.id.iv_playing_play)
    AppCompatImageView ivPlayingPlay;
    @BindView(R.id.iv_playing_next)
    AppCompatImageView ivPlayingNext;
    @BindView(R.id.iv_playing_prev)
    AppCompatImageView ivPlayingPrev;
    private Context context;
    private View rootView;
    /**
     * Refreshed by setPlayingSongInfo and by PREPARING, PREPARED and STARTED events. The
     * cover-change handler reads it.
     */
    private Song currentSong;
    private Handler progressHandler;
    /**
     * Created once and reused, so removeCallbacks can always find and cancel the pending post.
     */
    private Runnable progressRunnable;
    /**
     * Reset to 0 whenever there is no playable song. Used with the player position to compute the
     * progress percentage.
     */
    private long songDuration;

    public PlayerSongView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        // The hosting activity. Click handlers later cast it to Activity to launch the player
        // screen.
        context = getBaseActivity();
        // Inflated with a null parent and then added, so the layout's root layout_ attributes are
        // not applied.
        rootView = LayoutInflater.from(context).inflate(R.layout.subview_home_player, null);
        addView(rootView);
        // Views must be bound before initProgressBar and setPlayingSongInfo touch them.
        ButterKnife.bind(this, rootView);

        // register EventBus.
        EventBus.getDefault().register(this);

        initProgressBar();

        setPlayingSongInfo();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape uses 32 dp for the cover and play button and 28 dp for next and previous.
        // Portrait uses 42 dp and lets next and previous wrap their content. Values are converted
        // to pixels for the current display.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ivCoverPlayingSong.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 32);
            ivPlayingPlay.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 32);
            ivPlayingNext.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 28);
            ivPlayingPrev.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 28);
        } else {
            ivCoverPlayingSong.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 42);
            ivPlayingPlay.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 42);
            ivPlayingNext.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ivPlayingPrev.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    private void initProgressBar() {
        pbPlayingSong.setProgress(0);
        // Max is 100 because the runnable sets a percentage, not a position.
        pbPlayingSong.setMax(100);
    }

    public void setPlayingSongInfo() {
        DebugLog.loge("setPlayingSongInfo - Playing queue: " + MusicPlayer.getQueue().size());
        currentSong = MusicPlayer.getCurrentSong();

        songDuration = 0;
        // With no usable song, the bar is hidden only if the queue is also empty. Otherwise it
        // keeps its old text and only the play button is refreshed.
        if (currentSong == null || currentSong.data == null || currentSong.data.isEmpty()) {
            if (MusicPlayer.getQueue() == null || MusicPlayer.getQueue().isEmpty()) {
                setVisibility(GONE);
            }
            updatePlayPauseButton();
            return;
        }
        try {
            File f = new File(currentSong.data);
            // A missing file hides the bar and stops playback. An exception during this check is
            // only printed, and the method continues as if the file exists.
            if (!f.exists()) {
                setVisibility(View.GONE);
                MusicPlayer.stopPlayer();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        songDuration = currentSong.duration;

        // show SubView if have songs playing.
        setVisibility(View.VISIBLE);

        tvPlayingSongTitle.setText(currentSong.title);
        tvPlayingSongAuthor.setText(currentSong.getArtistName());

        // The queue position is 0-based, so index 2 in a queue of 10 shows "3/10".
        final String currentTotal = (MusicPlayer.getCurrentPosition() + 1) + "/" + MusicPlayer.getQueue().size();
        tvCurrentPerTotal.setText(currentTotal);

        // When getCphoto is true, the cover is loaded from the media-store artwork URI for the
        // song's cursor id. Otherwise it is loaded from the file path. In both cases the default
        // drawable is the fallback.
        if (currentSong.getCphoto()) {
            UiUtils.loadImageFromUri(context, UiUtils.getSongArtworkUri(currentSong.getCursorId()), R.drawable.ic_img_song_default, ivCoverPlayingSong);
        } else {
            UiUtils.loadImageFromPath(context, currentSong.data, R.drawable.ic_img_song_default, ivCoverPlayingSong);
        }

        startUpdateProgress();
        updatePlayPauseButton();
    }

    public void updatePlayPauseButton() {
        if (MusicPlayer.isServicePlaying()) {
            ivPlayingPlay.setImageResource(R.drawable.ic_pause_min);
        } else {
            ivPlayingPlay.setImageResource(R.drawable.ic_play_min);
        }
    }

    public void startUpdateProgress() {
        if (progressHandler == null) {
            // new Handler() attaches to the calling thread's looper, so the runnable touches views
            // on the thread that first called this.
            progressHandler = new Handler();
        }
        if (progressRunnable == null) {
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    int position = MusicPlayer.getProgress();
                    pbPlayingSong.setProgress(UiUtils.getProgressPercentage(position, songDuration));
                    // The runnable reschedules itself only while playing. After a pause the chain
                    // ends until startUpdateProgress runs again.
                    if (MusicPlayer.isServicePlaying()) {
                        progressHandler.postDelayed(this, 250L);
                    }
                }
            };
        }
        // Removing any pending post first means repeated calls never stack into more than one
        // polling chain.
        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.postDelayed(progressRunnable, 250);
    }

    @OnClick(R.id.iv_playing_play)
    void onPlay() {
        if (MusicPlayer.isServicePlaying()) {
            MusicPlayer.pause();
        } else {
            MusicPlayer.resumePlayback();
        }
    }

    @OnClick(R.id.iv_playing_next)
    void onPlayNext() {
        MusicPlayer.playNext();
    }

    @OnClick(R.id.iv_playing_prev)
    void onPlayPrev() {
        MusicPlayer.previous();
    }

    @OnClick({R.id.iv_cover_playing_song, R.id.iv_song_title_author})
    void onOpenPlayerScreen() {
        // Request code 12 lets the hosting activity recognise the result coming back from the
        // player screen.
        final Intent intent = new Intent(context, PlayerActivity.class);
        ((Activity) context).startActivityForResult(intent, 12);
    }

    @OnClick(R.id.ll_queue_list)
    void onOpenPlayerScreenQueuePage() {
        Intent intent = new Intent(context, PlayerActivity.class);
        // Differs from onOpenPlayerScreen only by this extra.
        intent.putExtra("EXTRA_QUEUE_PAGE_KEY", 0);
        ((Activity) context).startActivityForResult(intent, 12);
    }

    //region for EventBus.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlaybackStateEvent event) {
        // The song reference is refreshed for all three preparing and start states. Only STARTED
        // restarts polling and the button, and COMPLETED reloads the whole bar.
        if (event.getState() == PlaybackState.PREPARING
                || event.getState() == PlaybackState.PREPARED
                || event.getState() == PlaybackState.STARTED) {
            currentSong = MusicPlayer.getCurrentSong();
        }

        if (event.getState() == PlaybackState.STARTED) {
            startUpdateProgress();
            updatePlayPauseButton();
        } else if (event.getState() == PlaybackState.COMPLETED) {
            setPlayingSongInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == MusicEvent.COVER_IMAGE_CHANGED) {
            // Uses the same cover rule as setPlayingSongInfo and requires currentSong to be set.
            if (currentSong.getCphoto()) {
                UiUtils.loadImageFromUri(context, UiUtils.getSongArtworkUri(currentSong.getCursorId()), R.drawable.ic_img_song_default, ivCoverPlayingSong);
            } else {
                UiUtils.loadImageFromPath(context, currentSong.data, R.drawable.ic_img_song_default, ivCoverPlayingSong);
            }
        }
    }
    //endregion

    @Override
    public void onDestroy() {
        // Unregisters first so no event reaches the view after teardown. It then cancels any
        // pending poll so the runnable stops touching views.
        EventBus.getDefault().unregister(this);
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        super.onDestroy();
    }

    // region for PlaybackCallbacks.
    @Override
    public void onMusicServiceConnected() {
        DebugLog.logd("onServiceConnected");
        // Service connect, queue, meta and media-store changes all trigger a full refresh. A
        // play-state change only updates the button and polling.
        setPlayingSongInfo();
    }

    @Override
    public void onMusicServiceDisconnected() {
        DebugLog.logd("onServiceDisconnected");
    }

    @Override
    public void onQueueChanged() {
        DebugLog.logd("onQueueChanged");
        setPlayingSongInfo();
    }

    @Override
    public void onMetaChanged() {
        DebugLog.logd("onPlayingMetaChanged");
        setPlayingSongInfo();
    }

    @Override
    public void onPlayStateChanged() {
        DebugLog.logd("onPlayStateChanged");
        updatePlayPauseButton();
        startUpdateProgress();
    }

    @Override
    public void onRepeatModeChanged() {
        DebugLog.logd("onRepeatModeChanged");
    }

    @Override
    public void onShuffleModeChanged() {
        DebugLog.logd("onShuffleModeChanged");
    }

    @Override
    public void onMediaStoreChanged() {
        DebugLog.logd("onMediaStoreChanged");
        setPlayingSongInfo();
    }
}
