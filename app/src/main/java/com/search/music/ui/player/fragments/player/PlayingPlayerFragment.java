/*
 * Player page fragment that shows the current song's cover, either as a slowly rotating circle or
 * a static square, and its lyrics in a panel that can replace the cover. onResume registers it
 * with the hosting PlayerActivity for playback callbacks and onPause removes it, while EventBus
 * registration spans onCreateView to onDestroyView. Cover and lyrics are reloaded on resume, on
 * track and media-store changes, and on shape, cover, tag or lyrics events. Rotation follows
 * playback state through a delayed start that rechecks playback and visibility. Lyrics are read on
 * a worker thread by an AsyncTask and written to the detail text only while the fragment is still
 * added.
 */
package com.search.music.ui.player.fragments.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdView;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.Song;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.events.PlaybackStateEvent;
import com.search.music.events.PlaybackState;
import com.search.music.pservices.MusicPlayer;
import com.search.music.pservices.callbacks.PlaybackCallbacks;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.custom.CircleImageView;
import com.search.music.ui.player.PlayerActivity;
import com.search.music.ui.player.PlayingPlayerView;
import com.search.music.ui.tageditor.EditLyricsActivity;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingPlayerFragment extends BaseFragment implements PlaybackCallbacks {

    /**
     * Captured in onCreate and cast to PlayerActivity in onResume and onPause, so the fragment
     * must be hosted by that activity.
     */
    private Context context;
    /**
     * Rebuilt on every layout change of the root view and null until the first one; startSpin
     * plays whichever instance is current.
     */
    private RotateAnimation rotateAnimation;

    @BindView(R.id.iv_song_avatar)
    CircleImageView ivSongAvatar;

    @BindView(R.id.iv_song_avatar_square)
    ImageView ivSongAvatarSquare;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.rlAdContainer)
    RelativeLayout rlAdContainer;
    @BindView(R.id.flAdContainer)
    LinearLayout flAdContainer;
    boolean adShowing = false;
    @BindView(R.id.rl_cover_img)
    RelativeLayout rlCoverImage;
    @BindView(R.id.tv_lyrics)
    TextView tvLyrics;
    @BindView(R.id.tv_lyrics_detail)
    TextView tvLyricsDetail;
    @BindView(R.id.sv_lyrics)
    View svLyrics;
    @BindView(R.id.tvAddLyrics)
    TextView tvAddLyrics;
    @BindView(R.id.tvSearchLyrics)
    TextView tvSearchLyrics;
    String lyricsText = "";
    /**
     * Reset to zero by PlayingAdListener when an ad loads.
     */
    int adFailCount = 0;
    /**
     * Paused, resumed and destroyed with the fragment lifecycle, but only when non-null.
     */
    AdView adView;
    private Unbinder unbinder;

    /**
     * The argument bundle stays empty; the fragment takes its song from MusicPlayer, not from
     * arguments.
     */
    public static PlayingPlayerFragment newInstance() {
        Bundle args = new Bundle();
        PlayingPlayerFragment fragment = new PlayingPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playing_player, container, false);
        // Binding comes before EventBus registration because the subscriber methods work on bound
        // views; the unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        // Every layout change builds a fresh rotation and re-evaluates spinning against the
        // current playback state.
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            onLayoutChanged(v, left, top, right,
                    bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
        return view;
    }

    private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        createRotateAnimation();
        updateSpin();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        ((PlayerActivity) context).addListener(this);
        // Reloaded on every resume because the song may have changed while the fragment was
        // paused.
        loadCover(MusicPlayer.getCurrentSong());
        loadLyrics(MusicPlayer.getCurrentSong());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }

        ((PlayerActivity) context).removeListener(this);
    }

    @OnClick(R.id.tv_lyrics)
    void onShowLyrics() {
        // Swaps the cover for the lyrics panel and hides the static ad view held by
        // PlayingPlayerView; onCloseLyrics reverses each of these steps.
        rlCoverImage.setVisibility(View.GONE);
        tvLyrics.setVisibility(View.GONE);
        svLyrics.setVisibility(View.VISIBLE);
        if (PlayingPlayerView.adView != null) {
            PlayingPlayerView.adView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tvAddLyrics)
    void onEditLyrics() {
        Song song = MusicPlayer.getCurrentSong();
        // Returns without action when nothing real is playing: no song, the EMPTY_SONG
        // placeholder, or an id of -1.
        if (song == null || song == Song.EMPTY_SONG || song.getId() == -1) {
            return;
        }
        Intent addLyrics = new Intent(getContext(), EditLyricsActivity.class);
        addLyrics.putExtra("LONG_SONG_ID_KEY", song.getId());
        // The editor opens only if the song exists in the local GreenDAO database, looked up by
        // the same id passed as LONG_SONG_ID_KEY.
        Song dbSong = DatabaseManager.getInstance().getGreenDAOHelper().getSong(song.getId());

        if (dbSong != null) {
            context.startActivity(addLyrics);
        }
    }

    @OnClick(R.id.close_lyrics)
    void onCloseLyrics() {
        rlCoverImage.setVisibility(View.VISIBLE);
        tvLyrics.setVisibility(View.VISIBLE);
        svLyrics.setVisibility(View.GONE);
        if (PlayingPlayerView.adView != null) {
            PlayingPlayerView.adView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }


    // region Music Service events

    @Override
    public void onPlayStateChanged() {

    }

    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onShuffleModeChanged() {

    }

    @Override
    public void onMetaChanged() {
        // A new track needs its own cover and lyrics.
        loadCover(MusicPlayer.getCurrentSong());
        loadLyrics(MusicPlayer.getCurrentSong());
    }

    @Override
    public void onMusicServiceDisconnected() {
        // With the service gone, playback state is unknown, so the rotation is cleared.
        setSpinning(false);
    }

    @Override
    public void onMediaStoreChanged() {
        loadCover(MusicPlayer.getCurrentSong());
        loadLyrics(MusicPlayer.getCurrentSong());
    }

    @Override
    public void onQueueChanged() {
    }

    @Override
    public void onMusicServiceConnected() {
        // Rotation restarts if the newly connected service reports playback.
        updateSpin();
    }

    // endregion

    // region lifecycle

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadCover(MusicPlayer.getCurrentSong());

        // onPortraitLayout is a no-op here that subclasses may override.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            onPortraitLayout();
        }
    }

    protected void onPortraitLayout() {

    }

    private void loadLyrics(Song newSong) {
        // A new task runs on each call and each posts its own result, so overlapping loads set the
        // text in the order they finish.
        new LyricsLoadTask().execute(newSong);
    }

    private void createRotateAnimation() {
        // Both pivots are 0.5 relative to the view itself, so it turns about its center.
        rotateAnimation = new RotateAnimation(
                0.0f, 360f, //from, to degree
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // One full turn every 30000 ms, repeated without end at constant speed.
        rotateAnimation.setDuration(30000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    public void loadCover(Song newSong) {
        // The target view and fallback drawable are chosen from the circle-image preference before
        // anything is loaded into it.
        ImageView imageView = ivSongAvatar;
        int errorResId;
        // Circle mode shows the CircleImageView and hides the square one; square mode also stops
        // the rotation, since only the circle view spins.
        if (AppPreferences.isCircleImagePlayer(context)) {
            imageView = ivSongAvatar;
            ivSongAvatar.setVisibility(View.VISIBLE);
            ivSongAvatarSquare.setVisibility(View.GONE);
            errorResId = R.drawable.ic_img_song_default_big;
        } else {
            //hide rotating ui
            setSpinning(false);

            ivSongAvatar.setVisibility(View.GONE);
            ivSongAvatarSquare.setVisibility(View.VISIBLE);
            imageView = ivSongAvatarSquare;
            errorResId = R.drawable.ic_img_song_default_square;
        }

        if (newSong != null) {
            String uri = newSong.data;
            if (AppPreferences.isCircleImagePlayer(context)) {
                // getCphoto selects the album-art URI built from the song's cursor id; otherwise
                // the image is loaded from the song's data path.
                if (newSong.getCphoto()) {
                    UiUtils.loadCircleCover(context, UiUtils.getAlbumArtUri(newSong.getCursorId()), errorResId, imageView);
                } else {
                    UiUtils.loadCircleImage(getContext(), uri, errorResId, imageView);
                }
            } else {
                if (newSong.getCphoto()) {
                    UiUtils.loadSquareCover(context, UiUtils.getAlbumArtUri(newSong.getCursorId()), errorResId, imageView);
                } else {
                    UiUtils.loadSquareImage(getContext(), uri, errorResId, imageView);
                }
            }
        } else {
            // With no song, the fallback drawable is passed as both source and error image,
            // through the square loader even in circle mode.
            UiUtils.loadSquareImage(getContext(), errorResId, errorResId, imageView);
        }
    }

    public void updateSpin() {
        if (MusicPlayer.isPlayingNow()) {
            setSpinning(true);
        } else {
            setSpinning(false);
        }
    }

    public void setSpinning(boolean spin) {
        // Clearing first stops any running rotation; a start is deferred 200 ms and rechecked in
        // startSpin, so a play quickly followed by a pause leaves the avatar still.
        if (ivSongAvatar != null) {
            ivSongAvatar.clearAnimation();

            if (spin) {
                new Handler().postDelayed(this::startSpin, 200);
            }
        }
    }

    private void startSpin() {
        // Requires playback, a bound avatar and that avatar being visible, which excludes square
        // mode where loadCover hides it.
        if (MusicPlayer.isPlayingNow() && ivSongAvatar != null && ivSongAvatar.getVisibility() == View.VISIBLE) {
            ivSongAvatar.startAnimation(rotateAnimation);
        }
    }

    // endregion
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlaybackStateEvent event) {
        // Only STARTED spins; every other state stops the rotation.
        if (event.getState() == PlaybackState.STARTED) {
            setSpinning(true);
        } else {
            //hide spin rotating ui
            setSpinning(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Shape and cover changes reload only the image, while tag and lyrics edits reload only
        // the lyrics.
        if (event.getType() == MusicEvent.IMAGE_SHAPE_CHANGED || event.getType() == MusicEvent.COVER_IMAGE_CHANGED) {
            loadCover(MusicPlayer.getCurrentSong());
        }

        if (event.getType() == MusicEvent.EDIT_TAG_SUCCESS || event.getType() == MusicEvent.EDIT_LYRICS_TAG_SUCCESS) {
            loadLyrics(MusicPlayer.getCurrentSong());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null) {
            adView.destroy();
        }
        // Unbinding nulls the bound views, which setSpinning and startSpin check before touching
        // the avatar.
        unbinder.unbind();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

//region Lyrics loading task

    private class LyricsLoadTask extends AsyncTask<Song, Void, String> {

        @Override
        protected String doInBackground(Song... params) {
            // Runs on a worker thread and reads lyrics for the first song passed; loadLyrics
            // always passes exactly one.
            return loadLyricsText(params);
        }

        @Override
        protected void onPostExecute(String lyricsText) {
            // Runs on the main thread, so the text view may be updated here.
            showLyricsText(lyricsText);
        }

        protected String loadLyricsText(Song... params) {
            return EditLyricsActivity.readLyrics(params[0]);
        }

        protected void showLyricsText(String st) {

            // The task can outlive the fragment's attachment, so a result is dropped once the
            // fragment is no longer added; a null result becomes the no-lyrics message.
            if (PlayingPlayerFragment.this.isAdded()) {
                try {
                    if (st == null) {
                        st = getResources().getString(R.string.no_lyrics_included);
                    }
                    tvLyricsDetail.setText(st);
                } catch (Exception e) {
                }

            }
        }
    }

    //endregion

}
