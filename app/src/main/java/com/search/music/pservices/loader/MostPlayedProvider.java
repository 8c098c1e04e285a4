/*
 * All play counts are kept as one JSON map from cursor id to count, stored under a single
 * SharedPreference key. addPlay reads the whole map, changes one entry and writes it all back.
 * getSongs reads the map, orders the ids by count and looks each one up in the song database.
 */
package com.search.music.pservices.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Song;
import com.utility.SharedPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "Most played" system playlist (id -2): MusicService counts each song start here, keyed by
 * the song's cursor id; the list holds the played songs, most played first.
 */
public class MostPlayedProvider {
    private static final String KEY = "com.sound.music.mp3.musicplayerPLAY_COUNTS";
    private static final int LIMIT = 100;

    /**
     * Synchronized like readCounts, so two song starts at once cannot both read the old map and
     * lose one increment.
     */
    public static synchronized void addPlay(Context context, Song song) {
        Map<Integer, Integer> counts = readCounts(context);
        Integer count = counts.get(song.cursorId);
        // A first play stores 1, and a stored 3 becomes 4.
        counts.put(song.cursorId, count == null ? 1 : count + 1);
        SharedPreference.setString(context, KEY, new Gson().toJson(counts));
    }

    public static List<Song> getSongs(Context context) {
        final Map<Integer, Integer> counts = readCounts(context);
        List<Integer> ids = new ArrayList<>(counts.keySet());
        // Sorts descending by count, so {5: 2, 9: 7} gives [9, 5]. Ties keep the map's iteration
        // order.
        ids.sort((a, b) -> counts.get(b) - counts.get(a));
        List<Song> songs = new ArrayList<>();
        for (Integer id : ids) {
            Song song = DatabaseManager.getInstance().getGreenDAOHelper().getSongByCursorId(id);
            // Songs whose file is gone or that are not in the database are skipped, but their
            // counts stay in the map.
            if (song != null && song != Song.EMPTY_SONG && song.data != null && new File(song.data).exists()) {
                songs.add(song);
                // Only songs that pass the check count toward the limit, so stale ids do not
                // shorten the list while more valid songs remain.
                if (songs.size() == LIMIT) break;
            }
        }
        return songs;
    }

    private static synchronized Map<Integer, Integer> readCounts(Context context) {
        Map<Integer, Integer> counts = new Gson().fromJson(SharedPreference.getString(context, KEY, "{}"),
                new TypeToken<HashMap<Integer, Integer>>() {
                }.getType());
        // Gson can return null, for example for an empty stored string, so a fresh empty map is
        // used instead.
        return counts == null ? new HashMap<>() : counts;
    }
}
