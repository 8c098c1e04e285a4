package com.search.music.data.models;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A song kept in the audiobook list (table AUDIO_BOOK), greenDAO 3.3.0 entity in its generated
 * form, with its place in the list and its resume point.
 */
@Entity
public class AudioBook {

    @Id(autoincrement = true)
    private Long id;
    /** The Song.cursorId of the track. */
    private long trackId;
    private int order;
    /** The resume position in milliseconds. */
    private long seekPos;

    public AudioBook(Long id, long trackId, int order, long seekPos) {
        this.id = id;
        this.trackId = trackId;
        this.order = order;
        this.seekPos = seekPos;
    }

    public AudioBook() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTrackId() {
        return this.trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getSeekPos() {
        return this.seekPos;
    }

    public void setSeekPos(long seekPos) {
        this.seekPos = seekPos;
    }
}
