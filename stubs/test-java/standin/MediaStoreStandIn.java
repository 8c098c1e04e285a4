// Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric lacks: answers
// MediaStore.Audio.Media.EXTERNAL_CONTENT_URI queries by listing the audio files on the emulated external storage
// with their tags (read by jaudiotagger), so any projection, selection and sort order of the app works.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MediaStoreStandIn extends ContentProvider {

    private static final String AUDIO_EXTENSIONS = ",mp3,m4a,aac,flac,ogg,oga,opus,wav,wma,amr,";
    private static final Logger TAG_LOGGER = Logger.getLogger("org.jaudiotagger");

    /** Installs the provider under MediaStore's authority in the running Robolectric application. */
    public static MediaStoreStandIn register() {
        TAG_LOGGER.setLevel(Level.OFF);
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** The audio files under the external storage, sorted by path; hidden folders and .nomedia folders are skipped. */
    public static List<File> audioFiles() {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        Collections.sort(files);
        return files;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null || new File(dir, ".nomedia").exists()) return;
        for (File child : children) {
            if (child.getName().startsWith(".")) continue;
            if (child.isDirectory()) collect(child, out);
            else if (AUDIO_EXTENSIONS.contains("," + extension(child) + ",")) out.add(child);
        }
    }

    private static String extension(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String audioPath = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getPath();
        if (!uri.getPath().startsWith(audioPath)) return null;
        if (!uri.getPath().equals(audioPath)) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=" + ContentUris.parseId(uri));
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " track INTEGER, year INTEGER, duration INTEGER, date_added INTEGER, date_modified INTEGER, album_id INTEGER,"
                + " album TEXT, artist_id INTEGER, artist TEXT, is_music INTEGER)");
        Map<String, Long> albumIds = new HashMap<>();
        Map<String, Long> artistIds = new HashMap<>();
        long id = 0;
        for (File file : audioFiles()) {
            ContentValues row = readTags(file);
            String album = row.getAsString(MediaStore.Audio.Media.ALBUM);
            String artist = row.getAsString(MediaStore.Audio.Media.ARTIST);
            if (!albumIds.containsKey(album)) albumIds.put(album, (long) albumIds.size() + 1);
            if (!artistIds.containsKey(artist)) artistIds.put(artist, (long) artistIds.size() + 1);
            row.put(MediaStore.Audio.Media._ID, ++id);
            row.put(MediaStore.Audio.Media.ALBUM_ID, albumIds.get(album));
            row.put(MediaStore.Audio.Media.ARTIST_ID, artistIds.get(artist));
            db.insert("audio", null, row);
        }
        try (Cursor rows = db.query("audio", projection, selection, selectionArgs, null, null, sortOrder)) {
            MatrixCursor result = new MatrixCursor(rows.getColumnNames(), rows.getCount());
            while (rows.moveToNext()) {
                Object[] values = new Object[rows.getColumnCount()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i) : rows.getString(i);
                }
                result.addRow(values);
            }
            return result;
        } finally {
            db.close();
        }
    }

    /** One row as MediaStore fills it: missing tags fall back to the file name, "<unknown>" and the folder name. */
    private static ContentValues readTags(File file) {
        String name = file.getName();
        String title = name.substring(0, name.lastIndexOf('.'));
        String artist = null, album = null, track = null, year = null;
        long duration = 0;
        try {
            AudioFile audioFile = AudioFileIO.read(file);
            duration = Math.round(audioFile.getAudioHeader().getPreciseTrackLength() * 1000);
            Tag tag = audioFile.getTag();
            if (tag != null) {
                if (!tag.getFirst(FieldKey.TITLE).isEmpty()) title = tag.getFirst(FieldKey.TITLE);
                artist = tag.getFirst(FieldKey.ARTIST);
                album = tag.getFirst(FieldKey.ALBUM);
                track = tag.getFirst(FieldKey.TRACK);
                year = tag.getFirst(FieldKey.YEAR);
            }
        } catch (Exception e) {
            // An unreadable file is still listed, as MediaStore lists it, with what its name gives.
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, file.getPath());
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.ARTIST, artist == null || artist.isEmpty() ? MediaStore.UNKNOWN_STRING : artist);
        row.put(MediaStore.Audio.Media.ALBUM, album == null || album.isEmpty() ? file.getParentFile().getName() : album);
        row.put(MediaStore.Audio.Media.TRACK, leadingNumber(track));
        row.put(MediaStore.Audio.Media.YEAR, leadingNumber(year));
        row.put(MediaStore.Audio.Media.DURATION, duration);
        row.put(MediaStore.Audio.Media.DATE_ADDED, file.lastModified() / 1000);
        row.put(MediaStore.Audio.Media.DATE_MODIFIED, file.lastModified() / 1000);
        row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        return row;
    }

    /** "3/12" gives 3, "2019-05-01" gives 2019, no digits give 0. */
    private static int leadingNumber(String value) {
        if (value == null) return 0;
        int end = 0;
        while (end < value.length() && end < 9 && Character.isDigit(value.charAt(end))) end++;
        return end == 0 ? 0 : Integer.parseInt(value.substring(0, end));
    }

    /** Reads the duration of an audio file in milliseconds, or -1 when its header can't be read. */
    static int durationMs(File file) {
        try {
            return (int) Math.round(AudioFileIO.read(file).getAudioHeader().getPreciseTrackLength() * 1000);
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/audio";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
