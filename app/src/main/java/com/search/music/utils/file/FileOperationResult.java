package com.search.music.utils.file;

/**
 * Outcome of a rename or delete on disk: whether it worked and, if so, the resulting path.
 */
public class FileOperationResult {
    private final boolean success;
    private final String path;

    public FileOperationResult(boolean success, String path) {
        this.success = success;
        this.path = path;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getPath() {
        return path;
    }
}
