/*
 * Callbacks driven by the folder details presenter: show a loaded folder, confirm a created
 * playlist, plus SongActionListener's methods.
 */
package com.search.music.ui.folder.details;

import com.search.music.data.models.Folder;
import com.search.music.ui.base.ViewContract;
import com.search.music.ui.songs.SongActionListener;

public interface FolderDetailsView extends ViewContract, SongActionListener {
    void showFolder(Folder folder);
    void onPlaylistCreated();

}
