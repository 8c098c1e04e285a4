/*
 * Connects a PlayingPlayerView to the views of its inflated layout and undoes that connection
 * later. The constructor finds each required id under source, casts it into the matching field of
 * the target, and for clickable ids attaches a listener that forwards the click to one of the
 * target's handler methods. The target reference and the clickable view references are the state
 * the constructor and unbind share. unbind clears the target's view fields and detaches every
 * listener, so it must run only after the constructor has finished.
 */
package com.search.music.ui.player;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sound.music.mp3.musicplayer.R;

/**
 * Binds the fields and click handlers of PlayingPlayerView from its inflated layout. unbind
 * reverses this exactly once.
 */
public class PlayingPlayerView_ViewBinding implements Unbinder {
  /**
   * Holds the bound view until unbind. Null afterwards marks the bindings as cleared.
   */
  private PlayingPlayerView target;

  /**
   * Each clickable view is kept so unbind can detach its listener, including views that have no
   * matching field in the target.
   */
  private View viewPlay;

  private View viewFavorite;

  private View viewShuffle;

  private View viewRepeat;

  private View viewAddSongToPlaylist;

  private View viewPrev;

  private View viewNext;

  private View viewPrev5;

  private View viewPrev10;

  private View viewPrev30;

  private View viewPrev60;

  private View viewNext5;

  private View viewNext30;

  private View viewNext60;

  private View viewNext10;

