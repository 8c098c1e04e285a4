/*
 * Connects the seven view fields of a song row holder to the views in its inflated layout, and
 * later releases them. The constructor looks up each view by id under the given root and stores it
 * in the holder. Unbind reverses this by nulling every field, so a holder must not be used after
 * unbinding.
 */
package com.search.music.ui.folder.tree;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sound.music.mp3.musicplayer.R;

public class FileMemoryAdapter$SongViewHolder_ViewBinding implements Unbinder {
    private FileMemoryAdapter.SongViewHolder target;

    @UiThread
    public FileMemoryAdapter$SongViewHolder_ViewBinding(FileMemoryAdapter.SongViewHolder target, View source) {
        this.target = target;

        // Each lookup here is required: if the layout lacks the id, or the view has another type,
        // the lookup fails at once instead of leaving the field null.
        target.ivItemSongVisualization = Utils.findRequiredViewAsType(source, R.id.iv_item_song_visualization, "field 'ivItemSongVisualization'", ImageView.class);
        target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
        target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
        target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
        target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
        target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
        target.rlSong = Utils.findRequiredViewAsType(source, R.id.rl_song, "field 'rlSong'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FileMemoryAdapter.SongViewHolder target = this.target;
        // A second unbind call ends here, since the first one already cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Target is cleared before the fields so that any later unbind is caught by the check
        // above.
        this.target = null;

        target.ivItemSongVisualization = null;
        target.ivItemSongAvatar = null;
        target.tvItemSongTitle = null;
        target.tvItemSongArtist = null;
        target.ibItemSongMore = null;
        target.tvItemSongDuration = null;
        target.rlSong = null;
    }
}
