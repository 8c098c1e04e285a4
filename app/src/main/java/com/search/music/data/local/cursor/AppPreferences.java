/*
 * Reads and writes the app's user settings through static calls on SharedPreference. Each key is a
 * fixed package-name prefix followed by a setting name, and each getter returns a default when
 * nothing is stored. Most settings are stored directly as a boolean, int, long or string. Tab
 * choices are saved as an array's text and parsed back into sorted integers, sort choices are
 * saved as their toString text and rebuilt into sort objects, and the current song is saved as
 * Gson JSON. The history sort and the default-alphabet check read through other getters, so
 * changing the song sort or the alphabet key changes them as well.
 */
package com.search.music.data.local.cursor;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.AlbumSort;
import com.search.music.data.models.sorts.ArtistSort;
import com.search.music.data.models.sorts.PlaylistSort;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.pservices.MusicPlayer;
import com.utility.SharedPreference;

import java.io.File;
import java.util.Arrays;

/**
 * Holds no state; every method hands the given context straight to SharedPreference.
 */
public class AppPreferences {

    public static void setTabsShowed(Context context, Integer[] tabsShowed) {
        // Arrays.toString writes the form "[a, b, c]", with a comma and a space between entries;
        // getTabsShowed strips the brackets and trims the spaces when reading.
        SharedPreference.setString(context, "com.sound.music.mp3.musicplayerTAB_SHOWED", Arrays.toString(tabsShowed));
    }

    public static Integer[] getTabsShowed(Context context) {
        // When nothing is saved, six tabs numbered 0 to 5 are returned.
        String strTab = SharedPreference.getString(context, "com.sound.music.mp3.musicplayerTAB_SHOWED", "[0,1,2,3,4,5]");
        // Example: a stored "[4, 0, 2]" becomes "4, 0, 2", which splits into "4", " 0" and " 2";
        // trim then removes the spaces so parseInt reads 4, 0 and 2.
        strTab = strTab.replace("[", "").replace("]", "");
        String[] tab = strTab.split(",");
        Integer[] tabs = new Integer[tab.length];

        // A saved empty array, stored as "[]", leaves one empty token after splitting, and
        // parseInt then throws NumberFormatException.
        for(int i = 0 ; i < tabs.length; i++){
            tabs[i] = Integer.parseInt(tab[i].trim());
        }

        // Tabs come back in ascending number order whatever order they were saved in, so the
        // example above returns [0, 2, 4].
        Arrays.sort(tabs);

        return tabs;
    }

    public static void setCircleImagePlayer(Context context, boolean value) {
        SharedPreference.setBoolean(context, "com.sound.music.mp3.musicplayerCIRCLE_IMG_PLAYER", value);
    }

    public static boolean isCircleImagePlayer(Context context) {
        // Defaults to true when the key has never been written.
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerCIRCLE_IMG_PLAYER", true);
    }

    public static void setSongSortBy(Context context, SongSort sortBy) {
        // Stores the sort's toString text; the getter rebuilds it with getSongSortFromValue, so
        // the two must agree on the text form.
        SharedPreference.setString(context, "com.sound.music.mp3.musicplayerSONG_SORT_BY", sortBy.toString());
    }

    public static SongSort getSongSortBy(Context context) {
        // The main song list defaults to NAME; each song-sort key below has its own default.
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.sound.music.mp3.musicplayerSONG_SORT_BY", SongSort.NAME.toString()));
    }

    public static void setSongSortInAlbumBy(Context context, SongSort sortBy) {
        SharedPreference.setString(context, "com.sound.music.mp3.musicplayerSONG_SORT_IN_ALBUM_BY", sortBy.toString());
    }

    public static SongSort getSongSortInAlbumBy(Context context) {
        // Songs inside an album default to ORDER_IN_ALBUM instead of NAME.
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.sound.music.mp3.musicplayerSONG_SORT_IN_ALBUM_BY", SongSort.ORDER_IN_ALBUM.toString()));
    }

    public static void setSongSortArtistDetailsBy(Context context, SongSort sortBy) {
        SharedPreference.setString(context, "com.sound.music.mp3.musicplayerSONG_SORT_ARTIST_DETAILS_BY", sortBy.toString());
    }

    public static SongSort getSongSortArtistDetailsBy(Context context) {
        // Artist detail lists default to ALBUM.
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.sound.music.mp3.musicplayerSONG_SORT_ARTIST_DETAILS_BY", SongSort.ALBUM.toString()));
    }

    public static void setSongSortFolderDetailsBy(Context context, SongSort sortBy) {
        SharedPreference.setString(context, "com.sound.music.mp3.musicplayerSONG_SORT_FOLDER_DETAILS_BY", sortBy.toString());
    }

