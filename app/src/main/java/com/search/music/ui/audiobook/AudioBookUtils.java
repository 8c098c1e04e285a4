/*
 * Reports whether a song is an audiobook: null is not, a song flagged as from an audiobook is, and
 * otherwise a stored audiobook row for its cursor id decides.
 */
package com.search.music.ui.audiobook;

import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Song;

public class AudioBookUtils {
    public static boolean isAudioBookSong(Song song) {
        if (song == null) return false;
        if (song.isFromAudioBook()) {
            return true;
        }
        return DatabaseManager.getInstance().getGreenDAOHelper().getAnAudioBook(song.cursorId) != null;
    }
}
