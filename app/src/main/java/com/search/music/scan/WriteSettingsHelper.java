/*
 * Applies a song as the ringtone, asking for the write-settings permission first when it is
 * missing. The song waits in a static field until onActivityResult sees request code 10 with the
 * permission granted, and then the apply is retried.
 */
package com.search.music.scan;

import android.content.Context;
import android.content.Intent;

import com.search.music.data.models.Song;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

public class WriteSettingsHelper {
    private final Context context;
    /**
     * Shared by all instances and not cleared after the retry.
     */
    private static Song pendingSong;

    public WriteSettingsHelper(Context context) {
        this.context = context;
    }

    public void applyWithPermission(final Song song) {
        if (!UiUtils.canWriteSettings(context)) {
            pendingSong = song;
            UiUtils.requestWriteSettings(context);
        } else {
            UiUtils.applyRingtone(context, song);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored; the permission is checked again directly.
        if (requestCode == 10) {
            if (UiUtils.canWriteSettings(context)) {
                if (pendingSong != null) {
                    applyWithPermission(pendingSong);
                }
            } else {
                UiUtils.showToast(context, R.string.lbl_alert_write_settings_has_been_denied);
            }
        }
    }
}
