package com.search.music.utils.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.format.DateFormat;
import android.text.format.Formatter;

import androidx.documentfile.provider.DocumentFile;

import com.search.music.BaseApplication;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.FileInfo;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.utility.SharedPreference;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers for the library: audio file checks, storage roots (internal and a removable SD
 * card), folder listing, and renaming and deleting files. On the SD card, writes go through the
 * document tree the user granted (request 1006, stored by BaseActivity); elsewhere through File.
 */
public class FileUtils {
    private static final String KEY_TREE_URI = "com.sound.music.mp3.musicplayerTREE_URI";
    private static final String[] AUDIO_EXTENSIONS = {".mp3", ".m4a", ".aac", ".wav", ".ogg", ".oga", ".flac",
            ".wma", ".amr", ".opus", ".mid", ".midi", ".3gp", ".mka"};

    //region file types
    public static boolean isAudioFile(String name) {
        if (name == null) return false;
        String lower = name.toLowerCase(Locale.US);
        for (String extension : AUDIO_EXTENSIONS) {
            if (lower.endsWith(extension)) return true;
        }
        return false;
    }

    public static boolean isMusicFile(String path) {
        return isAudioFile(path);
    }

    /**
     * Upper-case extension, e.g. "MP3" for "/x/song.mp3"; empty without one.
     */
    public static String getFileType(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toUpperCase(Locale.US);
    }

    /**
     * True when the file's tag names no title, so the file name serves as the title.
     */
    public static boolean shouldUseFileNameAsTitle(Context context, String path) {
        try {
            Tag tag = AudioFileIO.read(new File(path)).getTag();
            return tag == null || tag.getFirst(FieldKey.TITLE).trim().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isUntitled(Context context, String path) {
        return shouldUseFileNameAsTitle(context, path);
    }
    //endregion

    //region formatting
    public static String formatSize(long bytes) {
        return Formatter.formatFileSize(BaseApplication.appContext, bytes);
    }

    public static String getDateFormat(Context context) {
        return "dd/MM/yyyy";
    }

    public static String getTimeFormat(Context context) {
        return DateFormat.is24HourFormat(context) ? "dd/MM/yyyy HH:mm" : "dd/MM/yyyy hh:mm a";
    }

    public static String getLastModified(String path, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(new File(path).lastModified()));
    }

    public static String formatCreateTime(String path, String format) {
        return getLastModified(path, format);
    }
    //endregion

    //region storage roots
    public static String getStorageRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getRootDirectory() {
        return getStorageRootPath();
    }

    /**
     * The root of a removable SD card, or null when there is none.
     */
    public static String getExternalSdCard(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) continue;
            String path = dirs[i].getPath();
            int index = path.indexOf("/Android/data");
            if (index > 0) return path.substring(0, index);
        }
        return null;
    }

    public static String getExternalStorage(Context context) {
        String sdCard = getExternalSdCard(context);
        return sdCard != null ? sdCard : getStorageRootPath();
    }

    public static String getSecondaryStoragePath(Context context) {
        String sdCard = getExternalSdCard(context);
        return sdCard != null ? sdCard : "";
    }
    //endregion

    /**
     * Sub-folders and audio files of path, folders first, each group by name. An audio file of the
     * library carries its Song.
     */
    public static ArrayList<FileInfo> listFolder(Context context, String path) {
        ArrayList<FileInfo> folders = new ArrayList<>();
        ArrayList<FileInfo> files = new ArrayList<>();
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isHidden()) continue;
                FileInfo info = new FileInfo(child.getPath(), child.getName());
                if (child.isDirectory()) {
                    info.isDirectory = true;
                    folders.add(info);
                } else if (isAudioFile(child.getName())) {
                    info.song = DatabaseManager.getInstance().getGreenDAOHelper().getSongByPath(child.getPath());
                    files.add(info);
                }
            }
        }
        Collections.sort(folders, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        Collections.sort(files, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        folders.addAll(files);
        return folders;
    }

    //region write access on the SD card
    private static String getPath(Object object) {
        if (object instanceof Song) return ((Song) object).getData();
        if (object instanceof Folder) return ((Folder) object).getPath();
        if (object instanceof File) return ((File) object).getPath();
        return object instanceof String ? (String) object : null;
    }

    private static boolean isOnSdCard(Context context, String path) {
        String sdCard = getExternalSdCard(context);
        return path != null && sdCard != null && path.startsWith(sdCard);
    }

    private static DocumentFile getTree(Context context) {
        String treeUri = SharedPreference.getString(context, KEY_TREE_URI, null);
        return treeUri == null ? null : DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
    }

    /**
     * A file on the SD card can be written only through a granted document tree.
     */
    public static boolean needsWriteAccess(Context context, Object object) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && isOnSdCard(context, getPath(object)) && getTree(context) == null;
    }

    public static boolean needsDocumentPermission(Context context, Song song) {
        return needsWriteAccess(context, song);
    }

    /**
     * Asks the user to pick the SD card root; BaseActivity keeps the answer (request 1006).
     */
    public static void requestWriteAccess(Context context) {
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 1006);
        }
    }

    public static void requestDocumentPermission(Context context) {
        requestWriteAccess(context);
    }

    /**
     * A usable tree is the root of a storage volume ("…/tree/XXXX-XXXX:"), not a sub-folder.
     */
    public static boolean isValidTreeUri(String treeUri) {
        if (treeUri == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;
        try {
            String documentId = DocumentsContract.getTreeDocumentId(Uri.parse(treeUri));
            return documentId.endsWith(":") && !documentId.startsWith("primary");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The document for a path on the SD card, walking down from the granted tree.
     */
    private static DocumentFile getDocumentFile(Context context, String path) {
        DocumentFile document = getTree(context);
        String sdCard = getExternalSdCard(context);
        if (document == null || sdCard == null) return null;
        for (String part : path.substring(sdCard.length()).split("/")) {
            if (part.isEmpty()) continue;
            document = document.findFile(part);
            if (document == null) return null;
        }
        return document;
    }
    //endregion

    //region rename and delete
    private static boolean delete(Context context, File file) {
        if (!file.exists()) return true;
        if (isOnSdCard(context, file.getPath())) {
            DocumentFile document = getDocumentFile(context, file.getPath());
            return document != null && document.delete();
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) delete(context, child);
            }
        }
        return file.delete();
    }

    /**
     * Deletes a file or a whole folder.
     */
    public FileOperationResult deleteFile(Context context, File file) {
        boolean success = delete(context, file);
        if (success) notifyMediaChanged(context, file.getPath());
        return new FileOperationResult(success, file.getPath());
    }

    /**
     * Renames the file or folder at path to name, in the same parent folder.
     */
    public static FileOperationResult renameFile(Context context, String name, String path) {
        File file = new File(path);
        File target = new File(file.getParent(), name);
        if (target.exists()) return new FileOperationResult(false, path);
        boolean success;
        if (isOnSdCard(context, path)) {
            DocumentFile document = getDocumentFile(context, path);
            success = document != null && document.renameTo(name);
        } else {
            success = file.renameTo(target);
        }
        if (success) notifyMediaChanged(context, path, target.getPath());
        return new FileOperationResult(success, success ? target.getPath() : path);
    }

    private static void notifyMediaChanged(Context context, String... paths) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
    }
    //endregion
}
