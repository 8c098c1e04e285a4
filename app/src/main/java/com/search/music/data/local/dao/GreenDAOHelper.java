/*
 * Wraps a greenDAO session as the data layer for songs, folders, audio books, playlists and their
 * song joins, play history and saved play positions. Most public methods first check the session
 * and, when it is absent, fall back to an empty list, null, Song.EMPTY_SONG, false or true
 * depending on the method, so callers must know each fallback. Writes go straight to the DAOs, and
 * many then post a MessageEvent on the default EventBus so listeners reload. Listing methods
 * reread the hide-short-songs preference on every call into one shared field and add a
 * minimum-duration condition from it. Audio books and history are matched to songs by cursor id,
 * playlist joins by the song's primary key.
 */
package com.search.music.data.local.dao;

import android.content.Context;
import android.database.Cursor;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.AudioBookDao;
import com.search.music.data.models.DaoSession;
import com.search.music.data.models.Folder;
import com.search.music.data.models.FolderDao;
import com.search.music.data.models.History;
import com.search.music.data.models.HistoryDao;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.JoinSongWithPlayListDao;
import com.search.music.data.models.PlayedPosition;
import com.search.music.data.models.PlayedPositionDao;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.PlaylistDao;
import com.search.music.data.models.Song;
import com.search.music.data.models.SongDao;
import com.search.music.data.models.sorts.PlaylistSort;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.ui.settings.AlphabetSettings;
import com.search.music.utils.file.SongFileHelper;
import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Holds only the context and the session, so one instance can serve any caller; the one mutable
 * field, durationHideSong, is overwritten by each listing method before use.
 */
public class GreenDAOHelper {

    /**
     * Cap on rows fetched by getSongListInHistory; the result can be shorter because rows whose
     * file is gone are dropped after the query.
     */
    public static final int HISTORY_LIMIT = 80;
    /**
     * Cap on folders returned by getRecentlyFoldersList, applied while reading the cursor rather
     * than in the SQL.
     */
    public static final int RECENT_FOLDER_LIMIT = 20;

    /**
     * Minimum duration last read from preferences, or 0 when hiding is off; listing methods set it
     * before reading it, so its value between calls only reflects the last listing call.
     */
    long durationHideSong = 0;
    /**
     * Every DAO comes from this session; a null session turns most methods into no-ops that return
     * a fallback.
     */
    private DaoSession mDaoSession;
    /**
     * Used to read preferences, load localized strings and delete song files.
     */
    private Context mContext;

    /**
     * Takes both collaborators as given; nothing is opened or validated here, so a null session is
     * accepted and handled later by each method.
     */
    public GreenDAOHelper(Context context, DaoSession daoSession) {
        mContext = context;
        mDaoSession = daoSession;
    }

    /***
     * Save a song
     * @param song
     */
    public void saveSong(Song song) {
        // greenDAO's save inserts when the entity has no key and updates otherwise, so this one
        // call serves both new and known songs.
        if (mDaoSession != null && song != null) {
            SongDao songDao = mDaoSession.getSongDao();
            songDao.save(song);
        }
    }

