/*
 * Collects the songs to add from whichever source the intent extras name, loads the playlists for
 * the view, and writes song-to-playlist join rows when the user saves. The constructor registers
 * it on the event bus and detachView unregisters it; any playlist change event in between reloads
 * the list. initFromArgs must follow attachView and fills songsToAdd. addSongsToPlaylists later
 * matches that list against each chosen playlist. createPlaylist and isPlaylistNameTaken back the
 * activity's new-playlist dialog.
 */
package com.search.music.ui.playlist.addsong.song;

import android.content.Context;
import android.os.Bundle;

import com.search.music.BaseApplication;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.Folder;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.pservices.loader.MostPlayedProvider;
import com.search.music.pservices.loader.RecentlyAddedProvider;
import com.search.music.ui.base.Presenter;
import com.search.music.ui.settings.AlphabetSettings;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongToPlaylistPresenter extends Presenter<SongToPlaylistView> {

    private GreenDAOHelper dataHelper;
    private Context context;

    /**
     * Filled only by initFromArgs; stays empty when the extras name no known source.
     */
    private List<Song> songsToAdd = new ArrayList<>();

    public SongToPlaylistPresenter(Context context) {
        this.context = context;
        dataHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void initFromArgs(Bundle args) {
        if (getView() == null) {
            return;
        }
        loadPlaylists();
        StringBuilder title = new StringBuilder();
        title.append(context.getString(R.string.msg_add));
        title.append(" \"");

        // The first matching key wins, in this order: song, album, artist, playlist, folder. If
        // none matches, the title gets an empty quoted name and nothing will be added.
        if (args.containsKey("SONG_ID")) {
            Song song = dataHelper.getSong(args.getLong("SONG_ID"));
            title.append(song.getTitle());
            songsToAdd.add(song);
        } else if (args.containsKey("ALBUM_NAME")) {
            String albumName = args.getString("ALBUM_NAME");
            title.append(albumName);
            List<Song> albumSongs = dataHelper.getSongListInAlbum(albumName, SongSort.NAME, true);
            songsToAdd.addAll(albumSongs != null ? albumSongs : new ArrayList<>());
        } else if (args.containsKey("ARTIST_NAME")) {
            String artistName = args.getString("ARTIST_NAME");
            title.append(artistName);
            List<Song> artistSongs = dataHelper.getSongListOfArtist(artistName, SongSort.NAME, true);
            songsToAdd.addAll(artistSongs != null ? artistSongs : new ArrayList<>());
        } else if (args.containsKey("PLAYLIST_ID")) {
            long playlistId = args.getLong("PLAYLIST_ID");

            List<Song> playlistSongs;
            // Negative ids select built-in lists rather than stored playlists: -3 is recently
            // added, -2 most played, and -1 the play history in the user's song sort order. Any
            // other id is loaded as a real playlist.
            if (playlistId == -3L) {
                playlistSongs = RecentlyAddedProvider.getSongs(context);
                title.append(AlphabetSettings.updateLocale(BaseApplication.appContext).getString(R.string.s_recently_added));
            } else if (playlistId == -2L) {
                playlistSongs = MostPlayedProvider.getSongs(context);
                title.append(AlphabetSettings.updateLocale(BaseApplication.appContext).getString(R.string.s_most_played));
            } else if (playlistId == -1L) {
                playlistSongs = DatabaseManager.getInstance()
                        .getGreenDAOHelper()
                        .getSongListInHistory(AppPreferences.getSongSortBy(context), AppPreferences.isSongSortAscending(context));
                title.append(AlphabetSettings.updateLocale(BaseApplication.appContext).getString(R.string.s_recently_played));
            } else {
                Playlist playlist = dataHelper.getPlaylist(playlistId);
                title.append(playlist.getShowedPlaylistName());
                playlistSongs = playlist.getSongList();
            }
            songsToAdd.addAll(playlistSongs != null ? playlistSongs : new ArrayList<>());
        } else if (args.containsKey("FOLDER_ID")) {
            long folderId = args.getLong("FOLDER_ID");
            Folder folder = dataHelper.getFolder(folderId);
            // A missing folder leaves the quoted name empty and adds no songs.
            if(folder != null) {
                title.append(folder.getName());
                List<Song> folderSongs = folder.getSongList();
                songsToAdd.addAll(folderSongs != null ? folderSongs : new ArrayList<>());
            } else {
                songsToAdd.addAll(new ArrayList<>());
            }
        }
        title.append("\" ");
        title.append(context.getString(R.string.lbl_to_playlist));
        getView().setActionBarTitle(title.toString().trim());
    }

    public void loadPlaylists() {
        if (getView() == null) {
            return;
        }

        // Sort field and direction come from the saved playlist preferences. A null or empty
        // result still reaches showPlaylists, which shows the empty state.
        List<Playlist> models = dataHelper.getPlaylistList(
                AppPreferences.getPlaylistSortBy(context), AppPreferences.isPlaylistSortAscending(context), false );

        if (models != null && !models.isEmpty()) {
            for (Playlist item : models
                    ) {
                item.resetSongList();
            }
        }
        getView().showPlaylists(models);
    }

    public void addSongsToPlaylists(List<Long> ids) {
        if (ids.isEmpty()) {
            UiUtils.showToast(context, R.string.msg_add_at_least_one_playlist);
            return;
        }

        List<JoinSongWithPlayList> joins = new ArrayList<>();
        for (long playlistId : ids) {
            // New joins go after the playlist's current last position and are numbered in
            // sequence. For example, with max position 4 and three songs of which one is already
            // present, the other two get positions 5 and 6.
            int position = DatabaseManager.getInstance().getGreenDAOHelper().getMaxPosOfPlaylist(playlistId) + 1;
            for (Song songToAdd : songsToAdd) {
                // Songs already in the playlist are skipped without using up a position.
                if (!DatabaseManager.getInstance().getGreenDAOHelper().isExistSongInPlayList(songToAdd.getId(), playlistId)) {
                    JoinSongWithPlayList join = new JoinSongWithPlayList();
                    join.setPlaylistId(playlistId);
                    join.setSongId(songToAdd.getId());
                    join.setPos(position);
                    position++;
                    joins.add(join);
                }
            }
        }
        // All joins go in one save call after the loops. With no songs to add the list is empty,
        // and onSongAdded still fires.
        DatabaseManager.getInstance().getGreenDAOHelper().saveJoins(joins);
        if (getView() != null) {
            getView().onSongAdded();
        }
    }

    public void createPlaylist(String playlistName) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        // Created and modified use separate clock reads, so they may differ by a millisecond.
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        // New playlists start in manual order, ascending.
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        // The view is not told directly; the list refreshes only when a playlist event reaches
        // onMessageEvent.
        dataHelper.savePlayList(playlist);
    }

    public boolean isPlaylistNameTaken(String name) {
        // Matches the name exactly as passed; the activity trims it first.
        return dataHelper.getPlaylistByName(name) != null;
    }

    /**
     * Delivered on the main thread, so loadPlaylists can update the views directly; both change
     * types trigger the same reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        if (event.getType() == MusicEvent.PLAYLIST_LIST_CHANGED) {
            loadPlaylists();
        } else if (event.getType() == MusicEvent.PLAYLIST_CHANGED) {
            loadPlaylists();
        }
    }
}