    public static SongSort getSongSortFolderDetailsBy(Context context) {
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.sound.music.mp3.musicplayerSONG_SORT_FOLDER_DETAILS_BY", SongSort.NAME.toString()));
    }

    public static void setAddSongPlaylistSortBy(Context context, SongSort sortBy) {
        SharedPreference.setString(context, "com.sound.music.mp3.musicplayerADDSONGPLAYLIST_SORT_BY", sortBy.toString());
    }

    public static SongSort getAddSongPlaylistSortBy(Context context) {
        // This key is spelled ADDSONGPLAYLIST, while the matching direction key further down uses
        // ADD_SONG_PLAYLIST; renaming either one drops values users have already saved.
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.sound.music.mp3.musicplayerADDSONGPLAYLIST_SORT_BY", SongSort.NAME.toString()));
    }

    public static void setAudiobookSortBy(Context context, SongSort sortBy) {
        SharedPreference.setString(context, "com.sound.music.mp3.musicplayerAUDIOBOOK_SORT_BY", sortBy.toString());
    }

    public static SongSort getAudiobookSortBy(Context context) {
        // Audiobooks default to MANUAL.
        return SongSort.getSongSortFromValue(SharedPreference.getString(context, "com.sound.music.mp3.musicplayerAUDIOBOOK_SORT_BY", SongSort.MANUAL.toString()));
    }

    public static void setAlbumSortBy(Context context, AlbumSort sortBy) {
        SharedPreference.setString(context, "com.sound.music.mp3.musicplayerALBUM_SORT_BY", sortBy.toString());
    }

    public static AlbumSort getAlbumSortBy(Context context) {
        // Reads the stored toString text back through AlbumSort.valueOf, so a saved value reads
        // back only if valueOf accepts that exact text; the artist and playlist getters below work
        // the same way.
        return AlbumSort.valueOf(SharedPreference.getString(context, "com.sound.music.mp3.musicplayerALBUM_SORT_BY", AlbumSort.NAME.toString()));
    }

    public static void setArtistSortBy(Context context, ArtistSort sortBy) {
        SharedPreference.setString(context, "com.sound.music.mp3.musicplayerARTIST_SORT_BY", sortBy.toString());
    }

    public static ArtistSort getArtistSortBy(Context context) {
        return ArtistSort.valueOf(SharedPreference.getString(context, "com.sound.music.mp3.musicplayerARTIST_SORT_BY", ArtistSort.NAME.toString()));
    }

    public static void setPlaylistSortBy(Context context, PlaylistSort sortBy) {
        SharedPreference.setString(context, "com.sound.music.mp3.musicplayerPLAYLIST_SORT_BY", sortBy.toString());
    }

    public static PlaylistSort getPlaylistSortBy(Context context) {
        return PlaylistSort.valueOf(SharedPreference.getString(context, "com.sound.music.mp3.musicplayerPLAYLIST_SORT_BY", PlaylistSort.NAME.toString()));
    }

    public static void setSongSortAscending(Context context, boolean sortAscending) {
        SharedPreference.setBoolean(context, "com.sound.music.mp3.musicplayerSONG_SORT_ASCENDING", sortAscending);
    }

    public static boolean isSongSortAscending(Context context) {
        // Every sort-direction flag in this class defaults to true, meaning ascending, when it is
        // unset.
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerSONG_SORT_ASCENDING", true);
    }

    // Recently played takes the song list's sort, as ItemActionHandler reads it.
    public static SongSort getHistorySortType(Context context) {
        return getSongSortBy(context);
    }

    /**
     * Shares the song list's direction flag as well, so flipping the song list's direction also
     * flips the recently played order.
     */
    public static boolean getHistorySortAsc(Context context) {
        return isSongSortAscending(context);
    }

    public static void setSongSortInAlbumAscending(Context context, boolean sortAscending) {
        SharedPreference.setBoolean(context, "com.sound.music.mp3.musicplayerSONG_SORT_IN_ALBUM_ASCENDING", sortAscending);
    }

