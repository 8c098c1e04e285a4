package com.search.music.utils;

import com.sound.music.mp3.musicplayer.R;

/**
 * The player's background pictures, in the order their index is stored in AppPreferences. The
 * wallpaper picker and the player read the same list.
 */
public class BackgroundPresets {
    public static final Integer[] presets = {R.drawable.bg11, R.drawable.bg12, R.drawable.bg13, R.drawable.bg14,
            R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.back,
            R.drawable.background, R.drawable.bg1, R.drawable.bg10};
    public static final Integer[] wallpapers = presets;
}
