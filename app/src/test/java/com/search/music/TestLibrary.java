package com.search.music;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.search.music.pservices.MusicPlayer;
import com.search.music.pservices.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.MediaPlayerStandIn;
import standin.MediaStoreStandIn;

/** Puts the audio files of a folder on the emulated storage and registers the host's stand-ins. */
public final class TestLibrary {
    public static final String MUSIC_DIR = System.getProperty("music.dir", "../stubs/music");

    private TestLibrary() {
    }

    public static File install(String musicDir) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // statics that outlive a test: the last test's services and ButterKnife's double-tap guard
        MusicPlayer.service = null;
        MusicService.previousInstance = null;
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dest = new File(Environment.getExternalStorageDirectory(), "Music");
        dest.mkdirs();
        File[] files = new File(musicDir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    Files.copy(f.toPath(), new File(dest, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        MediaStoreStandIn.register();
        MediaPlayerStandIn.register();
        // the host binds the app to its one MusicService, which stays bound as on a device
        Shadows.shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));
        return dest;
    }

    public static File install() throws Exception {
        return install(MUSIC_DIR);
    }

    /** Runs the main looper while background work (the scan, playback) goes on, for steps tenths of a second. */
    public static void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public static void settle() throws InterruptedException {
        settle(30);
    }
}
