/*
 * Holds one played-song record for greenDAO: the database-assigned id, the song's id and the play
 * time.
 */
package com.search.music.data.models;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * One play of a song (table HISTORY), greenDAO 3.3.0 entity in its generated form.
 */
@Entity
public class History {

    @Id(autoincrement = true)
    private Long id;
    /** The Song.cursorId of the played song. */
    private long songId;
    private long timePlayed;

    /**
     * For new records: the null id stays unbound on insert, so SQLite assigns the key, which the
     * DAO then writes back with setId.
     */
    @Keep
    public History(long songId, long timePlayed) {
        this(null, songId, timePlayed);
    }

    /**
     * Used when reading rows, with the stored id filled in.
     */
    public History(Long id, long songId, long timePlayed) {
        this.id = id;
        this.songId = songId;
        this.timePlayed = timePlayed;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSongId() {
        return this.songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public long getTimePlayed() {
        return this.timePlayed;
    }

    public void setTimePlayed(long timePlayed) {
        this.timePlayed = timePlayed;
    }
}
