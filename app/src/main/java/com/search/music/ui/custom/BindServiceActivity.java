/*
 * Sends the music service a start intent with the pause action and then finishes immediately, so
 * no screen stays open. Any exception thrown by startService is logged instead of crashing.
 */
package com.search.music.ui.custom;

import android.content.Intent;
import android.os.Bundle;

import com.search.music.pservices.MusicService;
import com.search.music.ui.base.BaseActivity;
import com.utility.DebugLog;

public class BindServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent service = new Intent(getApplicationContext(), MusicService.class);
            service.setAction("com.sound.music.mp3.musicplayer.pause");
            startService(service);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        finish();
    }
}
