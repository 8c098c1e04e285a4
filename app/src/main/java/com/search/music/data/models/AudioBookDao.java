/*
 * Maps AudioBook objects to rows of the AUDIO_BOOK table for greenDAO's AbstractDao, which calls
 * these hooks to bind values into insert statements, build entities from query cursors and write
 * generated keys back. Column positions follow the Properties ordinals (id 0, trackId 1, order 2,
 * seekPos 3), and bind indexes are those plus one.
 */
package com.search.music.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AUDIO_BOOK", hand-written in greenDAO 3.3.0's generated form (no generator runs in
 * this build).
 */
public class AudioBookDao extends AbstractDao<AudioBook, Long> {

    public static final String TABLENAME = "AUDIO_BOOK";

    /**
     * Properties of entity AudioBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id maps to the _id column, the one marked as primary key; a null id means the row is
         * not stored yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TrackId = new Property(1, long.class, "trackId", false, "TRACK_ID");
        public final static Property Order = new Property(2, int.class, "order", false, "ORDER");
        public final static Property SeekPos = new Property(3, long.class, "seekPos", false, "SEEK_POS");
    }

    public AudioBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept as is, so the statement can run again on
        // a database that already has it; with false an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_BOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TRACK_ID\" INTEGER NOT NULL ," + // 1: trackId
                "\"ORDER\" INTEGER NOT NULL ," + // 2: order
                "\"SEEK_POS\" INTEGER NOT NULL );"); // 3: seekPos
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioBook entity) {
        // Statements are reused between rows, so old bindings are cleared first; otherwise a null
        // id would keep the previous row's key.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, so SQLite assigns the next rowid to the AUTOINCREMENT
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTrackId());
        stmt.bindLong(3, entity.getOrder());
        stmt.bindLong(4, entity.getSeekPos());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioBook entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTrackId());
        stmt.bindLong(3, entity.getOrder());
        stmt.bindLong(4, entity.getSeekPos());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor, letting it be read from a
        // row that also holds other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AudioBook readEntity(Cursor cursor, int offset) {
        AudioBook entity = new AudioBook( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // trackId
            cursor.getInt(offset + 2), // order
            cursor.getLong(offset + 3) // seekPos
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AudioBook entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.getLong(offset + 1));
        entity.setOrder(cursor.getInt(offset + 2));
        entity.setSeekPos(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(AudioBook entity, long rowId) {
        // Stores the rowid SQLite chose, so the object keeps its key for later updates and
        // deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AudioBook entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AudioBook entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
