/*
 * Describes one stored track with its metadata, file path, folder link and exclusion flags, mapped
 * by SongDao to the SONG table. The short constructor builds unsaved songs from media metadata: it
 * fills the file name from the path and leaves id and folderId null. SongDao's long constructor
 * rebuilds saved songs. Identity rests on the database id: equals and hashCode compare ids, so
 * EMPTY_SONG and other unsaved songs match only themselves. Two fields are transient and never
 * reach the table.
 */
package com.search.music.data.models;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.Transient;

import java.io.File;

/**
 * A stored track (table SONG), greenDAO 3.3.0 entity in its generated form. Kept free of any
 * DaoSession reference, because the current song is saved to preferences as Gson JSON.
 */
@Entity
public class Song {

    /** Stands for "no song"; compared by identity. */
    public static final Song EMPTY_SONG = new Song(-1, "", 0, 0, 0, "", 0, -1, "", -1, "");

    /**
     * Null until SongDao inserts the row. equals and hashCode depend on it, so a song's hash
     * changes from 0 to its id's hash on insert, and a hash-based set filled before the insert
     * will not find it afterwards.
     */
    @Id(autoincrement = true)
    private Long id;
    /** The MediaStore id; History and AudioBook rows refer to a song by it. */
    public int cursorId;
    /**
     * Several fields are public and are read directly as well as through getters, so a change made
     * either way changes the same state.
     */
    public String title;
    private int trackNumber;
    private int year;
    public long duration;
    /** The file path. */
    public String data;
    public long dateModified;
    public int albumId;
    public String albumName;
    private int artistId;
    public String artistName;
    private Long folderId;
    /** The file name with its extension. */
    private String nameFile;
    /** True when the song has a custom cover photo. */
    private boolean cphoto;
    private boolean exclude;
    private boolean excludeOnlySongList;

    /**
     * Transient, with no SONG column, so a song rebuilt by SongDao.readEntity starts with position
     * 0 and fromAudioBook false.
     */
    @Transient
    private int posInPlaylist;
    @Transient
    private boolean fromAudioBook;

    @Keep
    public Song(int cursorId, String title, int trackNumber, int year, long duration, String data,
                long dateModified, int albumId, String albumName, int artistId, String artistName) {
        // Derives nameFile with File.getName, e.g. data "/storage/Music/a.mp3" gives "a.mp3"; a
        // null path gives a null name rather than a NullPointerException. id and folderId start
        // null, and all three flags start false.
        this(null, cursorId, title, trackNumber, year, duration, data, dateModified, albumId, albumName,
                artistId, artistName, null, data == null ? null : new File(data).getName(), false, false, false);
    }

    /**
     * Full constructor used by SongDao.readEntity, taking its arguments in the column order of the
     * SONG table.
     */
    public Song(Long id, int cursorId, String title, int trackNumber, int year, long duration, String data, long dateModified, int albumId, String albumName, int artistId, String artistName, Long folderId, String nameFile, boolean cphoto, boolean exclude, boolean excludeOnlySongList) {
        this.id = id;
        this.cursorId = cursorId;
        this.title = title;
        this.trackNumber = trackNumber;
        this.year = year;
        this.duration = duration;
        this.data = data;
        this.dateModified = dateModified;
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistId = artistId;
        this.artistName = artistName;
        this.folderId = folderId;
        this.nameFile = nameFile;
        this.cphoto = cphoto;
        this.exclude = exclude;
        this.excludeOnlySongList = excludeOnlySongList;
    }

    public Song() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCursorId() {
        return this.cursorId;
    }

    public void setCursorId(int cursorId) {
        this.cursorId = cursorId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTrackNumber() {
        return this.trackNumber;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public int getYear() {
        return this.year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getDateModified() {
        return this.dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public int getAlbumId() {
        return this.albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return this.albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getArtistId() {
        return this.artistId;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public String getArtistName() {
        return this.artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public Long getFolderId() {
        return this.folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public String getNameFile() {
        return this.nameFile;
    }

    public void setNameFile(String nameFile) {
        this.nameFile = nameFile;
    }

    public boolean getCphoto() {
        return this.cphoto;
    }

    public void setCphoto(boolean cphoto) {
        this.cphoto = cphoto;
    }

    public boolean getExclude() {
        return this.exclude;
    }

    public void setExclude(boolean exclude) {
        this.exclude = exclude;
    }

    public boolean getExcludeOnlySongList() {
        return this.excludeOnlySongList;
    }

    public void setExcludeOnlySongList(boolean excludeOnlySongList) {
        this.excludeOnlySongList = excludeOnlySongList;
    }
    public void setPosInPlaylist(int posInPlaylist) {
        this.posInPlaylist = posInPlaylist;
    }

    public boolean isFromAudioBook() {
        return this.fromAudioBook;
    }

    public void setFromAudioBook(boolean fromAudioBook) {
        this.fromAudioBook = fromAudioBook;
    }

    /** Two songs are the same when they are the same stored row (an unsaved song equals only itself). */
    @Override
    public boolean equals(Object o) {
        // Checks for the same reference first, then for equal non-null ids. For example, two
        // instances both loaded as row 5 are equal, while two unsaved songs with identical paths
        // are not, because a null id never matches.
        return this == o || (o instanceof Song && id != null && id.equals(((Song) o).id));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: unsaved songs all hash to 0 but compare equal only to
        // themselves.
        return id == null ? 0 : id.hashCode();
    }

}
