/*
 * Fills a playlist row holder's avatar, name and checkbox fields from its item view, and sets them
 * back to null on unbind.
 */
package com.search.music.ui.playlist.addsong.song;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sound.music.mp3.musicplayer.R;

public class SongToPlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SongToPlaylistAdapter.ViewHolder holder;

  public SongToPlaylistAdapter$ViewHolder_ViewBinding(SongToPlaylistAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // Throws if the row layout lacks any of these ids or one of the views has another type.
    holder.ivItemSongToPlAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_to_pl_avatar, "field 'ivItemSongToPlAvatar'", ImageView.class);
    holder.tvItemSongToPlName = Utils.findRequiredViewAsType(source, R.id.tv_item_song_to_pl_name, "field 'tvItemSongToPlName'", TextView.class);
    holder.cbItemPlaylistSelected = Utils.findRequiredViewAsType(source, R.id.cb_item_playlist_selected, "field 'cbItemPlaylistSelected'", CheckBox.class);
  }

  @Override
  public void unbind() {
    SongToPlaylistAdapter.ViewHolder holder = this.holder;
    // Unbinding twice throws, because the holder reference is already null.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.ivItemSongToPlAvatar = null;
    holder.tvItemSongToPlName = null;
    holder.cbItemPlaylistSelected = null;
  }
}
