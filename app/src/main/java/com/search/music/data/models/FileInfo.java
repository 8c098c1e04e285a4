package com.search.music.data.models;

/**
 * A row of the folder tree: a directory, or a song file when song is set. currentPosition and
 * offsetPosition keep the list's scroll place while a child directory is open.
 */
public class FileInfo {

    private final String path;
    private final String name;
    public boolean isDirectory;
    public Song song;
    public int currentPosition;
    public int offsetPosition;

    public FileInfo(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
