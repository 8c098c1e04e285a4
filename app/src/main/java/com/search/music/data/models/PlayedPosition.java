/*
 * Holds one PLAYED_POSITION row, a song id paired with its finish time, with a nullable id that
 * stays null until PlayedPositionDao inserts the row and writes back the generated key.
 */
package com.search.music.data.models;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * The time a song was last finished (table PLAYED_POSITION), greenDAO 3.3.0 entity in its
 * generated form.
 */
@Entity
public class PlayedPosition {

    /**
     * Boxed so that null can mean unsaved; bindValues then leaves _id unbound and SQLite assigns
     * it.
     */
    @Id(autoincrement = true)
    private Long id;
    private long songId;
    private long timeFinished;

    @Keep
    public PlayedPosition(long songId, long timeFinished) {
        // Delegates with a null id, so every object built here counts as new until it is inserted.
        this(null, songId, timeFinished);
    }

    public PlayedPosition(Long id, long songId, long timeFinished) {
        this.id = id;
        this.songId = songId;
        this.timeFinished = timeFinished;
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

    public long getTimeFinished() {
        return this.timeFinished;
    }

    public void setTimeFinished(long timeFinished) {
        this.timeFinished = timeFinished;
    }
}
