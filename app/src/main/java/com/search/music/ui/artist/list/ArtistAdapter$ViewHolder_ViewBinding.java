/*
 * Wires the four view fields of an ArtistAdapter.ViewHolder to views found in one item layout, and
 * clears them again in unbind.
 */
package com.search.music.ui.artist.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.ui.custom.CircleImageView;
import com.sound.music.mp3.musicplayer.R;

public class ArtistAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ArtistAdapter.ViewHolder target;

    public ArtistAdapter$ViewHolder_ViewBinding(ArtistAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup fails when the id is missing from source or the view has a different type,
        // and the quoted field name goes into the error.
        target.ivItemArtistArt = Utils.findRequiredViewAsType(source, R.id.iv_item_artist_art, "field 'ivItemArtistArt'", CircleImageView.class);
        target.tvItemArtistName = Utils.findRequiredViewAsType(source, R.id.tv_item_artist_name, "field 'tvItemArtistName'", TextView.class);
        target.tvItemArtistInfo = Utils.findRequiredViewAsType(source, R.id.tv_item_artist_info, "field 'tvItemArtistInfo'", TextView.class);
        target.ibItemArtistMore = Utils.findRequiredViewAsType(source, R.id.ib_item_artist_more, "field 'ibItemArtistMore'", ImageButton.class);
    }

    @Override
    public void unbind() {
        ArtistAdapter.ViewHolder target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivItemArtistArt = null;
        target.tvItemArtistName = null;
        target.tvItemArtistInfo = null;
        target.ibItemArtistMore = null;
    }
}
