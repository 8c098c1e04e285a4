/*
 * Builds the song library from the Android MediaStore and reconciles it with the app database and
 * with the audio files on storage. startScan zips the MediaStore query with the database's
 * scanAndDeleteMissingSongs list and drops songs whose cursor id appears in that list. startRescan
 * zips the same query with a recursive walk of primary and secondary storage. It hands audio paths
 * the MediaStore lacks to the media scanner, then calls startScan once the last of them is
 * scanned. Both pipelines run their sources on the io scheduler and deliver to the main thread,
 * ending in postResult, which clears the scanning flag and passes songs to the callback.
 */
package com.search.music.scan;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.Media;

import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.search.music.utils.UiUtils;
import com.search.music.utils.file.FileUtils;
import com.utility.DebugLog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;

/**
 * Loads songs from the MediaStore and scans the storage for audio files.
 * The work runs on a background thread and results are posted on the main thread.
 */

public class LoadMusicTask {

    private final Context context;
    private final ScanCallback callback;
    /**
     * Set in startScan and cleared in postResult, which runs on the main thread; volatile so
     * isScanning called from another thread sees the latest write.
     */
    private volatile boolean scanning = false;

    public LoadMusicTask(Context context, ScanCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void startScan() {
        scanning = true;
        DebugLog.loge("Start");

        if (callback != null) {
            callback.onScanStarted();
        }

        // Each source emits one list and completes, so zip calls excludeSongs exactly once with
        // the pair; the ScanCallback and postResult then run on the main thread.
        Observable.zip(observeLocalSongs(), observeCleanedSongs(), LoadMusicTask::excludeSongs)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::handleSongs, this::handleError);
    }

    /**
     * Matches are gathered first and removed afterwards so songs is not changed while it is
     * iterated; the same songs list is returned, mutated. Example: songs with cursor ids 1, 2, 3
     * and scanned holding id 2 returns [1, 3].
     */
    private static List excludeSongs(List songs, List scanned) {
        List excludeSongs = new ArrayList();

        for (Object clean: scanned) {
            for (Object origin: songs) {
                // The break stops at the first match, so one scanned entry marks at most one song
                // for removal.
                if (((Song) clean).getCursorId() == ((Song) origin).getCursorId()) {
                    excludeSongs.add(origin);
                    break;
                }
            }

        }

        for (Object origin: excludeSongs) {
            songs.remove(origin);
        }

        return songs;
    }

    private void handleSongs(List songs) {
        postResult(songs);
    }

    /**
     * Posting an empty list keeps the callback's onSongsLoaded contract and clears the scanning
     * flag even on failure; anything thrown here is only logged.
     */
    private void handleError(Throwable e) {
        try {
            UiUtils.showMessage(context, e.getMessage());
            postResult(new ArrayList());
        }catch (Exception cxe){
            DebugLog.loge(cxe);
        }
    }

