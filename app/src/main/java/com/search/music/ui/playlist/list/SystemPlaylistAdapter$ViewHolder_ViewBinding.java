/*
 * Wires a SystemPlaylistAdapter row holder to the two TextViews found in its inflated row, and
 * detaches them again. The constructor fills both holder fields, failing if either view id is
 * absent, and unbind nulls the same pair.
 */
package com.search.music.ui.playlist.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sound.music.mp3.musicplayer.R;

public class SystemPlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SystemPlaylistAdapter.ViewHolder target;

    public SystemPlaylistAdapter$ViewHolder_ViewBinding(SystemPlaylistAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvItemPlaylistTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_playlist_title, "field 'tvItemPlaylistTitle'", TextView.class);
        target.numberOfTrack = Utils.findRequiredViewAsType(source, R.id.tv_item_playlist_count, "field 'numberOfTrack'", TextView.class);
    }

    @Override
    public void unbind() {
        SystemPlaylistAdapter.ViewHolder target = this.target;
        // A second unbind call fails here, because the first call already set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvItemPlaylistTitle = null;
        target.numberOfTrack = null;
    }
}
