/*
 * Finds the title TextView by id in the item view and assigns it to the holder's field; if the
 * layout lacks that id, the lookup throws.
 */
package com.search.music.ui.folder.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sound.music.mp3.musicplayer.R;

/**
 * Assigns the holder's view field from the inflated item; unbind works once only.
 */
public class RecentFolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecentFolderAdapter.ViewHolder target;

  public RecentFolderAdapter$ViewHolder_ViewBinding(RecentFolderAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvItemRecentFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_recent_folder_title, "field 'tvItemRecentFolderTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    RecentFolderAdapter.ViewHolder target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Cleared so the holder no longer points at the item's view.
    target.tvItemRecentFolderTitle = null;
  }
}
