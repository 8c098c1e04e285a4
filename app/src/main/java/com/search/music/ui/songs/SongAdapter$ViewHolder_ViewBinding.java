/*
 * Fills a song row's seven view fields from its layout and clears them again. The constructor
 * looks up each id in source and checks its type; unbind nulls the fields once and rejects a
 * second call.
 */
package com.search.music.ui.songs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sound.music.mp3.musicplayer.R;

public class SongAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind, which uses it as its guard.
     */
    private SongAdapter.ViewHolder target;

    @UiThread
    public SongAdapter$ViewHolder_ViewBinding(SongAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if the id is missing from the row layout or the
        // view has a different type.
        target.ivItemSongVisualization = Utils.findRequiredViewAsType(source, R.id.iv_item_song_visualization, "field 'ivItemSongVisualization'", ImageView.class);
        target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
        target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
        target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
        target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
        target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
        // The drag handle has its own id, unlike the other views in this row.
        target.ivDrag = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_item_drag, "field 'ivDrag'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SongAdapter.ViewHolder target = this.target;
        // A second unbind throws instead of clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivItemSongVisualization = null;
        target.ivItemSongAvatar = null;
        target.tvItemSongTitle = null;
        target.tvItemSongArtist = null;
        target.tvItemSongDuration = null;
        target.ibItemSongMore = null;
        target.ivDrag = null;
    }
}
