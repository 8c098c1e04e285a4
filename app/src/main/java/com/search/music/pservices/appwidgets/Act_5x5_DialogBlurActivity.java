/*
 * Provides DialogBlurActivity with the 5x5 widget layout and a number triple. After 50 ms it
 * broadcasts a custom update named app_widget_5x5 for this activity's appWidgetId. It then asks
 * AppWidget_5x5 to update all of its placed widgets through the standard widget update action.
 */
package com.search.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;

public class Act_5x5_DialogBlurActivity extends DialogBlurActivity {
    @Override
    protected int[] getBlurParams() {
        return new int[]{350, 550, 4};
    }
    @Override
    protected int getLayoutId() {
        return R.layout.app_widget_5x5;
    }
    @Override
    protected void scheduleWidgetUpdate() {
        // Runs on the caller's Looper after a 50 ms delay.
        new Handler().postDelayed(this::updateWidget, 50);
    }

    private void updateWidget() {
        try {
            Intent intent = new Intent("com.sound.music.mp3.musicplayer.appwidgetupdate");
            intent.putExtra("com.sound.music.mp3.musicplayerapp_widget_name", "app_widget_5x5");
            intent.putExtra("appWidgetIds", new int[]{appWidgetId});
            // Manifest receivers do not get this intent; only runtime-registered ones do.
            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(intent);

            Intent providerUpdate = new Intent(context, AppWidget_5x5.class);
            providerUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AppWidget_5x5.class));
            // This step is skipped when no 5x5 widgets exist; any exception is only logged.
            if (ids != null && ids.length > 0) {
                providerUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                context.sendBroadcast(providerUpdate);
            }

        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
}
