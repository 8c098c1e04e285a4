package com.search.music.data.models.sorts;

/**
 * Sort orders of song lists. The type is what a Playlist stores as its sortType; the constant
 * name (toString) is what the preferences store.
 */
public enum SongSort {
    MANUAL(0),
    NAME(1),
    ALBUM(2),
    ARTIST(3),
    DURATION(4),
    DATE_MODIFIED(5),
    ORDER_IN_ALBUM(6);

    private final int type;

    SongSort(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The sort with the given type; MANUAL for 0, NAME for an unknown type. */
    public static SongSort getSongSort(int type) {
        for (SongSort songSort : values()) {
            if (songSort.type == type) {
                return songSort;
            }
        }
        return NAME;
    }

    /** The sort whose toString is the given value; NAME for an unknown value. */
    public static SongSort getSongSortFromValue(String value) {
        for (SongSort songSort : values()) {
            if (songSort.toString().equals(value)) {
                return songSort;
            }
        }
        return NAME;
    }
}