  /**
   * source is the root searched for every id. When this binding comes from the
   * ButterKnife.bind(this, rootView) call in PlayingPlayerView.onCreate, source is the inflated
   * controls layout.
   */
  public PlayingPlayerView_ViewBinding(PlayingPlayerView target, View source) {
    // The listeners below capture the constructor parameter target, not this field. Clearing this
    // field in unbind therefore does not stop them, which is why unbind also detaches each
    // listener.
    this.target = target;

    // One local variable is reused for each view that needs both a cast into a field and a click
    // listener.
    View view;
    // The findRequired calls throw if an id is missing or has the wrong type, so the layout must
    // contain every id listed here.
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
    target.llSongTitle = Utils.findRequiredViewAsType(source, R.id.ll_song_title, "field 'llSongTitle'", LinearLayout.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_song_artist, "field 'tvSongArtist'", TextView.class);
    target.llSongArtist = Utils.findRequiredViewAsType(source, R.id.ll_song_artist, "field 'llSongArtist'", LinearLayout.class);
    target.rlSongInfo = Utils.findRequiredViewAsType(source, R.id.rl_song_info, "field 'rlSongInfo'", LinearLayout.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
    // For views with both a field and a click method, the view is looked up once, cast into the
    // field and given the listener.
    view = Utils.findRequiredView(source, R.id.ib_play, "field 'ibPlay' and method 'onPlayCurrentSong'");
    // castView checks the type, so ib_play must be an ImageButton. The other control icons only
    // need to be ImageViews.
    target.ibPlay = Utils.castView(view, R.id.ib_play, "field 'ibPlay'", ImageButton.class);
    // Kept so that unbind can remove this listener.
    viewPlay = view;
    // DebouncingOnClickListener ignores further clicks that arrive before the current click has
    // been handled and the next frame has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onPlayCurrentSong checks isServicePlaying when the click arrives, so the same button
        // pauses or resumes.
        target.onPlayCurrentSong();
      }
    });
    // The progress bar gets no click binding. Its tint is set later in setupProgressControls.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ib_favorite, "field 'ibFavorite' and method 'onFavoriteCurrentSong'");
    target.ibFavorite = Utils.castView(view, R.id.ib_favorite, "field 'ibFavorite'", ImageView.class);
    viewFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFavoriteCurrentSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_shuffle, "field 'ibShuffle' and method 'onSetShuffleMode'");
    target.ibShuffle = Utils.castView(view, R.id.ib_shuffle, "field 'ibShuffle'", ImageView.class);
    viewShuffle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onSetShuffleMode toggles first and then reads the new state for its toast, so the toast
        // shows the mode after the click.
        target.onSetShuffleMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_repeat, "field 'ibRepeat' and method 'onSetRepeatMode'");
    target.ibRepeat = Utils.castView(view, R.id.ib_repeat, "field 'ibRepeat'", ImageView.class);
    viewRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetRepeatMode();
      }
    });
    // The description strings use the names as they stand, so an error for a missing id names
    // ivAddSongToPlaylist and onAddSongToPlaylist.
    view = Utils.findRequiredView(source, R.id.ib_add_song_to_playlist, "field 'ivAddSongToPlaylist' and method 'onAddSongToPlaylist'");
    target.ivAddSongToPlaylist = Utils.castView(view, R.id.ib_add_song_to_playlist, "field 'ivAddSongToPlaylist'", ImageView.class);
    viewAddSongToPlaylist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The target passes its ivAddSongToPlaylist view on to the host only when the host is a
        // PlayerActivity.
        target.onAddSongToPlaylist();
      }
    });
    target.rlControlMusic = Utils.findRequiredViewAsType(source, R.id.rl_control_music, "field 'rlControlMusic'", RelativeLayout.class);
    // loadBannerAd attaches the banner to this container. Binding happens in onCreate before
    // loadBannerAd runs, so the field is set by then.
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    // updateSeekToVisibility shows or hides this group from the song's audiobook status and
    // duration.
    target.llSeekTo = Utils.findRequiredViewAsType(source, R.id.layout_seekTo, "field 'llSeekTo'", LinearLayout.class);
    // The previous and next buttons have no field in the target and are bound only for their click
    // methods.
    view = Utils.findRequiredView(source, R.id.ib_prev, "method 'onPlayPrevSong'");
    viewPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayPrevSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_next, "method 'onPlayNextSong'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayNextSong();
      }
    });
    // Eight seek buttons follow, four back and four forward. Each is bound only for its click
    // method, and each offset is added to or subtracted from MusicPlayer.getProgress inside the
    // target.
    view = Utils.findRequiredView(source, R.id.action_prev_5, "method 'onSeekBack5'");
    viewPrev5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // For example, at a progress of 42000 ms this asks MusicPlayer.seek for 37000 ms. The
        // target does nothing while playback is not running.
        target.onSeekBack5();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_prev_10, "method 'onSeekBack10'");
    viewPrev10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSeekBack10();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_prev_30, "method 'onSeekBack30'");
    viewPrev30 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSeekBack30();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_prev_60, "method 'onSeekBack60'");
    viewPrev60 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSeekBack60();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_next_5, "method 'onSeekForward5'");
    viewNext5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSeekForward5();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_next_30, "method 'onSeekForward30'");
    viewNext30 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSeekForward30();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_next_60, "method 'onSeekForward60'");
    viewNext60 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSeekForward60();
      }
    });
    // The order of the bindings does not matter here, because each button has its own view field.
    view = Utils.findRequiredView(source, R.id.action_next_10, "method 'onSeekForward10'");
    viewNext10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSeekForward10();
      }
    });
  }

  /**
   * Clears every field in the target and removes every listener added by the constructor.
   */
  @Override
  public void unbind() {
    // A local copy keeps the target reachable after the field is cleared on the next lines.
    PlayingPlayerView target = this.target;
    // A second unbind call fails here, because the target is cleared before any other work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field before the rest of the work is what makes a second unbind call fail at
    // the null check.
    this.target = null;

    // From here the target's view fields read null until a new binding sets them again.
    target.tvSongTitle = null;
    target.llSongTitle = null;
    target.tvSongArtist = null;
    target.llSongArtist = null;
    target.rlSongInfo = null;
    target.tvPosition = null;
    target.sbProgress = null;
    target.tvDuration = null;
    target.rlProgress = null;
    target.ibPlay = null;
    target.progressBar = null;
    target.ibFavorite = null;
    target.ibShuffle = null;
    target.ibRepeat = null;
    target.ivAddSongToPlaylist = null;
    target.rlControlMusic = null;
    target.llBannerBottom = null;
    target.llSeekTo = null;

    // Listeners are detached before the references are dropped so the views stop calling into the
    // target.
    viewPlay.setOnClickListener(null);
    // Each view reference is dropped only after its listener is removed. Dropping it first would
    // leave no way to reach the listener.
    viewPlay = null;
    viewFavorite.setOnClickListener(null);
    viewFavorite = null;
    viewShuffle.setOnClickListener(null);
    viewShuffle = null;
    viewRepeat.setOnClickListener(null);
    viewRepeat = null;
    viewAddSongToPlaylist.setOnClickListener(null);
    viewAddSongToPlaylist = null;
    viewPrev.setOnClickListener(null);
    viewPrev = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewPrev5.setOnClickListener(null);
    viewPrev5 = null;
    viewPrev10.setOnClickListener(null);
    viewPrev10 = null;
    viewPrev30.setOnClickListener(null);
    viewPrev30 = null;
    viewPrev60.setOnClickListener(null);
    viewPrev60 = null;
    viewNext5.setOnClickListener(null);
    viewNext5 = null;
    viewNext30.setOnClickListener(null);
    viewNext30 = null;
    viewNext60.setOnClickListener(null);
    viewNext60 = null;
    viewNext10.setOnClickListener(null);
    // After this line the binding holds no views and no target, so the object can only be
    // discarded.
    viewNext10 = null;
  }
}
