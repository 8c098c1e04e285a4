/*
 * Turns sort requests into EventBus posts of a MessageEvent that carries a MusicEvent. The event
 * names only the list being sorted, never the sort key, so subscribers cannot tell one list's
 * sorts apart. onSortOrderChanged chooses the event from a fragment tag string instead, which also
 * covers detail screens, the add-to-playlist screen and audio books.
 */
package com.search.music.scan;

import android.content.Context;
import android.util.Log;

import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;

/**
 * Each method posts a new MessageEvent on the default EventBus. The sorts of one list all send
 * that list's event.
 */
public class SortEventPoster {
    /**
     * Stored by the constructor but not read.
     */
    private Context context;

    public SortEventPoster(Context context) {
        this.context = context;
    }

    public void sortSongsByName() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_SORT));
    }


    public void sortSongsByArtist() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_SORT));
    }


    public void sortSongsByAlbum() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_SORT));
    }

    public void sortSongsByDuration() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_SORT));
    }

    public void sortAlbumsByName() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.ALBUM_SORT));
    }

    public void sortAlbumsByTracks() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.ALBUM_SORT));
    }

    public void sortArtistsByName() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.ARTIST_SORT));
    }

    public void sortArtistsByAlbums() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.ARTIST_SORT));
    }

    public void sortArtistsByTracks() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.ARTIST_SORT));
    }


    public void sortPlaylistsByName() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.PLAYLIST_SORT));
    }

    public void sortPlaylistsByDateAdded() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.PLAYLIST_SORT));
    }

    public void sortPlaylistsByDateModified() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.PLAYLIST_SORT));
    }

    /**
     * Tags are compared with case-sensitive equals, so "song" posts nothing; an unknown tag posts
     * nothing, and a null tag throws NullPointerException at the first check. The checks do not
     * return early, but because the tags differ, at most one matches. Example: "ALBUM_DETAILS"
     * posts ALBUM_DETAIL_SORT, while "ALBUM" posts ALBUM_SORT.
     */
    public void onSortOrderChanged(String fragmentTag) {

        if (fragmentTag.equals("SONG")) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_SORT));
        }

        // Within this class, ARTIST_DETAILS_SORT, FOLDER_DETAILS_SORT, ALBUM_DETAIL_SORT,
        // ADD_SONG_TO_PLAYLIST_SORT and AUDIO_BOOK_SORT are posted only from this method.
        if (fragmentTag.equals("ARTIST_DETAILS")) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.ARTIST_DETAILS_SORT));
        }
        if (fragmentTag.equals("FOLDER_DETAILS")) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.FOLDER_DETAILS_SORT));
        }
        if (fragmentTag.equals("ALBUM_DETAILS")) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.ALBUM_DETAIL_SORT));
        }

        if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.ADD_SONG_TO_PLAYLIST_SORT));
        }

        // Logged on every call, after the detail checks and before the list checks, whether or not
        // a tag matched.
        Log.d("sortdebug", "fragmentTAg :: " + fragmentTag);
        if (fragmentTag.equals("ALBUM")) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.ALBUM_SORT));
        }
        if (fragmentTag.equals("ARTIST")) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.ARTIST_SORT));
        }
        if (fragmentTag.equals("PLAYLIST")) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.PLAYLIST_SORT));
        }
        if (fragmentTag.equals("AUDIO_BOOK")) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MusicEvent.AUDIO_BOOK_SORT));
        }
    }

}
