/*
 * Connects the five view fields of a file or folder row holder to views found by id in its layout,
 * and clears them again on unbind.
 */
package com.search.music.ui.folder.tree;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sound.music.mp3.musicplayer.R;

public class FileMemoryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FileMemoryAdapter.ViewHolder target;

    @UiThread
    public FileMemoryAdapter$ViewHolder_ViewBinding(FileMemoryAdapter.ViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.item_name_folder, "field 'title'", TextView.class);
        // The creation-time and size views are looked up as optional, so a layout without them
        // leaves these fields null, which the holder checks before use; the other three are
        // required and fail the lookup if absent.
        target.timeCreate = Utils.findOptionalViewAsType(source, R.id.item_create_time, "field 'timeCreate'", TextView.class);
        target.itemSizeCount = Utils.findOptionalViewAsType(source, R.id.item_size, "field 'itemSizeCount'", TextView.class);
        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.item_thumbnail_image, "field 'thumbnail'", ImageView.class);
        target.moreOption = Utils.findRequiredViewAsType(source, R.id.item_more_option, "field 'moreOption'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FileMemoryAdapter.ViewHolder target = this.target;
        // Unbinding twice is rejected, because the first call sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.title = null;
        target.timeCreate = null;
        target.itemSizeCount = null;
        target.thumbnail = null;
        target.moreOption = null;
    }
}
