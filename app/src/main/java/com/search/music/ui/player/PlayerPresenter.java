/*
 * Presenter for the player screen that sets its background, shows the playlist list, and adds
 * songs to playlists or creates new ones. The constructor opens the shared database on first use
 * and subscribes to the default EventBus. detachView must be called to unsubscribe, or the bus
 * keeps a reference to this presenter. Playlist data comes from the GreenDAO helper and is pushed
 * to the attached view. Bus events for playlist and background changes redo those updates on the
 * main thread.
 */
package com.search.music.ui.player;

import android.content.Context;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.events.EventMessage;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.ui.base.Presenter;
import com.search.music.utils.BackgroundPresets;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerPresenter extends Presenter<PlayerViewCallback> {
    /**
     * Kept for reading preferences and showing toasts after construction.
     */
    private Context context;
    private GreenDAOHelper dao;

    public PlayerPresenter(Context context) {
        super();
        this.context = context;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        // The database manager is a singleton, and init runs only when isOpen reports false, so it
        // is not repeated for each presenter.
        if (!databaseManager.isOpen()) {
            databaseManager.init(context);
        }
        this.dao = databaseManager.getGreenDAOHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Apply last background.
     */
    public void applyBackground() {
        // Does nothing, not even loading playlists, while no view is attached.
        if (getView() != null) {
            int bg = AppPreferences.getDefaultBackgroundPlayingPlayer(context);
            // The stored value is first taken as an index into the preset array.
            if (bg >= 0 && bg < BackgroundPresets.presets.length ) {
                getView().setBackground(BackgroundPresets.presets[bg]);
            } else {

                List<Integer> bgList = new ArrayList<>();
                bgList.add(com.utility.R.drawable.avd_show_password);
                bgList.add(R.drawable.bg12);
                bgList.add(R.drawable.bg13);
                bgList.add(R.drawable.bg14);
                bgList.add(R.drawable.bg2);
                bgList.add(R.drawable.bg3);
                bgList.add(R.drawable.bg4);
                bgList.add(R.drawable.bg5);
                bgList.add(R.drawable.bg6);
                bgList.add(R.drawable.back);
                bgList.add(R.drawable.background);
                bgList.add(R.drawable.bg1);
                bgList.add(R.drawable.bg10);

                // A value outside the preset range is looked up as a drawable resource id in this
                // list, and its position is used as the index. For example, a stored
                // R.drawable.bg12 gives position 1 and so presets[1]. Values not in the list, or
                // past the preset count, fall back to bg5.
                int position = bgList.indexOf(bg);
                if (position >= 0 && position < BackgroundPresets.presets.length ) {
                    getView().setBackground(BackgroundPresets.presets[position]);
                } else {
                    getView().setBackground(R.drawable.bg5);
                }
            }
            loadPlaylists();
        }
    }

    /**
     * Load playlists and show them on the view.
     */
    private void loadPlaylists() {
        // Sort field and direction come from saved preferences, and the whole list is handed to
        // the view each time.
        List<Playlist> playlists = dao.getPlaylistList(AppPreferences.getPlaylistSortBy(context), AppPreferences.isPlaylistSortAscending(context), false);
        getView().showPlaylists(playlists);
    }

    /**
     * Add song to playlist in database.
     *
     * @param song         Song to be added
     * @param playlistName Playlist name
     */
    public void addSongToPlaylist(Song song, String playlistName) {
        // Null arguments or an unknown playlist name end the call with no toast.
        if (song == null || playlistName == null) return;
        Playlist playlist = dao.getPlaylistByName(playlistName);
        if (playlist != null) {
            if (!dao.isExistSongInPlayList(song.getId(), playlist.getId())) {
                JoinSongWithPlayList join = new JoinSongWithPlayList();
                join.setSongId(song.getId());
                join.setPlaylistId(playlist.getId());
                // The new song goes after the current last entry: with the largest stored pos at
                // 4, the join gets pos 5.
                join.setPos(dao.getMaxPosOfPlaylist(playlist.getId()) + 1);
                dao.saveJoin(join);
                UiUtils.showToast(context, R.string.msg_added_song_to_playlist);
            } else {
                UiUtils.showToast(context, R.string.msg_song_exist_in_playlist);
            }
        }
    }

    /**
     * Create new playlist.
     *
     * @param playlistName Playlist name
     */
    public void createPlaylist(String playlistName) {
        // Nothing here checks for an existing name; playlistExists is the separate lookup by name.
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        // New playlists start with manual song order and the ascending flag set to 1.
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        dao.savePlayList(playlist);
    }

    /**
     * Check if playlist exist.
     *
     * @param playlistName Playlist name
     * @return boolean
     */
    public boolean playlistExists(String playlistName) {
        Playlist playlist = dao.getPlaylistByName(playlistName);
        return playlist != null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Both a change to the set of playlists and a change inside one playlist reload the full
        // list.
        if (event.getType() == MusicEvent.PLAYLIST_LIST_CHANGED) {
            loadPlaylists();
        } else if (event.getType() == MusicEvent.PLAYLIST_CHANGED) {
            loadPlaylists();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSettingEvent(EventMessage message) {
        if (message.getType() == MusicEvent.BACKGROUND_CHANGED) {
            if (getView() != null) {
                // The first argument is cast from Object, so it must be a boxed Integer. It goes
                // through the same index-then-resource-id mapping as applyBackground, but
                // playlists are not reloaded.
                int bg = (int) message.getArgs()[0];
                if (bg >= 0 && bg < BackgroundPresets.presets.length ) {
                    getView().setBackground(BackgroundPresets.presets[bg]);
                } else {
                    List<Integer> bgList = new ArrayList<>();
                    bgList.add(com.utility.R.drawable.avd_show_password);
                    bgList.add(R.drawable.bg12);
                    bgList.add(R.drawable.bg13);
                    bgList.add(R.drawable.bg14);
                    bgList.add(R.drawable.bg2);
                    bgList.add(R.drawable.bg3);
                    bgList.add(R.drawable.bg4);
                    bgList.add(R.drawable.bg5);
                    bgList.add(R.drawable.bg6);
                    bgList.add(R.drawable.back);
                    bgList.add(R.drawable.background);
                    bgList.add(R.drawable.bg1);
                    bgList.add(R.drawable.bg10);

                    int position = bgList.indexOf(bg);
                    if (position >= 0 && position < BackgroundPresets.presets.length ) {
                        getView().setBackground(BackgroundPresets.presets[position]);
                    } else {
                        getView().setBackground(R.drawable.bg5);
                    }
                }

            }
        }
    }
}
