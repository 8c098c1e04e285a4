/*
 * Keeps the music service's playback notification and foreground state in step with whether the
 * service is playing. setService must run first: it stores the service, gets the
 * NotificationManager and, on Android O and later, creates the "playing_notification" channel;
 * every other method relies on that service. Subclasses build a Notification and hand it to
 * updateNotification. That method then makes the service foreground, posts a plain notification or
 * leaves foreground, and remembers the play state. stop and stopForeground leave foreground, and
 * isForeground reports the flag as last set.
 */
package com.search.music.pservices.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.search.music.pservices.MusicService;
import com.search.music.ui.settings.AlphabetSettings;
import com.sound.music.mp3.musicplayer.R;

public abstract class BaseNotification {
    protected MusicService service;
    /**
     * Set by stop. Subclasses check it so that a build which finishes after stopping is not
     * posted.
     */
    boolean stopped;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Play state from the previous update (1 playing, 0 paused), used to spot a change to paused.
     */
    private int lastState = 0;
    /**
     * Acts once: a false value only affects the next updateNotification, which then resets it to
     * true.
     */
    private boolean keepNotification = true;
    private boolean foreground = false;

    public void setKeepNotification(boolean keepNotification) {
        this.keepNotification = keepNotification;
    }

    public boolean isForeground() {
        return foreground;
    }

    public abstract void buildNotification();

    public synchronized void setService(MusicService service) {
        this.service = service;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    /**
     * Below Android O it does nothing. With no notification built yet, it enters foreground with
     * an empty notification on a minimum-importance channel under a separate id. It leaves
     * foreground at once if the service is not playing, and that path never sets the foreground
     * flag. Once a notification exists, it reuses id 1.
     */
    public void startForeground(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            if(notification==null){
                String NOTIFICATION_CHANNEL_ID="ForegroundService";
                String NOTIFICATION_CHANNEL_NAME="ForegroundService";
                NotificationChannel foregroundChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN);
                foregroundChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(foregroundChannel);
                Notification.Builder builder = new Notification.Builder(service, NOTIFICATION_CHANNEL_ID);
                service.startForeground(556677, builder.build());
                if(!service.isPlaying()){//表示正在播放的时候才显示通知
                    service.stopForeground(true);
                }
            }else {
                service.startForeground(1, notification);
                foreground = true;
            }
        }
    }

    public synchronized void stop() {
        stopped = true;
        service.stopForeground(true);
        // Id 1 is what updateNotification posts under, so this also removes a notification left
        // behind while paused.
        notificationManager.cancel(1);
        foreground = false;
    }

    void updateNotification(Notification notification) {
        this.notification = notification;
        int newState = service.isPlaying() ? 1 : 0;
        // Only a change to paused with keepNotification false leaves foreground and removes the
        // notification here.
        if (lastState != newState) {
            if (newState == 0 && !keepNotification) {
                service.stopForeground(true);
                foreground = false;
            }
        }

        // Playing always goes through startForeground with id 1. Paused with keepNotification true
        // only reposts via notify, with no foreground call, yet still sets the flag true. Paused
        // with keepNotification false posts nothing.
        if (newState == 1) {
            service.startForeground(1, notification);
            foreground = true;
        } else if (newState == 0 && keepNotification) {
            notificationManager.notify(1, notification);
            foreground = true;
        }
        lastState = newState;
        // Restores the default, so a later pause keeps the notification unless
        // setKeepNotification(false) is called again.
        keepNotification = true;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // 检查通道
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel("playing_notification");
        // The channel is only created when absent, so later setService calls leave the existing
        // channel as it is.
        if (notificationChannel == null) {
            notificationChannel = new NotificationChannel(
                    "playing_notification",
                    AlphabetSettings.updateLocale(service).getString(R.string.playing_notification_name),
                    NotificationManager.IMPORTANCE_LOW
            );
            notificationChannel.setDescription(service.getString(R.string.playing_notification_description));
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

    }

    protected String getQueueText() {
        // Position is zero-based, so position 0 in a queue of 12 shows "1/12".
        return String.valueOf(service.getPosition() + 1) + "/" + service.getQueueSize();
    }

    public void stopForeground(){
        service.stopForeground(true);
        foreground=false;
    }

    /**
     * Each action intent targets MusicService directly, carries the extra set to false, and is
     * built immutable.
     */
    protected PendingIntent createPendingIntent(String action, int requestCode) {
        ComponentName serviceName = new ComponentName(service, MusicService.class);
        Intent intent = new Intent(action);
        intent.setComponent(serviceName);
        intent.putExtra("KEY_CALL_START_FORGROUNDSERVICE", false);
        return PendingIntent.getService(service, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    protected PendingIntent getTogglePauseIntent() {
        return createPendingIntent("com.sound.music.mp3.musicplayer.togglepause", 1);
    }

    protected PendingIntent getRewindIntent() {
        return createPendingIntent("com.sound.music.mp3.musicplayer.rewind", 2);
    }

    protected PendingIntent getSkipIntent() {
        return createPendingIntent("com.sound.music.mp3.musicplayer.skip", 3);
    }

    protected PendingIntent getQuitIntent() {
        return createPendingIntent("com.sound.music.mp3.musicplayer.quitorpause", 5);
    }

    protected PendingIntent getNextOrQuitIntent() {
        // Shares request code 5 with getQuitIntent. The actions differ, and actions take part in
        // PendingIntent matching, so the two stay distinct.
        return createPendingIntent("com.sound.music.mp3.musicplayer.nextorquitorpause", 5);
    }

    protected PendingIntent getPre10sIntent(){
        return createPendingIntent("com.sound.music.mp3.musicplayer.pre10s", 6);
    }
}
