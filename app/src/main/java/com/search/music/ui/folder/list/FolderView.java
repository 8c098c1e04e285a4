package com.search.music.ui.folder.list;

import com.search.music.data.models.Folder;
import com.search.music.ui.base.ViewContract;

import java.util.List;

/**
 * View side of the folder tab: all folders and the recently played ones.
 */
public interface FolderView extends FolderListener, ViewContract {
    void showFolders(List<Folder> folders);

    void showRecentFolders(List<Folder> folders);
}
