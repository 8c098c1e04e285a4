package com.search.music.utils.file;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.search.music.data.models.Song;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;

/**
 * Changes a song's file on disk: delete, rename (the song then points at the new file) and writing
 * its title, album and artist back into the file's tag.
 */
public class SongFileHelper {

    public static boolean deleteSongFile(Context context, String path) {
        return path != null && new FileUtils().deleteFile(context, new File(path)).isSuccess();
    }

    /**
     * Renames the song's file to newName in its folder. The custom cover is named by cursor id, so
     * it needs no rename; coverName is kept for callers that pass one.
     */
    public static boolean renameSong(Context context, Song song, String newName, String coverName) {
        FileOperationResult result = FileUtils.renameFile(context, newName, song.getData());
        if (result.isSuccess()) {
            song.setData(result.getPath());
            song.setNameFile(newName);
        }
        return result.isSuccess();
    }

    /**
     * Writes the song's title, album and artist into its file's tag and rescans the file.
     */
    public static boolean updateSongFile(Context context, Song song) {
        try {
            AudioFile audioFile = AudioFileIO.read(new File(song.getData()));
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            if (song.title != null) tag.setField(FieldKey.TITLE, song.title);
            if (song.getAlbumName() != null) tag.setField(FieldKey.ALBUM, song.getAlbumName());
            if (song.getArtistName() != null) tag.setField(FieldKey.ARTIST, song.getArtistName());
            audioFile.commit();
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{song.getData()}, null, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A saved song can update the library only while its file is still there.
     */
    public static boolean canUpdateSong(Context context, Song song) {
        return song != null && song.getData() != null && new File(song.getData()).exists();
    }
}