    public void updateSong(Song song) {
        if (mDaoSession != null && song != null) {
            SongDao songDao = mDaoSession.getSongDao();
            songDao.update(song);
            // Posted only after the update, so listeners that reload the list see the new row.
            EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_LIST_CHANGED));
        }
    }

    public void insertOrReplaceSong(Song song) {
        if (mDaoSession != null && song != null) {
            // The song's folder is resolved from the parent directory of its file path before the
            // row is written, so the stored song carries a folder id that getSongListInFolder and
            // the exclude queries can match.
            File songFile = new File(song.data);
            File parentDir = songFile.getParentFile();
            if (parentDir.exists()) {
                Folder folder = getFolderByPath(parentDir.getPath());
                // No Folder row exists for this directory yet, so one is created from the
                // directory's name, path and last-modified time before its id is read.
                if (folder == null) {
                    folder = new Folder(parentDir.getName(), parentDir.getPath(), parentDir.lastModified());
                    // Saved through the shared helper from DatabaseManager rather than this
                    // instance; saving assigns the id that the next line reads.
                    DatabaseManager.getInstance().getGreenDAOHelper().saveFolder(folder);
                }
                // Skipped when the directory does not exist, which leaves the song's folder id as
                // it was.
                song.setFolderId(folder.getId());
            }

            SongDao songDao = mDaoSession.getSongDao();
            // Clears the song identity scope so insertOrReplace cannot be confused by a cached
            // entity for the same key, and later loads read fresh rows.
            songDao.detachAll();
            songDao.insertOrReplace(song);
            EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_LIST_CHANGED));
        }
    }

    public void updateSongs(List<Song> songList) {
        if (mDaoSession != null && songList != null && !songList.isEmpty()) {
            SongDao songDao = mDaoSession.getSongDao();
            for (Song s : songList) {
                // Each song is updated by its own call rather than in one transaction, and only
                // one list-changed event is posted after all of them.
                songDao.update(s);
            }
            EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_LIST_CHANGED));
        }
    }

    /**
     * Updates only when the stored row still has the given cursorId. A songId with no stored row,
     * or whose row now carries a different cursor id, changes nothing.
     */
    public void updateCphotoSong(long songId, int cursorId, boolean cphoto) {
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            // getSong loads by primary key, which returns null for an unknown id; the cursor id
            // check below then guards against acting on a row that now belongs to another media
            // entry.
            Song song = getSong(songId);

            if (song != null && song.getCursorId() == cursorId) {
                song.setCphoto(cphoto);
                songDao.update(song);
                EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_LIST_CHANGED));
            }
        }
    }

    /***
     * Delete all songs
     */
    public void deleteAllSongs() {
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            // Removes every song row but leaves folders, playlist joins, audio books and history
            // rows untouched.
            songDao.deleteAll();
            EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_LIST_CHANGED));
        }
    }

    /***
     * Delete songs whose files no longer exist
     * @return the deleted songs
     */
    public List<Song> scanAndDeleteMissingSongs() {
        List<Song> deleteSongList = new ArrayList<>();
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            // Goes through getSongList, so when hide-short-songs is on, songs at or below the
            // threshold are neither checked nor deleted here.
            List<Song> songList = getSongList();
            if (songList != null && !songList.isEmpty()) {
                for (Song song : songList) {
                    final File file = new File(song.getData());
                    // A song is dropped when its file path no longer resolves on disk; its
                    // playlist joins and history rows stay in place.
                    if (!file.exists()) {
                        DebugLog.logd("Delete song: " + song.getData());
                        deleteSongList.add(song);
                        // Deleted one row at a time; the same object is returned in the list so
                        // the caller can react to exactly what was removed.
                        songDao.delete(song);
                    }
                }
            }
        }
        return deleteSongList;
    }

    /**
     * Merges freshly scanned songs with rows already stored for the same file path, then writes
     * the whole list in one transaction.
     */
    public void saveSongs(List<Song> songList) {
        if (mDaoSession != null && songList != null && !songList.isEmpty()) {
            SongDao songDao = mDaoSession.getSongDao();
            for (Song song : songList) {
                try {
                    if (song == null) {
                        continue;
                    }
                    // Matches on the data path; a null result means the file is new and the
                    // scanned values are kept as they are.
                    Song checkSong = getSongByPath(song.getData());
                    if (checkSong != null) {
                        // User edits survive a rescan: the stored exclude-only-from-song-list
                        // flag, tags and cover flag replace the scanned values.
                        song.setExcludeOnlySongList(checkSong.getExcludeOnlySongList());
                        // Exclusion is sticky: a scanned song with exclude false takes true from a
                        // stored row with true, while a stored false never clears a scanned true.
                        if (!song.getExclude() && checkSong.getExclude()) {
                            song.setExclude(checkSong.getExclude());
                        }
                        song.setAlbumName(checkSong.getAlbumName());
                        song.setArtistName(checkSong.getArtistName());
                        // Copying the stored primary key makes saveInTx update that row instead of
                        // inserting a duplicate for the same path.
                        song.setId(checkSong.getId());
                        song.setCphoto(checkSong.getCphoto());
                        song.setTitle(checkSong.getTitle());
                        song.setYear(checkSong.getYear());
                        song.setTrackNumber(checkSong.getTrackNumber());
                    }
                } catch (Exception e) {
                    // A failure merging one song is logged and that song is still saved with
                    // whatever fields were already set.
                    DebugLog.loge(e);
                }
            }
            // Runs even when every element was skipped by the null check, so the list passed to
            // saveInTx must not contain nulls.
            songDao.saveInTx(songList);
        }
    }

    public Song getSong(long songId) {
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            // load returns null when no row has this id; Song.EMPTY_SONG is returned only when
            // there is no session.
            return songDao.load(songId);
        }
        return Song.EMPTY_SONG;
    }

    /**
     * Returns null when a session exists but no row has this path, and Song.EMPTY_SONG when there
     * is no session, the path is empty or the query throws, so callers should check both.
     */
    public Song getSongByPath(String path) {
        if (mDaoSession != null && path != null && !path.isEmpty()) {
            SongDao songDao = mDaoSession.getSongDao();
            try {
                // limit(1) keeps unique() from throwing when several rows share the same path.
                QueryBuilder<Song> queryBuilder = songDao.queryBuilder().limit(1);
                return queryBuilder.where(SongDao.Properties.Data.eq(path)).build().unique();
            } catch (Exception ignored) {

            }
        }
        return Song.EMPTY_SONG;
    }

    /**
     * Same lookup as getSongByPath but by cursor id, with the same split between a null result and
     * Song.EMPTY_SONG.
     */
    public Song getSongByCursorId(int cursorId) {
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            try {
                QueryBuilder<Song> queryBuilder = songDao.queryBuilder().limit(1);
                return queryBuilder.where(SongDao.Properties.CursorId.eq(cursorId)).build().unique();
            } catch (Exception ignored) {

            }
        }
        return Song.EMPTY_SONG;
    }


    /**
     * Save
     *
     * @param audioBook
     */
    public void saveAudioBook(AudioBook audioBook) {
        if (mDaoSession != null && audioBook != null) {
            AudioBookDao audioBookDao = mDaoSession.getAudioBookDao();
            // Insert or update depending on whether the audio book already has a key.
            audioBookDao.save(audioBook);
        }
    }

    public void updateAudioBook(AudioBook audioBook) {
        if (mDaoSession != null && audioBook != null) {
            AudioBookDao audioBookDao = mDaoSession.getAudioBookDao();
            audioBookDao.update(audioBook);
        }
    }

    /**
     * Save list
     *
     * @param audioBookList
     */
    public void saveAudioBooks(List<AudioBook> audioBookList) {
        if (mDaoSession != null && audioBookList != null && !audioBookList.isEmpty()) {
            AudioBookDao audioBookDao = mDaoSession.getAudioBookDao();
            audioBookDao.saveInTx(audioBookList);
        }
        // Posted even when the session is missing or the list is empty, so listeners reload
        // regardless of whether anything was written.
        EventBus.getDefault().post(new MessageEvent(MusicEvent.AUDIO_BOOK_LIST_CHANGED));
    }

    /***
     * Delete an audio book
     * @param audioBook
     */
    public void deleteAudioBook(AudioBook audioBook) {
        if (mDaoSession != null && audioBook != null) {
            AudioBookDao audioBookDao = mDaoSession.getAudioBookDao();
            audioBookDao.delete(audioBook);
        }
    }

    /**
     * The parameter is the track id stored on the audio book, which the join in
     * getAllSongsInAudioBook matches against a song's cursor id.
     */
    public void removeSongInAudioBook(long trackId) {
        if (mDaoSession != null) {
            // A null from this lookup means the track is not an audio book; the delete below is
            // then called with that null.
            AudioBook audioBook = getAnAudioBook(trackId);
            AudioBookDao audioBookDao = mDaoSession.getAudioBookDao();
            audioBookDao.delete(audioBook);
            EventBus.getDefault().post(new MessageEvent(MusicEvent.AUDIO_BOOK_LIST_CHANGED));
        }
    }

    public void deleteAudioBooks(List<AudioBook> audioBooks) {
        if (mDaoSession != null && audioBooks != null && !audioBooks.isEmpty()) {
            AudioBookDao audioBookDao = mDaoSession.getAudioBookDao();
            for (AudioBook audioBook : audioBooks) {
                // Deleted one by one without a transaction and without posting an event.
                audioBookDao.delete(audioBook);
            }
        }
    }

    /***
     * Get audio books ordered by Order
     */
    public List<AudioBook> getAudioBooks() {
        if (mDaoSession != null) {
            // Order is the position written by saveSongOrderInAudioBook, so this returns the books
            // in their manual order.
            return mDaoSession.getAudioBookDao().queryBuilder().orderAsc(AudioBookDao.Properties.Order).list();
        }
        return new ArrayList<>();
    }

    /***
     * Get the audio book of a track
     */
    public AudioBook getAnAudioBook(long id) {
        if (mDaoSession != null) {
            QueryBuilder<AudioBook> queryBuilder = mDaoSession.getAudioBookDao().queryBuilder();
            // unique() throws if more than one audio book shares this track id.
            return queryBuilder.where(AudioBookDao.Properties.TrackId.eq(id)).build().unique();
        }
        return null;
    }

    /**
     * Writes each song's index in the given list as the Order of its audio book, for example songs
     * with cursor ids 7 and 3 give the book for 7 order 0 and the book for 3 order 1.
     */
    public void saveSongOrderInAudioBook(List<Song> songs) {
        if (mDaoSession != null) {
            AudioBookDao audioBookDao = mDaoSession.getAudioBookDao();
            List<AudioBook> audioBooks = audioBookDao.queryBuilder().list();
            // Nothing to reorder, so the songs list is never read.
            if (audioBooks == null || audioBooks.isEmpty()) {
                return;
            }
            /*Build map key = song cursor id and value = pos*/
            Map<Long, Integer> songIdAndPos = new HashMap<>();
            for (int i = 0; i < songs.size(); i++) {
                // Keyed by cursor id widened to long so it compares with AudioBook.getTrackId.
                songIdAndPos.put((long) songs.get(i).getCursorId(), i);
            }
            /*Loop for update order of each AudioBook*/
            for (AudioBook audioBook : audioBooks) {
                Integer posInPlaylist = songIdAndPos.get(audioBook.getTrackId());
                // Audio books whose track is missing from the list keep their previous order.
                if (posInPlaylist != null) {
                    audioBook.setOrder(posInPlaylist);
                }
            }
            // All audio books are written back in one transaction, including those left unchanged.
            audioBookDao.updateInTx(audioBooks);
        }

    }


    /**
     * Reads the highest Order by sorting all audio books descending and taking the first; an empty
     * table gives 0.
     */
    public int getMaxPosOfAudioBook() {
        AudioBookDao audioBookDao = mDaoSession.getAudioBookDao();

        List<AudioBook> audioBooks = audioBookDao.queryBuilder().orderDesc(AudioBookDao.Properties.Order).list();
        return audioBooks != null && audioBooks.size() > 0 ? audioBooks.get(0).getOrder() : 0;
    }

    /***
     * Get list of Songs in audio books by Sort
     * @param songSort
     * @param isSortAsc
     */
    public List<Song> getAllSongsInAudioBook(SongSort songSort, boolean isSortAsc) {

        if (mDaoSession != null) {
            /*Get sort type*/
            if (songSort == null) {
                songSort = SongSort.NAME;
            }
            // MANUAL maps to no property here and is handled through the joined Order column
            // below; any sort not listed leaves the result unordered.
            Property type = null;
            if (songSort == SongSort.NAME) {
                type = SongDao.Properties.Title;
            } else if (songSort == SongSort.ALBUM) {
                type = SongDao.Properties.AlbumName;
            } else if (songSort == SongSort.ARTIST) {
                type = SongDao.Properties.ArtistName;
            } else if (songSort == SongSort.DURATION) {
                type = SongDao.Properties.Duration;
            } else if (songSort == SongSort.DATE_MODIFIED) {
                type = SongDao.Properties.DateModified;
            }
            /*Perform join Song to AudioBook*/
            List<AudioBook> audioBooks = getAudioBooks();
            // Without audio books the join would return nothing, so the song query is skipped.
            if (audioBooks == null || audioBooks.isEmpty()) {
                return new ArrayList<>();
            }

            QueryBuilder<Song> queryBuilder = mDaoSession.getSongDao().queryBuilder().preferLocalizedStringOrder();
            // Joins Song.CursorId to AudioBook.TrackId, so a song is listed once for each audio
            // book row pointing at its cursor id.
            Join join = queryBuilder.join(SongDao.Properties.CursorId, AudioBook.class, AudioBookDao.Properties.TrackId);

            if (songSort == SongSort.MANUAL) {
                // Builds a quoted column reference with the join's table alias, because the Order
                // column lives on the joined table and orderRaw takes raw SQL.
                String columnName = join.getTablePrefix() + "." + "\"" + AudioBookDao.Properties.Order.columnName + "\" ";
                if (isSortAsc) {
                    queryBuilder.orderRaw(columnName + "ASC");
                } else {
                    queryBuilder.orderRaw(columnName + "DESC");
                }
            } else {
                if (type != null) {
                    if (isSortAsc) {
                        queryBuilder.orderAsc(type);
                    } else {
                        queryBuilder.orderDesc(type);
                    }
                }
            }

            List<Song> songList = queryBuilder.build().list();
            if (songList == null || songList.size() <= 0) {
                // No song matched any audio book, so every audio book row is treated as stale and
                // removed.
                mDaoSession.getAudioBookDao().deleteAll();
                return new ArrayList<>();
            }
            /*Remove audio books whose song no longer exists in Song table*/
            AudioBookDao audioBookDao = mDaoSession.getAudioBookDao();
            // Prunes audio books whose track id matches no listed song, both from the database and
            // from the in-memory list used for the map below.
            Iterator<AudioBook> audioBookIterator = audioBooks.iterator();
            while (audioBookIterator.hasNext()) {
                AudioBook audioBook = audioBookIterator.next();
                boolean isExist = false;
                for (Song song : songList) {
                    // Compares the long track id with the song's int cursor id, which Java widens
                    // to long.
                    if (audioBook.getTrackId() == song.cursorId) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    audioBookIterator.remove();
                    audioBookDao.delete(audioBook);
                }
            }
            /*Convert to Map*/
            Map<Long, AudioBook> mapPosInPlaylist = new HashMap<>();
            for (AudioBook audioBook : audioBooks) {
                mapPosInPlaylist.put(audioBook.getTrackId(), audioBook);
            }
            /*Set position and audio book flag on each song*/
            for (Song song : songList) {
                AudioBook audioBook = mapPosInPlaylist.get((long) song.getCursorId());
                if (audioBook != null) {
                    // A song with no audio book left in the map gets position 0.
                    song.setPosInPlaylist(audioBook.getOrder());
                } else {
                    song.setPosInPlaylist(0);
                }
                // Every returned song is flagged as coming from the audio book list, whatever its
                // position.
                song.setFromAudioBook(true);
            }

            return songList;
        }

        return new ArrayList<>();
    }

    public void updateSongInAudioBookPosition(long trackId, long seekPos) {
        if (mDaoSession != null) {
            // Looked up by track id; the audio book must exist because its seek position is set
            // without a null check.
            AudioBook audioBook = getAnAudioBook(trackId);
            audioBook.setSeekPos(seekPos);
            AudioBookDao audioBookDao = mDaoSession.getAudioBookDao();
            audioBookDao.update(audioBook);
            EventBus.getDefault().post(new MessageEvent(MusicEvent.AUDIO_BOOK_LIST_CHANGED));
        }
    }

    /***
     * Get Folder by path
     * @param path
     */
    public Folder getFolderByPath(String path) {
        if (mDaoSession != null && path != null && !path.isEmpty()) {
            FolderDao folderDao = mDaoSession.getFolderDao();
            try {
                QueryBuilder<Folder> queryBuilder = folderDao.queryBuilder().limit(1);
                // limit(1) prevents unique() from throwing on duplicate paths; any query failure
                // is turned into null, same as not found.
                return queryBuilder.where(FolderDao.Properties.Path.eq(path)).build().unique();
            } catch (Exception ign) {
                return null;
            }
        }
        return null;
    }

    /***
     * Get exclude list
     */
    public List<Folder> getExcludeFolder() {
        if (mDaoSession != null) {
            QueryBuilder<Folder> folderBuilder = mDaoSession.getFolderDao().queryBuilder().preferLocalizedStringOrder();
            // A folder appears once it has at least one excluded song; distinct collapses the join
            // to one row per folder.
            folderBuilder.join(Song.class, SongDao.Properties.FolderId).where(SongDao.Properties.Exclude.eq(true));
            return folderBuilder.distinct().list();
        }
        return new ArrayList<>();
    }

    /***
     * Check folder was excluded
     * @param idFolder
     */
    public boolean isExcludeFolder(long idFolder) {
        if (mDaoSession != null) {
            QueryBuilder<Folder> folderBuilder = mDaoSession.getFolderDao().queryBuilder().preferLocalizedStringOrder();
            // Both conditions apply to the joined songs, so this is true when the given folder has
            // at least one excluded song.
            folderBuilder.join(Song.class, SongDao.Properties.FolderId).where(SongDao.Properties.Exclude.eq(true), SongDao.Properties.FolderId.eq(idFolder));
            int size = folderBuilder.distinct().list().size();
            return size > 0;
        }
        return false;
    }

    /***
     * Get included list
     */
    public List<Folder> getIncludeFolder() {
        if (mDaoSession != null) {
            QueryBuilder<Folder> folderBuilder = mDaoSession.getFolderDao().queryBuilder().preferLocalizedStringOrder();
            // Folders with at least one non-excluded song; a folder with mixed songs appears here
            // and in getExcludeFolder.
            folderBuilder.join(Song.class, SongDao.Properties.FolderId).where(SongDao.Properties.Exclude.eq(false));
            return folderBuilder.distinct().list();
        }
        return new ArrayList<>();
    }

    /***
     * Exclude folder
     * @param folder
     */
    public void excludeFolder(Folder folder, boolean exclude) {
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            QueryBuilder<Song> songQueryBuilder = songDao.queryBuilder().preferLocalizedStringOrder();
            // Selects every song stored with this folder's id, whatever its current exclude state.
            songQueryBuilder.where(SongDao.Properties.FolderId.eq(folder.getId()));
            List<Song> listSongs = songQueryBuilder.build().list();
            for (Song song : listSongs) {
                song.setExclude(exclude);
            }
            // One transaction for all songs, followed by a single list-changed event.
            songDao.updateInTx(listSongs);
            EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_LIST_CHANGED));
        }
    }

    /***
     * Exclude folders
     * @param folders
     */
    public void excludeFolders(List<Folder> folders, boolean exclude) {
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            List<Long> folderIds = new ArrayList<>();
            for (Folder folder : folders) {
                folderIds.add(folder.getId());
            }
            QueryBuilder<Song> songQueryBuilder = songDao.queryBuilder().preferLocalizedStringOrder();
            // An IN condition over all folder ids loads the songs of every folder in one query.
            songQueryBuilder.where(SongDao.Properties.FolderId.in(folderIds));
            List<Song> listSongs = songQueryBuilder.build().list();
            for (Song song : listSongs) {
                song.setExclude(exclude);
            }
            songDao.updateInTx(listSongs);
            EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_LIST_CHANGED));
        }
    }

    /**
     * Lists all songs by title, including excluded ones; when hide-short-songs is on, only songs
     * longer than the stored duration are returned.
     */
    public List<Song> getSongList() {
        if (AppPreferences.isOnOffHideSong(mContext)) {
            durationHideSong = AppPreferences.getDurationHideSong(mContext);
        } else {
            durationHideSong = 0;
        }
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            // A threshold of 0 means no duration filter at all, so songs with duration 0 are
            // listed here.
            if (durationHideSong == 0) {
                return songDao.queryBuilder().preferLocalizedStringOrder().orderAsc(SongDao.Properties.Title).build().list();
            } else {
                return songDao.queryBuilder().preferLocalizedStringOrder().where(SongDao.Properties.Duration.gt(durationHideSong)).orderAsc(SongDao.Properties.Title).build().list();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Ignores the preference and always drops songs whose duration is 0 or less, excluded songs
     * included.
     */
    public List<Song> getSongListDontHideShort() {
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            return songDao.queryBuilder().preferLocalizedStringOrder().where(SongDao.Properties.Duration.gt(0L)).orderAsc(SongDao.Properties.Title).build().list();
        }
        return new ArrayList<>();
    }

    public List<Song> getSongListByDurationDesc() {
        if (AppPreferences.isOnOffHideSong(mContext)) {
            durationHideSong = AppPreferences.getDurationHideSong(mContext);
        } else {
            durationHideSong = 0;
        }
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            // Unlike the other list queries, the Duration condition is applied here even when
            // durationHideSong is 0.
            return songDao.queryBuilder().preferLocalizedStringOrder().where(SongDao.Properties.Duration.gt(durationHideSong)).orderDesc(SongDao.Properties.Duration).build().list();
        }
        return new ArrayList<>();
    }

    /***
     * Exclude songs
     * @param listSongs
     */
    public void excludeSongs(List<Song> listSongs, boolean onlySongList) {
        if (mDaoSession != null && listSongs != null && !listSongs.isEmpty()) {
            SongDao songDao = mDaoSession.getSongDao();
            for (Song song : listSongs) {
                // Marks each song excluded and records whether exclusion applies only to the song
                // list.
                song.setExclude(true);
                song.setExcludeOnlySongList(onlySongList);
            }
            // saveInTx inserts songs that have no key yet, unlike includeSongs, which only updates
            // existing rows.
            songDao.saveInTx(listSongs);
            EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_LIST_CHANGED));
        }
    }

    /***
     * Include songs
     * @param listSongs
     */
    public void includeSongs(List<Song> listSongs) {
        if (mDaoSession != null && listSongs != null && !listSongs.isEmpty()) {
            SongDao songDao = mDaoSession.getSongDao();
            for (Song song : listSongs) {
                // Both flags are cleared, so a song excluded only from the song list becomes fully
                // included too.
                song.setExclude(false);
                song.setExcludeOnlySongList(false);
            }
            songDao.updateInTx(listSongs);
            EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_LIST_CHANGED));
        }
    }

    /***
     * Get list of Songs by Sort
     * @param songSort
     * @param isSortAsc
     */
    public List<Song> getSongList(SongSort songSort, boolean isSortAsc) {
        if (AppPreferences.isOnOffHideSong(mContext)) {
            durationHideSong = AppPreferences.getDurationHideSong(mContext);
        } else {
            durationHideSong = 0;
        }
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            if (songSort == null) {
                songSort = SongSort.NAME;
            }

            Property type = null;
            // NAME, ALBUM, ARTIST, DURATION and DATE_MODIFIED map to a column; any other sort,
            // MANUAL included, leaves type null and the list unordered.
            if (songSort == SongSort.NAME) {
                type = SongDao.Properties.Title;
            } else if (songSort == SongSort.ALBUM) {
                type = SongDao.Properties.AlbumName;
            } else if (songSort == SongSort.ARTIST) {
                type = SongDao.Properties.ArtistName;
            } else if (songSort == SongSort.DURATION) {
                type = SongDao.Properties.Duration;
            } else if (songSort == SongSort.DATE_MODIFIED) {
                type = SongDao.Properties.DateModified;
            }

            QueryBuilder<Song> queryBuilder;
            if (durationHideSong == 0) {
                // Only songs with Exclude false are listed, with the duration threshold added when
                // durationHideSong is not 0.
                queryBuilder = songDao.queryBuilder().preferLocalizedStringOrder().where(SongDao.Properties.Exclude.eq(false));
            } else {
                queryBuilder = songDao.queryBuilder().preferLocalizedStringOrder().where(SongDao.Properties.Exclude.eq(false), SongDao.Properties.Duration.gt(durationHideSong));
            }
            // isSortAsc picks ascending or descending only when a column was chosen.
            if (type != null && isSortAsc) {
                queryBuilder.orderAsc(type);
            } else if (type != null) {
                queryBuilder.orderDesc(type);
            }
            return queryBuilder.build().list();
        }
        return new ArrayList<>();
    }

    /***
     * Get list of exclude songs by Sort
     * @param songSort
     * @param isSortAsc
     */
    public List<Song> getExcludeSongList(SongSort songSort, boolean isSortAsc) {
        // Lists only excluded songs and applies no duration threshold, so short songs that are
        // hidden elsewhere still show here.
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            if (songSort == null) {
                songSort = SongSort.NAME;
            }
            Property type = null;
            if (songSort == SongSort.NAME) {
                type = SongDao.Properties.Title;
            } else if (songSort == SongSort.ALBUM) {
                type = SongDao.Properties.AlbumName;
            } else if (songSort == SongSort.ARTIST) {
                type = SongDao.Properties.ArtistName;
            } else if (songSort == SongSort.DURATION) {
                type = SongDao.Properties.Duration;
            } else if (songSort == SongSort.DATE_MODIFIED) {
                type = SongDao.Properties.DateModified;
            }

            // Built without preferLocalizedStringOrder, so text columns use the database's default
            // collation here.
            QueryBuilder<Song> queryBuilder = songDao.queryBuilder().where(SongDao.Properties.Exclude.eq(true));
            if (type != null && isSortAsc) {
                queryBuilder.orderAsc(type);
            } else if (type != null) {
                queryBuilder.orderDesc(type);
            }
            return queryBuilder.build().list();
        }
        return new ArrayList<>();
    }

    /***
     * Get list of Songs in Folder
     * @param isSortAsc
     * @param songSort
     * @param idFolder
     */
    public List<Song> getSongListInFolder(Long idFolder, SongSort songSort, boolean isSortAsc) {
        if (AppPreferences.isOnOffHideSong(mContext)) {
            durationHideSong = AppPreferences.getDurationHideSong(mContext);
        } else {
            durationHideSong = 0;
        }
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            // Clears cached song entities so rows changed by raw updates elsewhere are read fresh.
            songDao.detachAll();
            if (songSort == null) {
                songSort = SongSort.NAME;
            }
            Property type = null;
            if (songSort == SongSort.NAME) {
                type = SongDao.Properties.Title;
            } else if (songSort == SongSort.ALBUM) {
                type = SongDao.Properties.AlbumName;
            } else if (songSort == SongSort.ARTIST) {
                type = SongDao.Properties.ArtistName;
            } else if (songSort == SongSort.DURATION) {
                type = SongDao.Properties.Duration;
            } else if (songSort == SongSort.DATE_MODIFIED) {
                type = SongDao.Properties.DateModified;
            }  else if (songSort == SongSort.ORDER_IN_ALBUM) {
                // ORDER_IN_ALBUM is accepted for folder lists and orders by track number.
                type = SongDao.Properties.TrackNumber;
            }
            QueryBuilder<Song> queryBuilder = songDao.queryBuilder().preferLocalizedStringOrder();
            if (durationHideSong == 0) {
                // idFolder is compared as given, so a null id matches no folder.
                queryBuilder.where(SongDao.Properties.FolderId.eq(idFolder));
            } else {
                queryBuilder.where(SongDao.Properties.FolderId.eq(idFolder), SongDao.Properties.Duration.gt(durationHideSong));
            }

            if (type != null && isSortAsc) {
                queryBuilder.orderAsc(type);
            } else if (type != null) {
                queryBuilder.orderDesc(type);
            }

            return queryBuilder.build().list();
        }
        return new ArrayList<>();
    }


    /***
     * Get list of Songs in album
     * @param isSortAsc
     * @param songSort
     * @param albumName
     */
    public List<Song> getSongListInAlbum(String albumName, SongSort songSort, boolean isSortAsc) {
        if (AppPreferences.isOnOffHideSong(mContext)) {
            durationHideSong = AppPreferences.getDurationHideSong(mContext);
        } else {
            durationHideSong = 0;
        }
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            // Every song shares the album here, so an ALBUM sort would be meaningless and is
            // replaced by NAME.
            if (songSort == null || songSort == SongSort.ALBUM) {
                songSort = SongSort.NAME;
            }
            Property type = null;
            if (songSort == SongSort.NAME) {
                type = SongDao.Properties.Title;
            } else if (songSort == SongSort.ALBUM) {
                type = SongDao.Properties.AlbumName;
            } else if (songSort == SongSort.ARTIST) {
                type = SongDao.Properties.ArtistName;
            } else if (songSort == SongSort.DURATION) {
                type = SongDao.Properties.Duration;
            } else if (songSort == SongSort.DATE_MODIFIED) {
                type = SongDao.Properties.DateModified;
            }else if (songSort == SongSort.ORDER_IN_ALBUM) {
                type = SongDao.Properties.TrackNumber;
            }

            QueryBuilder<Song> queryBuilder = songDao.queryBuilder().preferLocalizedStringOrder();
            if (durationHideSong == 0) {
                // The hide threshold is added as a second condition only when it is not 0.
                queryBuilder.where(SongDao.Properties.AlbumName.eq(albumName));
            } else {
                queryBuilder.where(SongDao.Properties.AlbumName.eq(albumName), SongDao.Properties.Duration.gt(durationHideSong));
            }

            if (type != null && isSortAsc) {
                queryBuilder.orderAsc(type);
            } else if (type != null) {
                queryBuilder.orderDesc(type);
            }

            return queryBuilder.build().list();
        }
        return new ArrayList<>();
    }

    /***
     * Get a Song of a Playlist
     * @param playlistId
     */
    public Song getASongOfPlaylist(Long playlistId) {
        if (mDaoSession != null) {
            // Takes one song of the playlist without any ORDER BY, so which song comes back
            // depends on the database.
            QueryBuilder<Song> queryBuilder = mDaoSession.getSongDao().queryBuilder().preferLocalizedStringOrder().limit(1);
            // Joins the song's primary key to the join table's SongId, unlike audio books and
            // history, which use the cursor id.
            queryBuilder.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                    .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));
            return queryBuilder.build().unique();
        }
        return null;
    }

    /***
     * Get list of Songs of a Playlist
     * @param playlistId
     * @param songSort
     * @param isSortAsc
     */
    public List<Song> getSongListOfPlaylist(Long playlistId, SongSort songSort, boolean isSortAsc) {
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            if (songSort == null) {
                songSort = SongSort.NAME;
            }
            Property type = null;
            if (songSort == SongSort.NAME) {
                type = SongDao.Properties.Title;
            } else if (songSort == SongSort.ALBUM) {
                type = SongDao.Properties.AlbumName;
            } else if (songSort == SongSort.ARTIST) {
                type = SongDao.Properties.ArtistName;
            } else if (songSort == SongSort.DURATION) {
                type = SongDao.Properties.Duration;
            } else if (songSort == SongSort.DATE_MODIFIED) {
                type = SongDao.Properties.DateModified;
            }

            QueryBuilder<Song> queryBuilder = songDao.queryBuilder().preferLocalizedStringOrder();
            // Same primary key join as getASongOfPlaylist, restricted to the given playlist.
            Join join = queryBuilder.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                    .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));

            if (songSort == SongSort.MANUAL) {
                // The position column belongs to the join table, so it is referenced through the
                // join's alias in raw SQL.
                String columnName = join.getTablePrefix() + "." + "\"" + JoinSongWithPlayListDao.Properties.Pos.columnName + "\" ";
                if (isSortAsc) {
                    queryBuilder.orderRaw(columnName + "ASC");
                } else {
                    queryBuilder.orderRaw(columnName + "DESC");
                }
            } else {
                if (type != null) {
                    if (isSortAsc) {
                        queryBuilder.orderAsc(type);
                    } else {
                        queryBuilder.orderDesc(type);
                    }
                }
            }

            List<Song> songList = queryBuilder.build().list();
            // For column sorts the songs are returned without posInPlaylist being set here.
            if (songSort != SongSort.MANUAL) {
                return songList;
            }
            // Loaded separately to copy each join's position onto its song, since the joined query
            // returns only Song columns.
            List<JoinSongWithPlayList> joinSongWithPlayLists = mDaoSession.getJoinSongWithPlayListDao().queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                    .list();

            Map<Long, JoinSongWithPlayList> mapPosInPlaylist = new HashMap<>();
            for (JoinSongWithPlayList posInPlaylist : joinSongWithPlayLists) {
                mapPosInPlaylist.put(posInPlaylist.getSongId(), posInPlaylist);
            }

            for (Song song : songList) {
                // Looked up by the song's primary key; a missing entry leaves the song at position
                // 0.
                JoinSongWithPlayList posInPlaylist = mapPosInPlaylist.get(song.getId());
                if (posInPlaylist != null) {
                    song.setPosInPlaylist(posInPlaylist.getPos());
                } else {
                    song.setPosInPlaylist(0);
                }
            }

            return songList;
        }
        return new ArrayList<>();
    }

    /***
     * Get list of Songs in Artist
     * @param isSortAsc
     * @param songSort
     * @param artistName
     */
    public List<Song> getSongListOfArtist(String artistName, SongSort songSort, boolean isSortAsc) {
        if (AppPreferences.isOnOffHideSong(mContext)) {
            durationHideSong = AppPreferences.getDurationHideSong(mContext);
        } else {
            durationHideSong = 0;
        }
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            // Every song shares the artist here, so an ARTIST sort is replaced by NAME.
            if (songSort == null || songSort == SongSort.ARTIST) {
                songSort = SongSort.NAME;
            }
            Property type = null;
            if (songSort == SongSort.NAME) {
                type = SongDao.Properties.Title;
            } else if (songSort == SongSort.ALBUM) {
                type = SongDao.Properties.AlbumName;
            } else if (songSort == SongSort.ARTIST) {
                type = SongDao.Properties.ArtistName;
            } else if (songSort == SongSort.DURATION) {
                type = SongDao.Properties.Duration;
            } else if (songSort == SongSort.DATE_MODIFIED) {
                type = SongDao.Properties.DateModified;
            }else if (songSort == SongSort.ORDER_IN_ALBUM) {
                type = SongDao.Properties.TrackNumber;
            }

            QueryBuilder<Song> queryBuilder = songDao.queryBuilder().preferLocalizedStringOrder();
            if (durationHideSong == 0) {
                queryBuilder.where(SongDao.Properties.ArtistName.eq(artistName));
            } else {
                queryBuilder.where(SongDao.Properties.ArtistName.eq(artistName), SongDao.Properties.Duration.gt(durationHideSong));
            }
            if (type != null && isSortAsc) {
                queryBuilder.orderAsc(type);
            } else if (type != null) {
                queryBuilder.orderDesc(type);
            }
            // With the album sort, songs within the same album then follow track number ascending.
            if (songSort == SongSort.ALBUM) {
                queryBuilder.orderAsc(SongDao.Properties.TrackNumber);
            }
            return queryBuilder.build().list();
        }
        return new ArrayList<>();
    }

    /***
     * Check existed folder
     * @param path
     */
    public boolean isExistFolder(String path) {
        if (mDaoSession != null) {
            FolderDao dao = mDaoSession.getFolderDao();
            QueryBuilder<Folder> builder = dao.queryBuilder()
                    .limit(1)
                    .where(FolderDao.Properties.Path.eq(path));
            Folder folder = builder.build().unique();
            return folder != null;
        }
        // Reports true when there is no session, so callers treat the folder as existing and do
        // not add it.
        return true;
    }

    /**
     * Matches the exact title; with no session it reports true, as isExistFolder does.
     */
    public boolean isExistSongName(String name) {
        if (mDaoSession != null) {
            SongDao dao = mDaoSession.getSongDao();
            QueryBuilder<Song> builder = dao.queryBuilder()
                    .limit(1)
                    .where(SongDao.Properties.Title.eq(name));
            Song song = builder.build().unique();
            return song != null;
        }
        return true;
    }

    /***
     * Delete a Song
     * @param song
     */
    public void deleteSong(Song song) {
        if (mDaoSession != null && song != null) {
            // The id is captured before the delete so the playlist joins can still be removed
            // afterwards.
            long songId = song.getId();
            SongDao songDao = mDaoSession.getSongDao();
            // Only the database row is deleted; the song's file is left on disk, unlike
            // deleteSongs.
            songDao.deleteByKey(song.getId());
            MessageEvent event = new MessageEvent(MusicEvent.SONG_DELETED);
            // The event carries the deleted song's path, album and artist so listeners can drop
            // matching entries without reloading.
            event.setSongData(song.getData());
            event.setAlbumName(song.getAlbumName());
            event.setArtistName(song.getArtistName());
            EventBus.getDefault().post(event);

            // Playlist joins are removed after the event, so listeners may still briefly see the
            // song in playlists.
            deleteJoinPlayListBySongId(songId);
        }
    }

    /***
     * Delete a list songs and list join
     * @param songs
     */
    public void deleteSongs(List<Song> songs) {
        if (mDaoSession != null && songs != null && !songs.isEmpty()) {
            List<Long> songIdList = new ArrayList<>();
            SongDao songDao = mDaoSession.getSongDao();
            for (Song song : songs) {
                // A song is removed from the database only when its file deletion reports success;
                // songs whose file stays are kept untouched.
                if (SongFileHelper.deleteSongFile(mContext, song.getData())) {
                    songIdList.add(song.getId());
                    songDao.delete(song);
                }
            }
            // Posted even when no file was deleted and nothing changed.
            EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_LIST_CHANGED));
            for (Long songId : songIdList) {
                JoinSongWithPlayListDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
                // Joins are found by song primary key and deleted one by one for each removed
                // song.
                List<JoinSongWithPlayList> listDelete = joinSongWithPlayListDao.queryBuilder().where(JoinSongWithPlayListDao.Properties.SongId.eq(songId)).build().list();
                if (listDelete != null && !listDelete.isEmpty()) {
                    for (JoinSongWithPlayList join : listDelete) {
                        joinSongWithPlayListDao.delete(join);
                    }
                }
            }
            MessageEvent event = new MessageEvent(MusicEvent.PLAYLIST_CHANGED);
            // Uses the fixed id 101L rather than any specific playlist id.
            event.setPlaylistId(101L);
            EventBus.getDefault().post(event);
        }

    }

    /***
     * Save a Playlist
     * @param playlist
     */
    public void savePlayList(Playlist playlist) {
        if (mDaoSession != null && playlist != null) {
            PlaylistDao playlistDao = mDaoSession.getPlaylistDao();
            playlistDao.save(playlist);
            EventBus.getDefault().post(new MessageEvent(MusicEvent.PLAYLIST_LIST_CHANGED));
        }
    }

    /**
     * Saves a playlist without posting an event and returns its id, found again by name, or -1
     * when there is no session or playlist.
     */
    public long savePlayListWithoutFireEvent(Playlist playlist) {
        long id = -1;
        if (mDaoSession != null && playlist != null) {
            PlaylistDao playlistDao = mDaoSession.getPlaylistDao();
            playlistDao.save(playlist);
            // Reads the id back through a name lookup, so the name must identify exactly one
            // playlist.
            id = getPlaylistByName(playlist.getPlaylistName()).getId();
        }
        return id;
    }
    /***
     * Get list of Playlists
     */
    public List<Playlist> getPlaylistList(PlaylistSort playlistSort, boolean isSortAsc, boolean includeSysPlaylist) {
        if (mDaoSession != null) {
            PlaylistDao playlistDao = mDaoSession.getPlaylistDao();

            // A null sort falls back to NAME so type is set for the default case.
            if (playlistSort == null) {
                playlistSort = PlaylistSort.NAME;
            }

            Property type = null;
            if (playlistSort == PlaylistSort.NAME) {
                type = PlaylistDao.Properties.PlaylistName;
            } else if (playlistSort == PlaylistSort.DATE_ADDED) {
                type = PlaylistDao.Properties.Created;
            } else if (playlistSort == PlaylistSort.DATE_MODIFIED) {
                type = PlaylistDao.Properties.Modified;
            }

            QueryBuilder<Playlist> queryBuilder = playlistDao.queryBuilder().preferLocalizedStringOrder();
            // The favorites playlist is always left out of this list; getSysPlaylistList supplies
            // it separately.
            queryBuilder.where(PlaylistDao.Properties.Favorite.notEq(true));
            if (isSortAsc) {
                queryBuilder.orderAsc(type);
            } else {
                queryBuilder.orderDesc(type);
            }
            List<Playlist> listPlaylist = queryBuilder.build().list();
            // Guards against a null query result so callers always get a list.
            return listPlaylist == null ? new ArrayList<>() : listPlaylist;
        }
        return new ArrayList<>();
    }

    /* Get list 3 System Playlists*/
    public List<Playlist> getSysPlaylistList() {
        List<Playlist> sysPlaylists = new ArrayList<>();
        Playlist favoritePlaylist = getFavoritesPlaylist();
        // Negative ids mark entries that are not rows of the playlist table.
        sysPlaylists.add( 0,new Playlist(-1L, mContext.getString(R.string.s_recently_played), false, 0, 0, 0, 1));
        sysPlaylists.add(0, new Playlist(-2L, mContext.getString(R.string.s_most_played), false, 0, 0, 0, 1));
        sysPlaylists.add(0, new Playlist(-3L, mContext.getString(R.string.s_recently_added), false, 0, 0, 0, 1));
        if (favoritePlaylist != null) {
            sysPlaylists.add(0, favoritePlaylist);
        }
        return sysPlaylists;
    }

    /***
     * Get all Playlists
     */
    public List<Playlist> getPlaylistQuickly() {
        if (mDaoSession != null) {
            PlaylistDao playlistDao = mDaoSession.getPlaylistDao();
            // No filter and no order, so the favorites playlist is included and the order is
            // whatever the database returns.
            return playlistDao.queryBuilder().list();
        }
        return new ArrayList<>();
    }

    /***
     * Get a Playlist
     * @param playlistId
     */
    public Playlist getPlaylist(long playlistId) {
        if (mDaoSession != null) {
            PlaylistDao playlistDao = mDaoSession.getPlaylistDao();
            // load returns null when no playlist has this id.
            return playlistDao.load(playlistId);
        }
        return null;
    }

    public Playlist getPlaylistByName(String name) {
        if (mDaoSession != null) {
            PlaylistDao playlistDao = mDaoSession.getPlaylistDao();
            try {
                QueryBuilder<Playlist> queryBuilder = playlistDao.queryBuilder();
                // unique() throws when several playlists share the name; that exception is
                // swallowed and the favorites check below runs instead.
                Playlist playlist = queryBuilder.where(PlaylistDao.Properties.PlaylistName.eq(name)).build().unique();
                if (null != playlist) {
                    return playlist;
                }
            } catch (Exception e) {

            }

            // Stored favorites names carry a time suffix, so a lookup by the plain localized title
            // can only find favorites through this fallback.
            if (AlphabetSettings.updateLocale(mContext).getString(R.string.tab_favorite_title).equals(name)) {

                return getFavoritesPlaylist();
            }
        }
        return null;
    }


    /***
     * Favorites playlist is always unique
     */
    public Playlist getFavoritesPlaylist() {
        if (mDaoSession != null) {
            PlaylistDao playlistDao = mDaoSession.getPlaylistDao();
            try {
                QueryBuilder<Playlist> queryBuilder = playlistDao.queryBuilder();
                // Exactly one favorite row is expected; none returns null, and more than one makes
                // unique() throw, which also ends in null.
                return queryBuilder.where(PlaylistDao.Properties.Favorite.eq(true)).build().unique();
            } catch (Exception e) {

            }

        }
        return null;
    }

    public void saveFavoritesPlaylist() {
        if (mDaoSession != null) {
            PlaylistDao playlistDao = mDaoSession.getPlaylistDao();
            Playlist playlist = new Playlist();
            playlist.setFavorite(true);
            // Appends the current time in milliseconds to the localized title, so each created
            // favorites playlist has a different name.
            playlist.setPlaylistName(mContext.getString(R.string.tab_favorite_title) + System.currentTimeMillis());
            // Favorites start with the manual sort in ascending order, so songs show in their
            // saved position order.
            playlist.setSortType(SongSort.MANUAL.getType());
            playlist.setIsSortAsc(1);
            playlistDao.save(playlist);
            EventBus.getDefault().post(new MessageEvent(MusicEvent.PLAYLIST_LIST_CHANGED));
        }
    }

    /**
     * Returns the favorites playlist, creating it without posting an event when none exists, then
     * reads it back so the returned object carries its assigned id.
     */
    public Playlist getFavoritesPlaylistWithoutFireEvent() {
        Playlist playlist = getFavoritesPlaylist();
        if (playlist == null && mDaoSession != null) {
            PlaylistDao playlistDao = mDaoSession.getPlaylistDao();
            playlist = new Playlist();
            playlist.setFavorite(true);
            playlist.setPlaylistName(mContext.getString(R.string.tab_favorite_title) + System.currentTimeMillis());
            playlist.setSortType(SongSort.MANUAL.getType());
            playlist.setIsSortAsc(1);
            playlistDao.save(playlist);
            playlist = getFavoritesPlaylist();
        }
        return playlist;

    }

    /***
     * Update a Playlist
     * @param playlist
     */
    public boolean updatePlayList(Playlist playlist) {
        // Posts a change event carrying this playlist's id; the method reports true even when
        // nothing was updated.
        if (mDaoSession != null && playlist != null) {
            PlaylistDao playlistDao = mDaoSession.getPlaylistDao();
            playlistDao.update(playlist);
            MessageEvent event = new MessageEvent(MusicEvent.PLAYLIST_CHANGED);
            event.setPlaylistId(playlist.getId());
            EventBus.getDefault().post(event);
        }
        return true;
    }

    /***
     * Delete a Playlist
     * @param playlist
     */
    public boolean deletePlayList(Playlist playlist) {
        // Delegates to the id version; reports true in every case.
        if (mDaoSession != null && playlist != null) {
            deletePlayList(playlist.getId());
        }
        return true;
    }

    /***
     * Delete a Playlist
     * @param playlistId
     */
    public void deletePlayList(long playlistId) {
        if (mDaoSession != null) {
            PlaylistDao playlistDao = mDaoSession.getPlaylistDao();
            // Deletes the playlist row first, then its joins, each step posting its own event.
            playlistDao.deleteByKey(playlistId);
            EventBus.getDefault().post(new MessageEvent(MusicEvent.PLAYLIST_LIST_CHANGED));
            deleteJoinPlayListByPlaylistId(playlistId);
        }
    }

    /***
     * Save a Folder
     * @param folder
     */
    public void saveFolder(Folder folder) {
        if (mDaoSession != null && folder != null) {
            FolderDao folderDao = mDaoSession.getFolderDao();
            try {
                // A failing save is printed and swallowed, so callers cannot tell it failed.
                folderDao.save(folder);
            } catch (Exception ec) {
                ec.printStackTrace();
            }

        }
    }

    /***
     * Update a Folder
     * @param folder
     */
    public void updateFolder(Folder folder) {
        if (mDaoSession != null && folder != null) {
            // Updates the folder row only; its songs keep their exclude flags and folder id.
            mDaoSession.getFolderDao().update(folder);
            EventBus.getDefault().post(new MessageEvent(MusicEvent.FOLDER_CHANGED));
        }
    }

    /***
     * Delete a Folder
     * @param folder
     */
    public void deleteFolder(Folder folder) {
        if (mDaoSession != null && folder != null) {
            deleteFolder(folder.getId());
        }
    }

    /***
     * Delete a Folder
     * @param folderId
     */
    public void deleteFolder(long folderId) {
        if (mDaoSession != null) {
            FolderDao folderDao = mDaoSession.getFolderDao();
            if (folderDao != null) {
                // Loads the folder to reach its songs, which deleteSongs removes together with
                // their files before the folder row goes.
                Folder folder = folderDao.load(folderId);
                deleteSongs(folder.getSongList());
                folderDao.deleteByKey(folderId);
                EventBus.getDefault().post(new MessageEvent(MusicEvent.FOLDER_LIST_CHANGED));
            }
        }
    }

    public Folder getFolder(long id) {
        if (mDaoSession != null) {
            FolderDao folderDao = mDaoSession.getFolderDao();
            return folderDao.load(id);
        }
        return null;
    }

    /***
     * Delete all folder
     */
    public void deleteAllFolders() {
        if (mDaoSession != null) {
            FolderDao folderDao = mDaoSession.getFolderDao();
            // Only folder rows are removed; songs keep their folder ids.
            folderDao.deleteAll();
        }
    }

    /***
     * Get list of Folders
     */
    public List<Folder> getFoldersList() {
        if (mDaoSession != null) {
            FolderDao folderDao = mDaoSession.getFolderDao();
            return folderDao.queryBuilder().preferLocalizedStringOrder().orderAsc(FolderDao.Properties.Name).build().list();
        }
        return new ArrayList<>();
    }

    /***
     * Get folders of recently played songs, most recent first
     */
    public List<Folder> getRecentlyFoldersList() {
        if (mDaoSession != null) {
            List<Folder> results = new ArrayList<>();
            if (mDaoSession != null) {
                // Joins folders to their songs and those songs to history by cursor id, one row
                // per folder, newest play time first.
                String sql = "select " +
                        "FOLDER." + FolderDao.Properties.Id.columnName + ", FOLDER." + FolderDao.Properties.Name.columnName + ", FOLDER." + FolderDao.Properties.Path.columnName + ", FOLDER." + FolderDao.Properties.Created.columnName +
                        " from((" +
                        " FOLDER INNER JOIN SONG on FOLDER." + FolderDao.Properties.Id.columnName + " = SONG." + SongDao.Properties.FolderId.columnName + " ) " +
                        "INNER JOIN" +
                        " HISTORY on SONG." + SongDao.Properties.CursorId.columnName + " = HISTORY." + HistoryDao.Properties.SongId.columnName + " ) " +
                        "GROUP BY FOLDER." + FolderDao.Properties.Id.columnName + ", FOLDER." + FolderDao.Properties.Name.columnName + ", FOLDER." + FolderDao.Properties.Path.columnName + ", FOLDER." + FolderDao.Properties.Created.columnName +
                        " ORDER BY MAX(HISTORY." + HistoryDao.Properties.TimePlayed.columnName + ") DESC";
                // Raw SQL bypasses the DAO, so the folders below are built by hand and are not
                // attached to the session.
                Cursor cursor = mDaoSession.getDatabase().rawQuery(sql, null);
                int count = 0;
                while (cursor.moveToNext()) {
                    Long folderId = cursor.getLong(0);
                    String folderName = cursor.getString(1);
                    String folderPath = cursor.getString(2);
                    long created = cursor.getLong(3);

                    Folder folder = new Folder(folderId, folderName, folderPath, created);
                    results.add(folder);

                    count++;
                    // Stops reading once 20 folders are collected; the query itself has no LIMIT.
                    if (count >= RECENT_FOLDER_LIMIT) {
                        break;
                    }
                }
                // Closed after the loop, including when the loop ends early at the limit.
                cursor.close();
                return results;
            }
            return results;
        }
        return new ArrayList<>();
    }

    /***
     * Save a join Song with Playlist
     * @param join
     */
    public void saveJoin(JoinSongWithPlayList join) {
        if (mDaoSession != null && join != null) {
            JoinSongWithPlayListDao joinDao = mDaoSession.getJoinSongWithPlayListDao();
            // Insert or update depending on whether the join already has a key, then an event for
            // that join's playlist.
            joinDao.save(join);
            MessageEvent event = new MessageEvent(MusicEvent.PLAYLIST_CHANGED);
            event.setPlaylistId(join.getPlaylistId());
            EventBus.getDefault().post(event);
        }
    }

    /***
     * Save joins Song with Playlist
     * @param joins
     */
    public void saveJoins(List<JoinSongWithPlayList> joins) {
        if (mDaoSession != null && joins != null && !joins.isEmpty()) {
            JoinSongWithPlayListDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            // All joins are written in one transaction; the event carries the fixed id 101L, not
            // each join's playlist.
            joinSongWithPlayListDao.saveInTx(joins);
            MessageEvent event = new MessageEvent(MusicEvent.PLAYLIST_CHANGED);
            event.setPlaylistId(101L);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Same batch write as saveJoins, for callers that post their own event.
     */
    public void saveJoinsWithoutFireEvent(List<JoinSongWithPlayList> joins) {
        if (mDaoSession != null && joins != null && !joins.isEmpty()) {
            JoinSongWithPlayListDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            joinSongWithPlayListDao.saveInTx(joins);
        }
    }

    public boolean isExistSongInPlayList(long songId, long playlistId) {
        if (mDaoSession != null) {
            JoinSongWithPlayListDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            // unique() throws if the same song appears twice in one playlist; with no session the
            // method reports true.
            return joinSongWithPlayListDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId), JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                    .build().unique() != null;
        }
        return true;
    }

    /**
     * Removes one song from favorites by primary key; a missing favorites playlist or a song not
     * in it changes nothing and posts nothing.
     */
    public void removeSongOutFavorite(long songId) {
        if (mDaoSession != null) {
            Playlist playlist = getFavoritesPlaylist();
            if (null == playlist) {
                return;
            }
            JoinSongWithPlayListDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            JoinSongWithPlayList joinSongWithPlayList = joinSongWithPlayListDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId), JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlist.getId()))
                    .build().unique();
            if (joinSongWithPlayList != null) {
                joinSongWithPlayListDao.delete(joinSongWithPlayList);
                MessageEvent event = new MessageEvent(MusicEvent.PLAYLIST_CHANGED);
                event.setPlaylistId(joinSongWithPlayList.getPlaylistId());
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Same removal as removeSongOutFavorite for any playlist; the event is posted only when a join
     * was deleted.
     */
    public void removeSongOutPlaylist(long songId, long playlistId) {
        if (mDaoSession != null) {

            JoinSongWithPlayListDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            JoinSongWithPlayList joinSongWithPlayList = joinSongWithPlayListDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId), JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                    .build().unique();
            if (joinSongWithPlayList != null) {
                joinSongWithPlayListDao.delete(joinSongWithPlayList);
                MessageEvent event = new MessageEvent(MusicEvent.PLAYLIST_CHANGED);
                event.setPlaylistId(joinSongWithPlayList.getPlaylistId());
                EventBus.getDefault().post(event);
            }
        }
    }

    public boolean isExistSongInFavorites(long songId) {
        if (mDaoSession != null) {
            Playlist playlist = getFavoritesPlaylist();
            if (null == playlist) {
                return false;
            }
            JoinSongWithPlayListDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            // False when favorites does not exist yet, so the caller can create it on demand.
            return joinSongWithPlayListDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId), JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlist.getId()))
                    .build().unique() != null;
        }
        return false;
    }

    public void deleteJoinPlayListBySongId(long songId) {
        if (mDaoSession != null) {
            JoinSongWithPlayListDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            // Every playlist link of this song is deleted one by one; one event follows, and none
            // when there were no links.
            List<JoinSongWithPlayList> listDelete = joinSongWithPlayListDao.queryBuilder().where(JoinSongWithPlayListDao.Properties.SongId.eq(songId)).build().list();
            if (listDelete != null && !listDelete.isEmpty()) {
                for (JoinSongWithPlayList join : listDelete) {
                    joinSongWithPlayListDao.delete(join);
                }
                MessageEvent event = new MessageEvent(MusicEvent.PLAYLIST_CHANGED);
                event.setPlaylistId(101L);
                EventBus.getDefault().post(event);
            }
        }
    }

    public void deleteJoinPlayListByPlaylistId(long playlistId) {
        if (mDaoSession != null) {
            JoinSongWithPlayListDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            // Removes every song link of this playlist; the event is skipped when the playlist had
            // no songs.
            List<JoinSongWithPlayList> listDelete = joinSongWithPlayListDao.queryBuilder().where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId)).build().list();
            if (listDelete != null && !listDelete.isEmpty()) {
                for (JoinSongWithPlayList join : listDelete) {
                    joinSongWithPlayListDao.delete(join);
                }
                MessageEvent event = new MessageEvent(MusicEvent.PLAYLIST_CHANGED);
                event.setPlaylistId(playlistId);
                EventBus.getDefault().post(event);
            }
        }
    }

    public boolean deleteArtist(String artistName) {

        if (mDaoSession != null) {
            QueryBuilder<Song> queryBuilder = mDaoSession.getSongDao().queryBuilder();
            // Every song with this exact artist name is passed to deleteSongs, which removes their
            // files too.
            List<Song> list = queryBuilder.where(SongDao.Properties.ArtistName.eq(artistName)).build().list();
            if (list != null && !list.isEmpty()) {
                deleteSongs(list);
            }
        }
        return true;
    }

    public boolean deleteAlbum(String albumName) {

        if (mDaoSession != null) {
            QueryBuilder<Song> queryBuilder = mDaoSession.getSongDao().queryBuilder();
            // Same as deleteArtist, by exact album name; the method always reports true.
            List<Song> list = queryBuilder.where(SongDao.Properties.AlbumName.eq(albumName)).build().list();
            if (list != null && !list.isEmpty()) {
                deleteSongs(list);
            }
        }
        return true;
    }

    /**
     * Exist in song in history
     *
     * @param songId
     */
    public boolean isExistSongInHistory(long songId) {
        if (mDaoSession != null) {
            // History rows are matched by the id given here; the history queries compare it with a
            // song's cursor id.
            return mDaoSession.getHistoryDao().queryBuilder()
                    .limit(1)
                    .where(HistoryDao.Properties.SongId.eq(songId)).build().unique() != null;
        }
        return false;
    }

    /**
     * Delete history
     *
     * @param songId
     */
    public void deleteSongHistory(long songId) {
        if (mDaoSession != null) {
            // Bulk delete runs as SQL without touching cached entities, which is why the session
            // cache is cleared right after.
            mDaoSession.queryBuilder(History.class)
                    .where(HistoryDao.Properties.SongId.eq(songId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            // Clearing the session drops every cached entity of every DAO, so later loads read
            // fresh rows.
            mDaoSession.clear();
        }
    }

    /***
     * Save history
     * @param songId
     */
    public void addSongHistory(long songId) {
        if (mDaoSession != null) {
            // Keeps one history row per song: an older row is removed so the new one carries the
            // latest play time.
            if (isExistSongInHistory(songId)) {
                deleteSongHistory(songId);
            }

            History songHistory = new History(songId, System.currentTimeMillis());
            HistoryDao historyDao = mDaoSession.getHistoryDao();
            historyDao.save(songHistory);
            EventBus.getDefault().post(new MessageEvent(MusicEvent.RECENT_PLAYED_LIST_CHANGED));
        }
    }

    /***
     * Get list of Songs recent played
     */
    public List<Song> getSongListInHistoryOld(SongSort songSort, boolean isSortAsc) {
        if (mDaoSession != null) {
            try {
                // Play times are read in ascending order, but that order is lost once the ids go
                // through the IN query below.
                List<History> historyList = mDaoSession.getHistoryDao().queryBuilder()
                        .orderAsc(HistoryDao.Properties.TimePlayed)
                        .build().list();
                List<Long> idList = new ArrayList<>();

                for (History history : historyList) {
                    idList.add(history.getSongId());
                }

                QueryBuilder<Song> queryBuilder = mDaoSession.getSongDao().queryBuilder();
                List<Song> songList = queryBuilder.where(SongDao.Properties.CursorId.in(idList)).list();
                // Iterates from the end so removing a song does not shift the indices still to be
                // visited.
                for (int i = songList.size() - 1; i >= 0; i--) {
                    final File file = new File(songList.get(i).data);
                    if (!file.exists()) {
                        songList.remove(i);
                    }
                }
                // The final order comes only from sortSong; any failure in this method returns an
                // empty list.
                return sortSong(songList, songSort, isSortAsc);
            } catch (Exception ignored) {

            }
        }
        return new ArrayList<>();
    }

    public List<Song> getSongListInHistory(SongSort songSort, boolean isSortAsc) {
        if (mDaoSession != null) {
            try {
                QueryBuilder<Song> queryBuilder = mDaoSession.getSongDao().queryBuilder().preferLocalizedStringOrder();
                // Joins Song.CursorId to History.SongId, so a history row matches the song with
                // that cursor id.
                Join join = queryBuilder.join(SongDao.Properties.CursorId, History.class, HistoryDao.Properties.SongId);

                String columnName = join.getTablePrefix() + "." + "\"" + HistoryDao.Properties.TimePlayed.columnName + "\" ";
                // Newest play first, via the play time column of the joined history table.
                queryBuilder.orderRaw(columnName + "DESC");

                // At most 80 songs are fetched; the file check below can shorten that.
                List<Song> songList = queryBuilder.limit(HISTORY_LIMIT).build().list();
                for (int i = songList.size() - 1; i >= 0; i--) {
                    final File file = new File(songList.get(i).data);
                    if (!file.exists()) {
                        songList.remove(i);
                    }
                }
                return songList;
            } catch (Exception ignored) {

            }
        }
        return new ArrayList<>();
    }

    public long getSongCountInHistory() {
        // Counts the songs that getSongListInHistory returns, so songs whose file is gone are not
        // counted; the sort arguments do not affect the result.
        List<Song> songList = getSongListInHistory(SongSort.NAME, false);
        return songList == null ? 0 : songList.size();
    }

    /**
     * Check existed song in PlayedPosition
     *
     * @param songId
     */
    public boolean isExistSongInPlayedPosition(long songId) {
        if (mDaoSession != null) {
            // limit(1) keeps unique() from throwing when several rows exist for one song.
            return mDaoSession.getPlayedPositionDao().queryBuilder()
                    .limit(1)
                    .where(PlayedPositionDao.Properties.SongId.eq(songId)).build().unique() != null;
        }
        return false;
    }

    /**
     * Delete a song in PlayedPosition
     *
     * @param songId
     */
    public void deleteSongInPlayedPosition(long songId) {
        if (mDaoSession != null) {
            // Bulk delete without detaching, followed by a session clear, as in deleteSongHistory.
            mDaoSession.queryBuilder(PlayedPosition.class)
                    .where(PlayedPositionDao.Properties.SongId.eq(songId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            mDaoSession.clear();
        }
    }

    /**
     * Clear all songs in PlayedPosition
     */
    public void clearSongInPlayedPosition() {
        if (mDaoSession != null) {
            PlayedPositionDao dao = mDaoSession.getPlayedPositionDao();
            dao.deleteAll();
        }
    }

    /***
     * Save PlayedPosition
     * @param songId
     */
    public void addSongInPlayedPosition(long songId, long timeFinished) {
        // When the preference is off nothing is written, and existing positions are kept.
        if (!AppPreferences.isSavePlayedSong(mContext)) {
            return;
        }
        if (mDaoSession != null) {
            // Keeps at most one saved position per song by removing the old row first.
            if (isExistSongInPlayedPosition(songId)) {
                deleteSongInPlayedPosition(songId);
            }

            PlayedPosition playedPosition = new PlayedPosition(songId, timeFinished);
            PlayedPositionDao playedPositionDao = mDaoSession.getPlayedPositionDao();
            playedPositionDao.save(playedPosition);
        }
    }

    /**
     * Get time finished in a Song in PlayedPosition
     *
     * @param songId
     */
    public long getPlayedPosition(long songId) {
        if (mDaoSession != null) {
            try {
                QueryBuilder<PlayedPosition> played = mDaoSession.getPlayedPositionDao().queryBuilder().limit(1)
                        .where(PlayedPositionDao.Properties.SongId.in(new Object[]{songId}));
                PlayedPosition playedPosition = played.unique();
                if (playedPosition != null) {
                    return playedPosition.getTimeFinished();
                }
            } catch (Exception ignored) {

            }
        }
        // 0 covers no session, no saved position and any query failure.
        return 0;
    }

    /**
     * Sorts the list in place and returns the same list; a sort not listed compares every pair as
     * equal and keeps the current order.
     */
    private List<Song> sortSong(List<Song> songList, final SongSort songSort, final boolean isSortAsc) {
        Collections.sort(songList, new Comparator<Song>() {
            @Override
            public int compare(Song lhs, Song rhs) {
                // Holds the raw comparison as a long so the duration and date differences can be
                // checked by sign alone.
                long result = 0;
                if (songSort == SongSort.NAME) {
                    result = lhs.title.compareTo(rhs.title);
                } else if (songSort == SongSort.ALBUM) {
                    result = lhs.albumName.compareTo(rhs.albumName);
                } else if (songSort == SongSort.ARTIST) {
                    result = lhs.artistName.compareTo(rhs.artistName);
                } else if (songSort == SongSort.DURATION) {
                    result = lhs.duration - rhs.duration;
                } else if (songSort == SongSort.DATE_MODIFIED) {
                    result = lhs.dateModified - rhs.dateModified;
                }
                if (isSortAsc) {
                    // Negated for ascending because the sign is inverted again below: for titles
                    // "a" and "b", compareTo gives a negative value, negation makes it positive,
                    // and a positive result returns -1, so "a" comes first.
                    result = -result;
                }
                // Only the sign is returned, which avoids narrowing a long difference to int.
                if (result > 0) {
                    return -1;
                } else if (result < 0) {
                    return 1;
                }
                return 0;
            }
        });
        return songList;
    }

    public void saveSongOrderInPlaylist(List<Song> songList, long playlistId) {
        if (mDaoSession != null) {

            // Rewrites the stored position of each song in the playlist from its index in the
            // given list.
            JoinSongWithPlayListDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> joinSongWithPlayLists = joinSongWithPlayListDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                    .list();
            // Without joins there is nothing to reorder, so the song list is not read.
            if (joinSongWithPlayLists == null || joinSongWithPlayLists.isEmpty()) {
                return;
            }

            Map<Long, Integer> mapPosition = new HashMap<>();
            for (int i = 0; i < songList.size(); i++) {
                // Keyed by the song's primary key, which is what a playlist join stores.
                mapPosition.put(songList.get(i).getId(), i);
            }
            for (JoinSongWithPlayList join : joinSongWithPlayLists) {
                Integer posInPlaylist = mapPosition.get(join.getSongId());
                // Joins whose song is missing from the list keep their old position.
                if (posInPlaylist != null) {
                    join.setPos(posInPlaylist);
                }
            }
            // Every join of the playlist is written back in one transaction.
            joinSongWithPlayListDao.updateInTx(joinSongWithPlayLists);
        }

    }

    public int getMaxPosOfPlaylist(long idPlaylist) {
        int maxPos = 0;
        if (mDaoSession != null) {
            // The playlist id is concatenated into the SQL as a number; the MAX aggregate covers
            // only this playlist's joins.
            String sql = "select max(" + JoinSongWithPlayListDao.Properties.Pos.columnName + ") " +
                    "from " + "JOIN_SONG_WITH_PLAY_LIST " +
                    "where " + JoinSongWithPlayListDao.Properties.PlaylistId.columnName + "=" + idPlaylist;

            Cursor cursor = mDaoSession.getDatabase().rawQuery(sql, null);
            if (cursor.moveToNext()) {
                // maxPos starts at 0, so a playlist with no joins also gives 0.
                maxPos = cursor.getInt(0);
            }
            cursor.close();
        }

        return maxPos;
    }

    /**
     * Adds a song to favorites by primary key, creating the favorites playlist first when it does
     * not exist.
     */
    public void addToFavorite(Song song) {
        if (song == null) {
            return;
        }

        Playlist playlist = getFavoritesPlaylist();
        if (null == playlist) {
            // Creating favorites posts a playlist-list event; the playlist is then read back to
            // get its id.
            saveFavoritesPlaylist();
            playlist = getFavoritesPlaylist();
        }
        // A song already in favorites is skipped, so it is never linked twice.
        if (!isExistSongInPlayList(song.getId(), playlist.getId())) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setPlaylistId(playlist.getId());
            join.setSongId(song.getId());
            // saveJoin posts the change event for the favorites playlist.
            saveJoin(join);
        }
    }

}
