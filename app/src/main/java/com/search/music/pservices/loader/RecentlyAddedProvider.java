package com.search.music.pservices.loader;

import android.content.Context;
import android.provider.MediaStore;

import com.search.music.data.models.Song;

import java.util.List;

/**
 * The "Recently added" system playlist (id -3): the songs added to the MediaStore in the last
 * four weeks, newest first.
 */
public class RecentlyAddedProvider {
    private static final long PERIOD_SECONDS = 28L * 24 * 60 * 60;

    public static List<Song> getSongs(Context context) {
        long cutoff = System.currentTimeMillis() / 1000 - PERIOD_SECONDS;
        return SongLoader.readSongs(SongLoader.query(context, MediaStore.Audio.AudioColumns.DATE_ADDED + ">?",
                new String[]{String.valueOf(cutoff)}, MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC"));
    }
}
