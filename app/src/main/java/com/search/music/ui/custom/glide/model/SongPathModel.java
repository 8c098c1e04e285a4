package com.search.music.ui.custom.glide.model;

/**
 * A Glide model for the artwork embedded in an audio file, named by the file's path.
 * SongPathModelLoader serves it.
 */
public class SongPathModel {
    private final String path;

    public SongPathModel(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
