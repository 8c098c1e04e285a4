package com.search.music.ui.folder.list;

import android.view.View;

import com.search.music.data.models.Folder;

/**
 * Callbacks for a tap on a folder row and on its more button; the menu callback also gets the
 * anchor view and position.
 */
public interface FolderListener {
    void openFolder(Folder folder);

    void showContextMenu(View view, Folder folder, int position);
}
