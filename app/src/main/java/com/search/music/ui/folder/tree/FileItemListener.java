/*
 * Callbacks for taps on a file or folder row and on that row's menu button.
 */
package com.search.music.ui.folder.tree;

import android.view.View;

import com.search.music.data.models.FileInfo;

public interface FileItemListener {
    void onItemClick(View itemView, FileInfo item, int position);

    void onMoreClick(View moreView, FileInfo item, int position);
}