    public static boolean isSongSortInAlbumAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerSONG_SORT_IN_ALBUM_ASCENDING", true);
    }

    public static void setSongSortArtistDetailsAscending(Context context, boolean sortAscending) {
        SharedPreference.setBoolean(context, "com.sound.music.mp3.musicplayerSONG_SORT_ARTIST_DETAILS_ASCENDING", sortAscending);
    }

    public static boolean isSongSortArtistDetailsAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerSONG_SORT_ARTIST_DETAILS_ASCENDING", true);
    }

    public static void setSongSortFolderDetailsAscending(Context context, boolean sortAscending) {
        SharedPreference.setBoolean(context, "com.sound.music.mp3.musicplayerSONG_SORT_FOLDER_DETAILS_ASCENDING", sortAscending);
    }

    public static boolean isSongSortFolderDetailsAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerSONG_SORT_FOLDER_DETAILS_ASCENDING", true);
    }

    public static void setAudiobookSortAscending(Context context, boolean sortAscending) {
        SharedPreference.setBoolean(context, "com.sound.music.mp3.musicplayerAUDIOBOOK_SORT_ASCENDING", sortAscending);
    }

    public static boolean isAudiobookSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerAUDIOBOOK_SORT_ASCENDING", true);
    }

    public static void setAddSongPlaylistSortAscending(Context context, boolean sortAscending) {
        SharedPreference.setBoolean(context, "com.sound.music.mp3.musicplayerADD_SONG_PLAYLIST_SORT_ASCENDING", sortAscending);
    }

    public static boolean isAddSongPlaylistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerADD_SONG_PLAYLIST_SORT_ASCENDING", true);
    }

    public static void setAlbumSortAscending(Context context, boolean sortAscending) {
        SharedPreference.setBoolean(context, "com.sound.music.mp3.musicplayerALBUM_SORT_ASCENDING", sortAscending);
    }

    public static boolean isAlbumSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerALBUM_SORT_ASCENDING", true);
    }

    public static void setArtistSortAscending(Context context, boolean sortAscending) {
        SharedPreference.setBoolean(context, "com.sound.music.mp3.musicplayerARTIST_SORT_ASCENDING", sortAscending);
    }

    public static boolean isArtistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerARTIST_SORT_ASCENDING", true);
    }

    public static void setPlaylistSortAscending(Context context, boolean sortAscending) {
        SharedPreference.setBoolean(context, "com.sound.music.mp3.musicplayerPLAYLIST_SORT_ASCENDING", sortAscending);
    }

    public static boolean isPlaylistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerPLAYLIST_SORT_ASCENDING", true);
    }

    public static int getDefaultBackgroundPlayingPlayer(Context context) {
        // Returns 4 when nothing has been stored.
        return SharedPreference.getInt(context, "com.sound.music.mp3.musicplayerDEFAULT_BACKGROUND_PLAYING_PLAYER", 4);
    }

    public static void setDefaultBackgroundPlayingPlayer(Context context, int playerType) {
        SharedPreference.setInt(context, "com.sound.music.mp3.musicplayerDEFAULT_BACKGROUND_PLAYING_PLAYER", playerType);
    }

    public static long getTimerSong(Context context) {
        // Returns 0 when no timer value has been saved.
        return SharedPreference.getLong(context, "com.sound.music.mp3.musicplayerTIMER_SONG", 0L);
    }

    public static void setTimerSong(Context context, long time) {
        SharedPreference.setLong(context, "com.sound.music.mp3.musicplayerTIMER_SONG", time);
    }

    public static int getCountTouchDragGuide(Context context) {
        // Holds whatever count was last written, or 0 before any write; this class never
        // increments it.
        return SharedPreference.getInt(context, "com.sound.music.mp3.musicplayerCount_Touch_Drag_Guide", 0);
    }

    public static void setCountTouchDragGuide(Context context, int count) {
        SharedPreference.setInt(context, "com.sound.music.mp3.musicplayerCount_Touch_Drag_Guide", count);
    }

    public static boolean isGridAlbum(Context context) {
        // Defaults to false when unset.
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerGRID_ALBUM", false);
    }

    // The letter index shows the current language's letters (AlphabetSettings.alphabetSearch)
    // rather than plain A-Z; nothing turns this off yet.
    public static boolean useAlphabetSearch(Context context) {
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerUSE_ALPHABET_SEARCH", true);
    }

    public static boolean isDefaultAlphabet(Context context) {
        // Returns the inverse of useAlphabetSearch, so it is false by default and true only once
        // the alphabet-search key holds false.
        return !useAlphabetSearch(context);
    }

    public static void setGridAlbum(Context context, boolean value) {
        SharedPreference.setBoolean(context, "com.sound.music.mp3.musicplayerGRID_ALBUM", value);
    }

    public static void setOnOffHideSong(Context context, boolean onOffHideSong) {
        SharedPreference.setBoolean(context, "com.sound.music.mp3.musicplayerON_OFF_HIDE_SONG", onOffHideSong);
    }

    public static boolean isOnOffHideSong(Context context) {
        // Off by default, like the fade-volume, shake and lock-screen toggles below.
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerON_OFF_HIDE_SONG", false);
    }

    public static void setDurationHideSong(Context context, long durationHideSong) {
        SharedPreference.setLong(context, "com.sound.music.mp3.musicplayerDURATION_HIDE_SONG", durationHideSong);
    }

    public static long getDurationHideSong(Context context) {
        // Stored apart from the on/off flag above, so it still returns its value, 3000 when unset,
        // while hiding is switched off.
        return SharedPreference.getLong(context, "com.sound.music.mp3.musicplayerDURATION_HIDE_SONG", 3000L);
    }

    public static void setOnOffFadeVolume(Context context, boolean onOffFadeVolume) {
        SharedPreference.setBoolean(context, "com.sound.music.mp3.musicplayerON_OFF_FADE_VOLUME", onOffFadeVolume);
    }

    public static boolean isOnOffFadeVolume(Context context) {
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerON_OFF_FADE_VOLUME", false);
    }

    public static void setOnOffShakeHand(Context context, boolean onOffShakeHand) {
        SharedPreference.setBoolean(context, "com.sound.music.mp3.musicplayerON_OFF_SHAKE_HAND", onOffShakeHand);
    }

    public static boolean isOnOffShakeHand(Context context) {
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerON_OFF_SHAKE_HAND", false);
    }

    public static void setOnOffPlayLockscreen(Context context, boolean onOffPlayLockscreen) {
        SharedPreference.setBoolean(context, "com.sound.music.mp3.musicplayerON_OFF_PLAY_LOCKSCREEN", onOffPlayLockscreen);
    }

    public static boolean isOnOffPlayLockscreen(Context context) {
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerON_OFF_PLAY_LOCKSCREEN", false);
    }

    public static void setImportedFreePlaylist(Context context, boolean isImportedFreePlaylist) {
        SharedPreference.setBoolean(context, "com.sound.music.mp3.musicplayerIS_IMPORTED_FREE_PLAYLIST", isImportedFreePlaylist);
    }

    public static boolean isImportedFreePlaylist(Context context) {
        // Both import flags default to false and stay true once set, until a setter writes false.
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerIS_IMPORTED_FREE_PLAYLIST", false);
    }

    public static void setImportedGooglePlaylist(Context context, boolean isImportedGooglePlaylist) {
        SharedPreference.setBoolean(context, "com.sound.music.mp3.musicplayerIS_IMPORTED_GOOGLE_PLAYLIST", isImportedGooglePlaylist);
    }

    public static boolean isImportedGooglePlaylist(Context context) {
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerIS_IMPORTED_GOOGLE_PLAYLIST", false);
    }

    public static void setCloseImportPlaylistHint(Context context, int countCloseImportPlaylistHint) {
        // Stores a count, not a flag, and reads back as 0 when unset.
        SharedPreference.setInt(context, "com.sound.music.mp3.musicplayerCLOSE_IMPORT_PLAYLIST_HINT", countCloseImportPlaylistHint);
    }

    public static int getCloseImportPlaylistHint(Context context) {
        return SharedPreference.getInt(context, "com.sound.music.mp3.musicplayerCLOSE_IMPORT_PLAYLIST_HINT", 0);
    }


    public static boolean isSmartPlaylistShow(Context context) {
        // This class only reads this key, and it defaults to false.
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerSMART_PLAYLIST_SHOW", false);
    }

    public static boolean isSavePlayedSong(Context context) {
        // Defaults to false when unset.
        return SharedPreference.getBoolean(context, "com.sound.music.mp3.musicplayerSAVE_PLAYED_SONG", false);
    }

    public static void setSavePlayedSong(Context context, boolean isSavePlayedSong){
        SharedPreference.setBoolean(context, "com.sound.music.mp3.musicplayerSAVE_PLAYED_SONG", isSavePlayedSong);
    }

    public static void setCurrentSong(Context context, Song currentSong){
        // Serializes the whole Song to JSON with a fresh Gson instance on each call; a null song
        // is stored as the JSON text "null".
        SharedPreference.setString(context, "com.sound.music.mp3.musicplayerCURRENT_SONG", new GsonBuilder().create().toJson(currentSong));
    }

    // Falls back to the player's song when nothing is saved or the saved file no longer exists
    public static Song getCurrentSong(Context context){
        // The null default lets "never saved" be told apart from any saved text.
        String json = SharedPreference.getString(context, "com.sound.music.mp3.musicplayerCURRENT_SONG", null);

        if(json != null){
            // A stored "null" (from saving a null song) comes back as a null Song here and takes
            // the fallback below.
            Song song = new GsonBuilder().create().fromJson(json, Song.class);

            // song.data is used as a file path: if the saved song's file has been deleted,
            // exists() is false and the player's current song is returned instead.
            if(song != null && new File(song.data).exists()){
                return song;
            }
            else {
                return MusicPlayer.getCurrentSong();
            }
        }
        else {
            return MusicPlayer.getCurrentSong();
        }
    }

}
