/*
 * Turns MediaStore audio rows into Song objects and keeps a local database row per file path in
 * step with them. Callers get a cursor from queryCursor or query, which always exclude empty
 * titles, and pass it to readSongs. readSongs reads every row, drops rows whose file is gone and
 * closes the cursor. Each kept row may have its title and duration filled in from the file itself,
 * and is matched to or inserted into the database by its path.
 */
package com.search.music.pservices.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;

import com.search.music.BaseApplication;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Song;
import com.search.music.pservices.helper.PreferenceUtils;
import com.search.music.utils.file.FileUtils;

import java.io.File;
import java.util.ArrayList;

import org.jaudiotagger.audio.AudioFileIO;

public class SongLoader {
    /**
     * readSong reads these columns by position, so the order must stay as indexed: _ID at 0
     * through ARTIST at 10. Inserting or reordering a column here shifts every cursor index there.
     */
    protected static final String[] PROJECTION = new String[]{
            BaseColumns._ID,// 0
            MediaStore.Audio.AudioColumns.TITLE,// 1
            MediaStore.Audio.AudioColumns.TRACK,// 2
            MediaStore.Audio.AudioColumns.YEAR,// 3
            MediaStore.Audio.AudioColumns.DURATION,// 4
            MediaStore.Audio.AudioColumns.DATA,// 5
            MediaStore.Audio.AudioColumns.DATE_MODIFIED,// 6
            MediaStore.Audio.AudioColumns.ALBUM_ID,// 7
            MediaStore.Audio.AudioColumns.ALBUM,// 8
            MediaStore.Audio.AudioColumns.ARTIST_ID,// 9
            MediaStore.Audio.AudioColumns.ARTIST,// 10
    };

    /**
     * Takes ownership of the cursor and closes it, so callers must not reuse it. A null or empty
     * cursor yields an empty list, not null.
     */
    public static ArrayList<Song> readSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Song song = readSong(cursor);
                // readSong returns null when the file on disk is missing, so those rows are
                // skipped.
                if (song != null) songs.add(song);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return songs;
    }

    /**
     * Returns null without touching the database when the file at DATA no longer exists.
     */
    private static Song readSong(Cursor cursor) {
        int id = cursor.getInt(0);
        String title = cursor.getString(1);
        int trackNumber = cursor.getInt(2);
        int year = cursor.getInt(3);
        long duration = cursor.getLong(4);
        String data = cursor.getString(5);
        long dateModified = cursor.getLong(6);
        int albumId = cursor.getInt(7);
        String albumName = cursor.getString(8);
        int artistId = cursor.getInt(9);
        String artistName = cursor.getString(10);

        File file = new File(data);

        if (file.exists()) {
            try {
                // For files that FileUtils marks untitled, the title becomes the file name cut at
                // its last dot, so "song.live.mp3" gives "song.live".
                if (FileUtils.isUntitled(BaseApplication.appContext, data)) {
                    title = file.getName().substring(0, file.getName().lastIndexOf("."));
                }
                if (duration <= 0) {
                    // Fills a missing duration from the file header, whose track length is in
                    // seconds, so 215 becomes 215000 ms.
                    duration = AudioFileIO.read(file).getAudioHeader().getTrackLength() * 1000;
                }
            } catch (Exception e) {
                // Any failure in the title or header step still keeps the song, but with this
                // fixed duration.
                duration = 9999999;
            }

            Song song = new Song(id,title, trackNumber, year, duration,
                    data, dateModified,
                    albumId, albumName,
                    artistId,artistName
            );
            // The path is the match key. A known path reuses the stored primary key, so the Song
            // maps to the existing row. An unknown path is inserted here, so reading a cursor also
            // writes to the database.
            Song songFromDb = DatabaseManager.getInstance().getGreenDAOHelper().getSongByPath(data);
            if (songFromDb != null) { //数据库中已经有，设置下主键
                song.setId(songFromDb.getId());
            } else {//数据库中没有，主动执行插入操作
                DatabaseManager.getInstance().getGreenDAOHelper().insertOrReplaceSong(song);
            }
            return song;
        }
        return null;
    }

    public static Cursor queryCursor(Context context, String selection, String[] selectionValues) {
        // Uses the sort order saved in preferences.
        return query(context, selection, selectionValues, PreferenceUtils.of(context).getSortOrder());
    }

    public static Cursor query(Context context, String selection, String[] selectionValues, String sortOrder) {
        // Always requires a non-empty title, and a caller's selection is ANDed on. For example,
        // "artist_id=?" becomes "title != '' AND artist_id=?". A null or blank selection leaves
        // only the title filter.
        selection = selection != null && !selection.trim().equals("") ? AudioColumns.TITLE + " != ''" + " AND " + selection : AudioColumns.TITLE + " != ''";
        try {
            // A SecurityException (a missing storage permission) makes this return null, which
            // readSongs turns into an empty list.
            return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, selectionValues, sortOrder);
        } catch (SecurityException e) {
        }
        return null;
    }
}
