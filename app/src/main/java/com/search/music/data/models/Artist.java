/*
 * Holds what is shown for one artist: the name and cover URI are fixed when built, while the album
 * and track counts have setters and can change afterwards.
 */
package com.search.music.data.models;

import android.net.Uri;

/**
 * An artist, built in memory from the songs that carry its name.
 */
public class Artist {

    private final String artistName;
    private int noOfAlbums;
    private int noOfTracks;
    private final Uri albumArtUri;

    /**
     * No argument is checked; nulls and negative counts are stored as given.
     */
    public Artist(String artistName, int noOfAlbums, int noOfTracks, Uri albumArtUri) {
        this.artistName = artistName;
        this.noOfAlbums = noOfAlbums;
        this.noOfTracks = noOfTracks;
        this.albumArtUri = albumArtUri;
    }

    public String getArtistName() {
        return artistName;
    }

    public int getNoOfAlbums() {
        return noOfAlbums;
    }

    public void setNoOfAlbums(int noOfAlbums) {
        this.noOfAlbums = noOfAlbums;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }
}
