/*
 * enable registers, once per process, an Application lifecycle callback; it also registers a
 * screen-on receiver on the application context unless one is already registered. disable removes
 * only the receiver. When the screen turns on while music is playing and the keyguard is locked,
 * onScreenOn starts PlayerActivity with a marker extra. The lifecycle callback sees that extra
 * when the activity is created and lets it show over the lock screen. Both entry points
 * synchronize on the class, because the static state is shared across the process.
 */
package com.search.music.ui.lockscreen;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.player.PlayerActivity;
import com.utility.DebugLog;

/**
 * The "play on lock screen" setting: while it is on, turning the screen on during playback shows
 * the player screen over the lock screen.
 */
public class LockScreenHelper {
    /**
     * ShowWhenLocked acts only on PlayerActivity intents that carry this extra as true.
     */
    public static final String EXTRA_LOCK_SCREEN = "EXTRA_LOCK_SCREEN";

    /**
     * Non-null exactly while the receiver is registered, so it doubles as the enabled flag.
     */
    private static BroadcastReceiver screenOnReceiver;
    /**
     * The callback is never removed, so it stays in place across disable and a later enable.
     */
    private static boolean lifecycleRegistered;

    public static synchronized void enable(Context context) {
        Context appContext = context.getApplicationContext();
        // If the application context is not an Application, no callback is registered and the
        // player opens without show-when-locked.
        if (!lifecycleRegistered && appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new ShowWhenLocked());
            lifecycleRegistered = true;
        }
        // A repeated enable keeps the first receiver instead of registering a second one.
        if (screenOnReceiver != null) return;
        screenOnReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onScreenOn(context);
            }
        };
        // ACTION_SCREEN_ON reaches only receivers registered at run time, which is why the
        // receiver is registered in code.
        appContext.registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    public static synchronized void disable(Context context) {
        if (screenOnReceiver == null) return;
        try {
            // Unregistered from the application context, where it was registered. Any exception is
            // logged, and the field is still cleared.
            context.getApplicationContext().unregisterReceiver(screenOnReceiver);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        screenOnReceiver = null;
    }

    private static void onScreenOn(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Nothing happens unless all three hold: music is playing, the keyguard service exists,
        // and the device is locked.
        if (!MusicPlayer.isPlayingNow() || keyguardManager == null || !keyguardManager.isKeyguardLocked()) return;
        Intent intent = new Intent(context, PlayerActivity.class);
        // NEW_TASK is required to start an activity from a receiver's context. SINGLE_TOP reuses a
        // PlayerActivity already on top of its task, and in that case onActivityCreated does not
        // run again.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_QUEUE_PAGE_KEY", 1);
        intent.putExtra(EXTRA_LOCK_SCREEN, true);
        try {
            // A failed start is only logged.
            context.startActivity(intent);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    // Lets the player screen opened from here show over the lock screen.
    private static final class ShowWhenLocked implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (!(activity instanceof PlayerActivity) || !activity.getIntent().getBooleanExtra(EXTRA_LOCK_SCREEN, false)) return;
            // setShowWhenLocked exists from API 27 (O_MR1); older systems use the window flag
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                activity.setShowWhenLocked(true);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
