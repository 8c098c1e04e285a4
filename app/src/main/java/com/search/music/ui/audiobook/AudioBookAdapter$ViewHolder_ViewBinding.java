/*
 * Binds the views of one audiobook row to its ViewHolder's fields by id and clears them again on
 * unbind.
 */
package com.search.music.ui.audiobook;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sound.music.mp3.musicplayer.R;

/**
 * Implements Unbinder directly, so unlike the fragment bindings there is no base binding to call.
 */
public class AudioBookAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AudioBookAdapter.ViewHolder target;

  /**
   * Each lookup throws with the quoted field name when the id is absent from the row layout or the
   * view has another type, so a constructed holder has every field set.
   */
  public AudioBookAdapter$ViewHolder_ViewBinding(AudioBookAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivItemSongVisualization = Utils.findRequiredViewAsType(source, R.id.iv_item_song_visualization, "field 'ivItemSongVisualization'", ImageView.class);
    target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    target.playProgress = Utils.findRequiredViewAsType(source, R.id.playProgress, "field 'playProgress'", ProgressBar.class);
    target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
    target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
    target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
    target.ibItemSongDel = Utils.findRequiredViewAsType(source, R.id.ib_item_song_del, "field 'ibItemSongDel'", ImageButton.class);
    target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
    target.ivDrag = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_item_drag, "field 'ivDrag'", ImageView.class);
    target.rlSong = Utils.findRequiredViewAsType(source, R.id.rl_song, "field 'rlSong'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AudioBookAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields are cleared; no listeners are attached here, so none need removing.
    target.ivItemSongVisualization = null;
    target.ivItemSongAvatar = null;
    target.playProgress = null;
    target.tvItemSongTitle = null;
    target.tvItemSongArtist = null;
    target.ibItemSongMore = null;
    target.ibItemSongDel = null;
    target.tvItemSongDuration = null;
    target.ivDrag = null;
    target.rlSong = null;
  }
}
