/*
 * Sets up process-wide state when the app starts: enables resource vectors below SDK 20, silences
 * debug logging, stores itself in a static context, initializes the database singleton and enables
 * the lock screen when its preference is on. Configuration changes refresh alphabet settings.
 */
package com.search.music;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.ui.lockscreen.LockScreenHelper;
import com.search.music.ui.settings.AlphabetSettings;
import com.utility.DebugLog;

public class BaseApplication extends Application {
    /**
     * Assigned in onCreate, so it stays null until the application object has been created.
     */
    public static Context appContext = null;

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT < 20) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
        DebugLog.DEBUG = false;
        appContext = this;
        DatabaseManager.getInstance().init(getApplicationContext());

        if (AppPreferences.isOnOffPlayLockscreen(BaseApplication.this)) {
            LockScreenHelper.enable(BaseApplication.this);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AlphabetSettings.refresh(BaseApplication.this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            // Runs in attachBaseContext, ahead of onCreate, so secondary dex classes can load
            // first; applies on SDK 21 and below only.
            MultiDex.install(base);
        }

    }
}
