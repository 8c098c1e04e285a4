package com.search.music.data.models;

import com.search.music.BaseApplication;
import com.search.music.ui.settings.AlphabetSettings;
import com.sound.music.mp3.musicplayer.R;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.JoinEntity;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.Transient;

import java.util.List;

/**
 * A user playlist or the favorites list (table PLAYLIST), greenDAO 3.3.0 entity in its generated
 * form. Its songs are reached through JoinSongWithPlayList. The system lists (recently played,
 * most played, recently added) are built in memory with the negative ids -1, -2 and -3.
 */
@Entity
public class Playlist {

    @Id(autoincrement = true)
    private Long id;
    /** For favorites: the tab title plus the creation time in milliseconds. */
    private String playlistName;
    private boolean favorite;
    private long created;
    private long modified;
    /** A SongSort type. */
    private int sortType;
    /** 1 means ascending. */
    private int isSortAsc;

    @ToMany
    @JoinEntity(entity = JoinSongWithPlayList.class, sourceProperty = "playlistId", targetProperty = "songId")
    private List<Song> songList;

    @Transient
    private int noOfTracks;
    @Transient
    private Song songAvatar;

    /** Used for active entity operations. */
    private transient DaoSession daoSession;

    public Playlist(Long id, String playlistName, boolean favorite, long created, long modified, int sortType, int isSortAsc) {
        this.id = id;
        this.playlistName = playlistName;
        this.favorite = favorite;
        this.created = created;
        this.modified = modified;
        this.sortType = sortType;
        this.isSortAsc = isSortAsc;
    }

    public Playlist() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlaylistName() {
        return this.playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public boolean getFavorite() {
        return this.favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public long getCreated() {
        return this.created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return this.modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public int getSortType() {
        return this.sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getIsSortAsc() {
        return this.isSortAsc;
    }

    public void setIsSortAsc(int isSortAsc) {
        this.isSortAsc = isSortAsc;
    }
    public int getNoOfTracks() {
        return this.noOfTracks;
    }

    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public Song getSongAvatar() {
        return this.songAvatar;
    }

    public void setSongAvatar(Song songAvatar) {
        this.songAvatar = songAvatar;
    }

    /** The name shown to the user: favorites show the localized title, not the stored name. */
    public String getShowedPlaylistName() {
        if (favorite) {
            return AlphabetSettings.updateLocale(BaseApplication.appContext).getString(R.string.tab_favorite_title);
        }
        return playlistName;
    }

    /** The songs the playlist shows, as its details screen lists them. */
    public List<Song> getSongShowInPlaylist() {
        return getSongList();
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Song> getSongList() {
        if (songList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SongDao targetDao = daoSession.getSongDao();
            List<Song> songListNew = targetDao._queryPlaylist_SongList(id);
            synchronized (this) {
                if (songList == null) {
                    songList = songListNew;
                }
            }
        }
        return songList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSongList() {
        songList = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
