/*
 * Groups a flat song list into artist and album summaries, counting tracks and albums by exact
 * name match. Each build method wraps its fill method in Observable.create, so nothing runs until
 * a subscription. Every subscription rebuilds the list, emits it once and completes. Lookups are
 * linear scans of the entries built so far. The first song seen for a name supplies the art URI,
 * which is made by appending albumId to the album-art content URI, and a song that throws is
 * logged and skipped.
 */
package com.search.music.scan;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.content.ContentUris;
import android.net.Uri;

import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Song;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class MediaListBuilder {
    /**
     * Groups songs into artists. The work is done in fillArtistList inside the lambda passed to
     * Observable.create, and songs is captured as passed.
     */
    public static Observable<List<Artist>> buildArtistList(final List<Song> songs) {
        return Observable.create((ObservableOnSubscribe<List<Artist>>) emitter -> {
            fillArtistList(songs, emitter);
        });
    }

    /**
     * Albums are keyed by name alone, across all artists. Example: songs (A, X), (A, Y), (B, X)
     * give A two tracks and two albums, but give B one track and zero albums, because album X
     * already exists when B's song arrives.
     */
    private static void fillArtistList(List<Song> list, ObservableEmitter emitter) {
        List<Artist> out = new ArrayList<Artist>();
        List<Album> albumList = new ArrayList<Album>();
        // For a null or empty list, emitter still receives an empty list.
        if (list != null && !list.isEmpty()) {
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri albumArtUri;
            for (Song song : list) {
                try {
                    // String.valueOf turns a null name into "null", so all songs without an artist
                    // name share one entry. An empty name never matches in incrementArtistTrack,
                    // so each such song adds a new artist whose album count stays 0.
                    String artistKey = String.valueOf(song.artistName);
                    // The first song for an artist creates it with one track, no album yet (its
                    // album is counted below), and art from that song's albumId.
                    if (!incrementArtistTrack(artistKey, out, song)) {
                        albumArtUri = ContentUris.withAppendedId(sArtworkUri, song.albumId);
                        Artist artist = new Artist(artistKey, 0, 1, albumArtUri);
                        out.add(artist);
                    }
                    String albumKey = String.valueOf(song.albumName);
                    if (!incrementAlbumTrack(albumKey, albumList, song)) {
                        albumArtUri = ContentUris.withAppendedId(sArtworkUri, song.albumId);
                        Album album = new Album(song.albumId, albumKey, song.getArtistName(), 1, albumArtUri);
                        albumList.add(album);
                        // Passes the raw name, not artistKey, so for a null artist name this
                        // returns early and the "null" entry's album count stays 0.
                        incrementArtistAlbums(song.artistName, out);
                    }
                } catch (Exception e) {
                    DebugLog.loge(e);
                }
            }
        }
        // Exceptions are caught per song inside the loop, so onNext and onComplete are still
        // reached after a failing song.
        emitter.onNext(out);
        emitter.onComplete();
    }

    public static Observable<List<Album>> buildAlbumList(final List<Song> songs) {
        return Observable.create((ObservableOnSubscribe<List<Album>>) emitter -> {
            fillAlbumList(songs, emitter);
        });
    }

    /**
     * Uses the same album grouping as fillArtistList, without building artists. Each album's
     * artist comes from its first song, and a null artist becomes "null".
     */
    private static void fillAlbumList(List<Song> list, ObservableEmitter emitter) {
        List<Album> albums = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri albumArtUri;
            for (Song song : list) {
                try {
                    String albumKey = String.valueOf(song.albumName);
                    if (!incrementAlbumTrack(albumKey, albums, song)) {
                        albumArtUri = ContentUris.withAppendedId(sArtworkUri, song.albumId);
                        Album album = new Album(song.albumId, albumKey, String.valueOf(song.artistName), 1, albumArtUri);
                        albums.add(album);
                    }
                } catch (Exception e) {
                    DebugLog.loge(e);
                }
            }
        }
        emitter.onNext(albums);
        emitter.onComplete();
    }

    /**
     * Adds one track to the first artist whose name equals artistName and returns true. It returns
     * false for a null or empty name, an empty list or no match, which tells the caller to create
     * the entry itself.
     */
    public static boolean incrementArtistTrack(String artistName, List<Artist> artistList, Song track) {
        if (artistName == null || artistName.isEmpty() || artistList.isEmpty()) return false;
        for (Artist artist : artistList) {
            if (artist != null) {
                try {
                    if (artist.getArtistName() != null && artist.getArtistName().equals(artistName)) {
                        artist.setNoOfTracks(artist.getNoOfTracks() + 1);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Follows the same contract as incrementArtistTrack, matching on album names.
     */
    public static boolean incrementAlbumTrack(String albumName, List<Album> list, Song track) {
        if (albumName == null || albumName.isEmpty() || list.isEmpty()) return false;
        for (Album album : list) {
            if (album != null) {
                try {
                    if (album.getAlbumName() != null && album.getAlbumName().equals(albumName)) {
                        album.setNoOfTracks(album.getNoOfTracks() + 1);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Adds one album to the first artist with that name. When no artist matches, nothing changes.
     */
    public static void incrementArtistAlbums(String artistName, List<Artist> artistList) {
        if (artistName == null || artistName.isEmpty() || artistList.isEmpty()) return;
        for (Artist artist : artistList) {
            if (artist != null) {
                try {
                    if (artist.getArtistName() != null && artist.getArtistName().equals(artistName)) {
                        artist.setNoOfAlbums(artist.getNoOfAlbums() + 1);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return;
    }

}
