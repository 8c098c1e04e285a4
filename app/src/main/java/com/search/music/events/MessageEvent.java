package com.search.music.events;

/**
 * The EventBus message for a data or settings change. For PLAYLIST_CHANGED the sender sets the
 * playlist id (101 stands for "any playlist"); for SONG_DELETED the deleted song's path, album and
 * artist.
 */
public class MessageEvent {

    private final MusicEvent event;
    private long playlistId;
    private String songData;
    private String albumName;
    private String artistName;
    private Object data;

    public MessageEvent(MusicEvent event) {
        this.event = event;
    }

    public MusicEvent getType() {
        return event;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public void setSongData(String songData) {
        this.songData = songData;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