    public void startRescan() {

        DebugLog.loge("Start");

        if (callback != null) {
            callback.onScanStarted();
        }

        // Here the second source is the storage walk, and scanNewFiles decides whether the result
        // is posted, discarded, or replaced by a full startScan.
        Observable.zip(observeLocalSongs(), observeMediaFiles(), this::scanNewFiles)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::handleRescanResult, this::handleRescanError);
    }

    /**
     * Returns a one-element list holding Song.EMPTY_SONG when new files were sent to the media
     * scanner, songs when the walk found as many files as the MediaStore has songs, and an empty
     * list otherwise.
     */
    private List scanNewFiles(List songs, List mediaFiles){
        boolean shouldRescanMusic = false;
        if (songs != null) {

            List songFiles = new ArrayList<>();
            for (int i = 0; i < songs.size(); i++) {
                // Compares by the song's data path, which matches the getPath strings collected by
                // acceptFile when both use the same storage root.
                songFiles.add(((Song) songs.get(i)).getData());
            }

            ArrayList<String> filesList = new ArrayList<>();

            for (int i = 0; i < mediaFiles.size(); i++) {
                // List.contains makes this a linear search per file, so the check costs songs
                // times files comparisons.
                if (!songFiles.contains(mediaFiles.get(i))) {
                    DebugLog.logd("tellAndroidAboutFile:\n" + mediaFiles.get(i));
                    filesList.add((String) mediaFiles.get(i));
                }
            }


            if (filesList.size() > 0) {
                String[] newFiles = new String[filesList.size()];
                Object[] oFiles = filesList.toArray();


                String[] mimetypes = new String[filesList.size()];
                int index = 0;
                for (Object oFile : oFiles) {
                    newFiles[index] = (String) oFile;
                    mimetypes[index] = "audio/*";
                    index++;
                }

                // onScanCompleted fires once per requested path, so comparing with the last path
                // makes startScan run once, when that path's completion arrives.
                final String last = newFiles[newFiles.length-1];

                MediaScannerConnection.scanFile(context, newFiles, mimetypes, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        DebugLog.logd("onScanCompleted:\n" + path + " uri: " + uri);
                        if (path.equals(last)) {
                            // This call happens from the scanner's callback, outside the rescan
                            // pipeline, and starts a fresh zip whose result is posted normally.
                            startScan(); // Force rescan
                        }
                    }
                });
                shouldRescanMusic = true;

            }
        }

        // Example: MediaStore knows paths a and b, the walk finds a, b and c; c goes to the
        // scanner and the EMPTY_SONG marker is returned. If the walk found only a while two songs
        // exist, the counts differ and an empty list is returned.
        if (shouldRescanMusic) {
            List songsTemp = new ArrayList();
            songsTemp.add(Song.EMPTY_SONG);
            return songsTemp;
        } else if (songs != null && mediaFiles.size() == songs.size()) {
            return songs;
        } else {
            return new ArrayList();
        }
    }

    private void handleRescanResult(List songs) {
        DebugLog.loge("End Scan - shouldRescanMusic: " );
        // The marker is recognised by identity with Song.EMPTY_SONG; in that case startScan from
        // the scanner callback will deliver the real result.
        if (songs!=null&&songs.size()==1&&songs.get(0) == Song.EMPTY_SONG) {
            DebugLog.logd("donothing");
        } else {
            if (songs.isEmpty()) {
                // An empty result, from a count mismatch or an empty walk, falls back to a full
                // scan instead of posting nothing.
                startScan(); // Force rescan
            } else {
                postResult(songs);
            }
        }
    }

    private void handleRescanError(Throwable e) {
        try {
            UiUtils.showMessage(context, e.getMessage());
            postResult(new ArrayList());
        }catch (Exception cxe){
            DebugLog.loge(cxe);
        }
    }

    // region [Utils]

    private Observable<List<Song>> observeLocalSongs() {
        return Observable.create(this::emitLocalSongs);
    }

    private void emitLocalSongs(ObservableEmitter<List<Song>> emitter) {
        // Runs on the io thread; queryAudioSongs also deletes and rebuilds folder records, so
        // subscribing twice repeats that work.
        List<Song> songs = queryAudioSongs();

        // Skips emission when the subscriber has already disposed.
        if (!emitter.isDisposed()) {
            emitter.onNext(songs);
            emitter.onComplete();
        }
    }

    private Observable<List<Song>> observeCleanedSongs() {
        return Observable.create(LoadMusicTask::emitCleanedSongs);
    }

    private static void emitCleanedSongs(ObservableEmitter<List<Song>> emitter) {
        // The returned songs are used only as cursor ids to remove from the MediaStore list in
        // excludeSongs.
        List<Song> songs = DatabaseManager.getInstance().getGreenDAOHelper().scanAndDeleteMissingSongs();

        if (!emitter.isDisposed()) {
            emitter.onNext(songs);
            emitter.onComplete();
        }
    }

    private Observable<List<String>> observeMediaFiles() {
        return Observable.create(this::emitMediaFiles);
    }

    /**
     * Walks the primary external storage first, then the secondary path if one is reported. An
     * exception stops the walk, but whatever paths were collected so far are still emitted.
     */
    private void emitMediaFiles(ObservableEmitter<List<String>> emitter) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            File dir = Environment.getExternalStorageDirectory();
            String custom = FileUtils.getSecondaryStoragePath(context);

            scanDirectory(dir, list);

            if (custom != null && !custom.isEmpty()) {
                dir = new File(custom);
                scanDirectory(dir, list);
            }

        } catch (Exception e) {

            DebugLog.loge(e);

        }

        if (!emitter.isDisposed()) {
            emitter.onNext(list);
            emitter.onComplete();
        }
    }

    /**
     * The return value of listFiles is discarded; the filter does the work, since acceptFile
     * recurses into subdirectories and appends audio paths to aList as each entry is tested.
     */
    public void scanDirectory(File directory, final List<String> aList) {
        // Report current directory to UI
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> reportDirectory(directory));
        }

        FilenameFilter filter = (dir, filename) -> acceptFile(aList, dir, filename);

        try {
            directory.listFiles(filter);
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }

    private void reportDirectory(File directory) {
        if (callback != null) {
            callback.onFileFound(directory.getAbsolutePath());
        }
    }

    /**
     * Rejects entries under a hidden or unreadable parent, any path containing "/." or an Android
     * folder, and any parent that isHiddenFolder flags. Example: if /sdcard/Music/.nomedia exists,
     * no entry of Music is collected or descended into.
     */
    private boolean acceptFile(List<String> aList, File dir, String filename) {

        String absPath = dir.getAbsolutePath() + "/" + filename;     // Take out all hidden folders
        if (!dir.canRead() || dir.isHidden() || absPath.contains("/.") || absPath.contains("/Android/")
                || absPath.endsWith("/Android") || isHiddenFolder(dir))
            return false;

        // If we are handling a directory, then recursively call scanDirectory.
        File fileInDir = new File(dir, filename);
        if (fileInDir.isDirectory()) {
            // Recursion happens inside the filter callback, so deep trees grow the call stack one
            // frame chain per nesting level.
            scanDirectory(fileInDir, aList);
        } else {
            // We are handling a file
            String lowerCaseName = filename.toLowerCase();
            // The name is lower-cased first, so extension checks in isAudioFile see "SONG.MP3" as
            // "song.mp3".
            if (FileUtils.isAudioFile(lowerCaseName)) {
                aList.add(fileInDir.getPath());
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(() -> reportFile(fileInDir));
                }
            }
        }
        return true;
    }

    private void reportFile(File file) {
        if (callback != null) {
            callback.onFileFound(file.getPath());
        }
    }

    /**
     * True for a dot-prefixed name or a folder containing a .nomedia file; an exception during the
     * check yields false.
     */
    public boolean isHiddenFolder(File file) {

        try {
            if (file.getName().startsWith(".")) {
                return true;
            } else {
                File temp = new File(file, ".nomedia");
                if (temp.exists())
                    return true;
            }
        } catch (Exception exc) {

        }
        return false;
    }

    /**
     * The flag is cleared before the callback so a callback that starts a new scan sees a
     * consistent state. If onSongsLoaded throws, it is called again with an empty list, and a
     * second throw propagates.
     */
    protected void postResult(List<Song> songs) {
        DebugLog.logd("End");
        scanning = false;
        try {
            if (callback != null) {
                callback.onSongsLoaded(songs);
            }
        } catch (Exception ex) {
            DebugLog.loge(ex);
            if(callback != null){
                callback.onSongsLoaded(new ArrayList<>());
            }
        }

        DebugLog.logi("TimeCount LoadMusicTask.onPostExecuteend: " + System.currentTimeMillis());
    }

    /**
     * Returns null only when there is no context. All folder records are deleted first and rebuilt
     * from the parent directories of the songs found, and the resulting songs are saved to the
     * database.
     */
    private List<Song> queryAudioSongs() {
        if (context == null)
            return null;
        ContentResolver songResolver = context.getContentResolver();
        Cursor cursor = null;
        List<Song> songs = new ArrayList<>();
        List<Folder> folders = new ArrayList<>();

        DatabaseManager.getInstance().getGreenDAOHelper().deleteAllFolders();
        try {
            // The getters below read columns by position, so the indices must follow this
            // projection order.
            cursor = songResolver.query(
                    Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            BaseColumns._ID, // 0
                            Media.TITLE, // 1
                            Media.TRACK, // 2
                            Media.YEAR, // 3
                            Media.DURATION, // 4
                            Media.DATA, // 5
                            Media.DATE_MODIFIED, // 6
                            Media.ALBUM_ID, // 7
                            Media.ALBUM, // 8
                            Media.ARTIST_ID, // 9
                            Media.ARTIST, // 10
                    }, null, null, null);

            if (cursor != null) {

                List<String> excludeFolder = ExcludedFolders.getExcludedFolders(context);

                // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never
                // runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        int id = cursor.getInt(0);
                        String title = cursor.getString(1);
                        int track = cursor.getInt(2);
                        int year = cursor.getInt(3);
                        long duration = cursor.getLong(4);
                        String data = cursor.getString(5);
                        long dateModified = cursor.getLong(6);
                        int albumId = cursor.getInt(7);
                        String album = cursor.getString(8);
                        int artistId = cursor.getInt(9);
                        String artist = cursor.getString(10);
                        File file = new File(data);
                        if (file.exists()) {
                            try {
                                if(FileUtils.shouldUseFileNameAsTitle(context,data)){
                                    // A file name without a dot makes lastIndexOf return -1 and
                                    // substring throw, which lands in the catch below and sets the
                                    // fixed duration even though the duration was fine.
                                    title = file.getName().substring(0,file.getName().lastIndexOf("."));
                                }
                                if(duration <= 0 ){
                                    AudioFile audioFile = AudioFileIO.read(file);
                                    AudioHeader audioHeader = audioFile.getAudioHeader();
                                    int length = (int) audioHeader.getTrackLength();
                                    // The header gives seconds, converted to milliseconds; a
                                    // 215-second track becomes 215000.
                                    duration = length * 1000;
                                }
                            } catch (Exception ex) {
                                // Any failure while reading the title or header sets this fixed
                                // constant, so the song is still kept instead of dropped.
                                duration = 9999999;
                            }

                            Song song = new Song(id, title,
                                    track, year, duration, data, dateModified, albumId, album == null ? "<unknown>" : album, artistId, artist == null ? "<unknown>" : artist);
                            try {
                                File dataFile = new File(data);
                                File folder = dataFile.getParentFile();
                                // Exclusion matches the exact parent path only; the song is still
                                // listed but flagged.
                                if (excludeFolder.contains(folder.getPath())) {
                                    song.setExclude(true);
                                }
                                if (folder.exists()) {
                                    // When assignExistingFolder returns false, a new Folder is
                                    // saved, its getId is read after saveFolder, and it is cached
                                    // in folders so later songs in the same directory reuse it.
                                    if (!UiUtils.assignExistingFolder(folder.getPath(), folders, song)) {
                                        Folder folderObj = new Folder(folder.getName(), folder.getPath(), folder.lastModified());

                                        DatabaseManager.getInstance().getGreenDAOHelper().saveFolder(folderObj);
                                        song.setFolderId(folderObj.getId());
                                        folders.add(folderObj);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Only negative durations are dropped; a zero from a header with no
                            // length is kept.
                            if(song.duration < 0){
                                DebugLog.loge("duration <0 : " + song.duration +" " + data );
                            }else {
                                songs.add(song);
                            }
                        } else {
                            DebugLog.loge("Path not exist: " + data);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    cursor.moveToNext();
                }
            }

            // Saves even a partial list when some rows failed; a failure in the query or save goes
            // to the outer catch and the songs gathered so far are returned.
            DatabaseManager.getInstance().getGreenDAOHelper().saveSongs(songs);
        } catch (Exception ex) {
            DebugLog.loge(ex);
        } finally{
            if(cursor!=null){
                try{
                    cursor.close();
                }catch(Exception ex){
                }
            }
        }

        return songs;
    }

    // endregion

    // region [Callback]

    public interface ScanCallback {
        void onScanStarted();

        /**
         * Called on the main thread with the final list, or with an empty list after an error or a
         * throwing first call.
         */
        void onSongsLoaded(List<Song> songs);

        /**
         * Receives both directory paths as the walk enters them and audio file paths as they are
         * found.
         */
        void onFileFound(String path);
    }

    // endregion
}
