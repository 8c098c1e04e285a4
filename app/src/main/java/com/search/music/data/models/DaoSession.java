/*
 * Builds, from the master's per-DAO configs, one DAO per table for a single session and registers
 * each under its entity class, so generic session calls on an entity reach the matching DAO. Each
 * config is cloned before its identity scope is set, so the scope type and cached entities belong
 * to this session and not to the shared map. clear drops those caches, and the getters hand the
 * DAOs to callers.
 */
package com.search.music.data.models;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity for a database connection. Hand-written in greenDAO 3.3.0's generated
 * form (no generator runs in this build).
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig audioBookDaoConfig;
    private final DaoConfig folderDaoConfig;
    private final DaoConfig historyDaoConfig;
    private final DaoConfig joinSongWithPlayListDaoConfig;
    private final DaoConfig playedPositionDaoConfig;
    private final DaoConfig playlistDaoConfig;
    private final DaoConfig songDaoConfig;

    private final AudioBookDao audioBookDao;
    private final FolderDao folderDao;
    private final HistoryDao historyDao;
    private final JoinSongWithPlayListDao joinSongWithPlayListDao;
    private final PlayedPositionDao playedPositionDao;
    private final PlaylistDao playlistDao;
    private final SongDao songDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for this DAO class, as DaoMaster registers all seven; a
        // missing entry would give null and fail on clone.
        audioBookDaoConfig = daoConfigMap.get(AudioBookDao.class).clone();
        // With a Session scope type, entities loaded through this DAO are cached by key; with
        // None, no cache is kept.
        audioBookDaoConfig.initIdentityScope(type);

        folderDaoConfig = daoConfigMap.get(FolderDao.class).clone();
        folderDaoConfig.initIdentityScope(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        joinSongWithPlayListDaoConfig = daoConfigMap.get(JoinSongWithPlayListDao.class).clone();
        joinSongWithPlayListDaoConfig.initIdentityScope(type);

        playedPositionDaoConfig = daoConfigMap.get(PlayedPositionDao.class).clone();
        playedPositionDaoConfig.initIdentityScope(type);

        playlistDaoConfig = daoConfigMap.get(PlaylistDao.class).clone();
        playlistDaoConfig.initIdentityScope(type);

        songDaoConfig = daoConfigMap.get(SongDao.class).clone();
        songDaoConfig.initIdentityScope(type);

        // DAOs get the cloned configs, so the identity scopes set above are the ones they use; the
        // session is passed so DAOs such as FolderDao can attach it to loaded entities.
        audioBookDao = new AudioBookDao(audioBookDaoConfig, this);
        folderDao = new FolderDao(folderDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);
        joinSongWithPlayListDao = new JoinSongWithPlayListDao(joinSongWithPlayListDaoConfig, this);
        playedPositionDao = new PlayedPositionDao(playedPositionDaoConfig, this);
        playlistDao = new PlaylistDao(playlistDaoConfig, this);
        songDao = new SongDao(songDaoConfig, this);

        // Maps each entity class to its DAO, letting session-level calls such as insert or load
        // pick the right DAO from the object's class.
        registerDao(AudioBook.class, audioBookDao);
        registerDao(Folder.class, folderDao);
        registerDao(History.class, historyDao);
        registerDao(JoinSongWithPlayList.class, joinSongWithPlayListDao);
        registerDao(PlayedPosition.class, playedPositionDao);
        registerDao(Playlist.class, playlistDao);
        registerDao(Song.class, songDao);
    }

    /**
     * Empties every cached entity of this session, so the next load reads rows from the database
     * instead of returning objects changed or deleted elsewhere.
     */
    public void clear() {
        audioBookDaoConfig.clearIdentityScope();
        folderDaoConfig.clearIdentityScope();
        historyDaoConfig.clearIdentityScope();
        joinSongWithPlayListDaoConfig.clearIdentityScope();
        playedPositionDaoConfig.clearIdentityScope();
        playlistDaoConfig.clearIdentityScope();
        songDaoConfig.clearIdentityScope();
    }

    public AudioBookDao getAudioBookDao() {
        return audioBookDao;
    }

    public FolderDao getFolderDao() {
        return folderDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public JoinSongWithPlayListDao getJoinSongWithPlayListDao() {
        return joinSongWithPlayListDao;
    }

    public PlayedPositionDao getPlayedPositionDao() {
        return playedPositionDao;
    }

    public PlaylistDao getPlaylistDao() {
        return playlistDao;
    }

    public SongDao getSongDao() {
        return songDao;
    }

}
