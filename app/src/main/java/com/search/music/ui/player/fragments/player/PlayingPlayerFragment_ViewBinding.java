/*
 * Butter Knife binding for PlayingPlayerFragment: the constructor looks up each annotated view in
 * the inflated layout, stores it on the fragment, and wires the three click handlers through
 * debouncing listeners. Required lookups throw if an id is missing or has the wrong type, naming
 * the field or method in the message. unbind nulls those fields, detaches the click listeners,
 * then lets the base binding release its own, and it may run only once.
 */
package com.search.music.ui.player.fragments.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.ui.base.BaseFragment_ViewBinding;
import com.search.music.ui.custom.CircleImageView;
import com.sound.music.mp3.musicplayer.R;

public class PlayingPlayerFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PlayingPlayerFragment target;

  /**
   * Clicked views are kept so unbind can remove their listeners.
   */
  private View viewLyrics;

  private View viewAddLyrics;

  private View viewCloseLyrics;

  public PlayingPlayerFragment_ViewBinding(final PlayingPlayerFragment target, View source) {
    super(target, source);

    this.target = target;

    // Reused for each view that carries a click handler.
    View view;
    target.ivSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_song_avatar, "field 'ivSongAvatar'", CircleImageView.class);
    target.ivSongAvatarSquare = Utils.findRequiredViewAsType(source, R.id.iv_song_avatar_square, "field 'ivSongAvatarSquare'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
    target.rlAdContainer = Utils.findRequiredViewAsType(source, R.id.rlAdContainer, "field 'rlAdContainer'", RelativeLayout.class);
    target.flAdContainer = Utils.findRequiredViewAsType(source, R.id.flAdContainer, "field 'flAdContainer'", LinearLayout.class);
    target.rlCoverImage = Utils.findRequiredViewAsType(source, R.id.rl_cover_img, "field 'rlCoverImage'", RelativeLayout.class);
    // Found once as a plain View so the same instance both receives the listener and, after a
    // checked cast, fills the field.
    view = Utils.findRequiredView(source, R.id.tv_lyrics, "field 'tvLyrics' and method 'onShowLyrics'");
    target.tvLyrics = Utils.castView(view, R.id.tv_lyrics, "field 'tvLyrics'", TextView.class);
    viewLyrics = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap calls onShowLyrics
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowLyrics();
      }
    });
    target.tvLyricsDetail = Utils.findRequiredViewAsType(source, R.id.tv_lyrics_detail, "field 'tvLyricsDetail'", TextView.class);
    target.svLyrics = Utils.findRequiredView(source, R.id.sv_lyrics, "field 'svLyrics'");
    view = Utils.findRequiredView(source, R.id.tvAddLyrics, "field 'tvAddLyrics' and method 'onEditLyrics'");
    target.tvAddLyrics = Utils.castView(view, R.id.tvAddLyrics, "field 'tvAddLyrics'", TextView.class);
    viewAddLyrics = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditLyrics();
      }
    });
    target.tvSearchLyrics = Utils.findRequiredViewAsType(source, R.id.tvSearchLyrics, "field 'tvSearchLyrics'", TextView.class);
    // close_lyrics is bound only for its click, because the fragment has no field for it, so
    // viewCloseLyrics is the only reference kept.
    view = Utils.findRequiredView(source, R.id.close_lyrics, "method 'onCloseLyrics'");
    viewCloseLyrics = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseLyrics();
      }
    });
  }

  @Override
  public void unbind() {
    PlayingPlayerFragment target = this.target;
    // A second call throws, since the first clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSongAvatar = null;
    target.ivSongAvatarSquare = null;
    target.ivClose = null;
    target.rlAdContainer = null;
    target.flAdContainer = null;
    target.rlCoverImage = null;
    target.tvLyrics = null;
    target.tvLyricsDetail = null;
    target.svLyrics = null;
    target.tvAddLyrics = null;
    target.tvSearchLyrics = null;

    // Clearing the listeners stops the views from calling back into the fragment after unbinding.
    viewLyrics.setOnClickListener(null);
    viewLyrics = null;
    viewAddLyrics.setOnClickListener(null);
    viewAddLyrics = null;
    viewCloseLyrics.setOnClickListener(null);
    viewCloseLyrics = null;

    // Base bindings are released last, after this class's fields.
    super.unbind();
  }
}
