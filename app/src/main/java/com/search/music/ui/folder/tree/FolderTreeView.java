/*
 * Callbacks the presenter uses to show a folder's loaded files and to report a created playlist.
 */
package com.search.music.ui.folder.tree;

import com.search.music.data.models.FileInfo;
import com.search.music.ui.base.ViewContract;

import java.util.List;

public interface FolderTreeView extends ViewContract {
    void showFiles(String path, List<FileInfo> files);

    void onPlaylistCreated();
}
