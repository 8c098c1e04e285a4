package com.search.music.pservices.helper;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.utility.DebugLog;

import java.io.File;
import java.io.IOException;

/**
 * Album art in the MediaStore (content://media/external/audio/albumart/<album id>) and the
 * folder where edited covers are written before they are registered there.
 */
public class AlbumArtUris {
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }

    /**
     * A new file in the album art folder, named by the current time; the folder holds a .nomedia
     * file so the covers do not show up as pictures.
     */
    public static File getAlbumArtFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "albumthumbs");
        if (!dir.exists()) {
            dir.mkdirs();
            try {
                new File(dir, ".nomedia").createNewFile();
            } catch (IOException e) {
                DebugLog.loge(e);
            }
        }
        return new File(dir, String.valueOf(System.currentTimeMillis()));
    }

    public static void updateAlbumArt(Context context, long albumId, String path) {
        deleteAlbumArt(context, albumId);
        ContentValues values = new ContentValues();
        values.put("album_id", albumId);
        values.put("_data", path);
        try {
            context.getContentResolver().insert(ALBUM_ART_URI, values);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public static void deleteAlbumArt(Context context, long albumId) {
        try {
            context.getContentResolver().delete(getAlbumArtUri(albumId), null, null);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
}
