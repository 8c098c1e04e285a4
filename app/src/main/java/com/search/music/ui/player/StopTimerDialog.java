/*
 * Sleep-timer dialog: a switch reveals a seek bar of 0 to 120 minutes, and releasing the bar on a
 * nonzero value schedules a wakeup alarm aimed at MusicService. The deadline is stored through
 * CountdownCallback as an elapsedRealtime value, so it outlives the dialog. The on-screen
 * countdown is only a per-second Handler tick, started in onStart from that deadline and stopped
 * in onStop. Dragging the bar clears deadline, alarm and tick; releasing it sets all three again.
 */
package com.search.music.ui.player;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.pservices.MusicService;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.ui.theme.ThemeStyle;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

import java.util.Locale;

public class StopTimerDialog extends DialogFragment {
    private SeekBar seekBar;
    private TextView timerText;

    /**
     * Holds the deadline outside this fragment; when null, no deadline is saved and restoring
     * always starts from zero.
     */
    private StopTimerDialog.CountdownCallback callback;

    private Handler handler = new Handler();
    private Runnable tickRunnable;

    long remainingMillis = 0;
    boolean timerRunning = false;

    public StopTimerDialog() {
        super();
        tickRunnable = new Runnable() {
            @Override
            public void run() {

                // Each tick takes one second off and shows whole minutes on the bar; after the
                // subtraction, 90000 ms gives bar position 1 and text 01:30.
                remainingMillis -= 1000;

                seekBar.setProgress((int)( remainingMillis / (1000 * 60)));
                showDurationText(formatTime(remainingMillis));

                // At zero the tick is not reposted, so the countdown ends by itself; otherwise it
                // reschedules one second later.
                if (remainingMillis <= 0) {
                    showDurationText(getString(R.string.default_position));
                    timerRunning = false;

                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        };

        // Retaining the instance keeps the countdown fields and callback across configuration
        // changes.
        setRetainInstance(true);
    }

    public void setCallback(CountdownCallback callback) {
        this.callback = callback;
    }

    private void showDurationText(String duration) {
        if (timerText != null) {
            timerText.setText(Html.fromHtml(getString(R.string.duration_enable) + " <b>" + duration + "</b> " + getString(R.string.minute)));
            timerText.setSelected(true);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_stop_timer, null);
        applyThemeBackground(view);

        seekBar = view.findViewById(R.id.sb_timer);
        seekBar.getThumb().setColorFilter(ContextCompat.getColor(getActivity(), R.color.green_common), PorterDuff.Mode.SRC_IN);
        // Each step of the bar is one minute, giving up to two hours.
        seekBar.setMax(120);
        timerText = view.findViewById(R.id.tv_timer);
        RelativeLayout rl_timer = view.findViewById(R.id.rl_timer);
        SwitchCompat sw_duration = view.findViewById(R.id.sw_duration);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) sw_duration.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin + 150, params.rightMargin, params.bottomMargin);
            sw_duration.requestLayout();
        }
        sw_duration.getThumbDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.MULTIPLY);
        sw_duration.setOnCheckedChangeListener((buttonView, isChecked) -> onTimerSwitchChanged(rl_timer, buttonView, isChecked));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (progress == 0) {
                    showDurationText(getString(R.string.default_position));
                } else {
                    showDurationText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar cancels the current deadline, alarm and countdown, so nothing
                // stale fires while a new value is chosen.
                if (callback != null) {
                    callback.setEndTime(0);
                }
                updateAlarm(false);
                cancelCountdown();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int sleepMinutes = seekBar.getProgress();
                if (sleepMinutes == 0) {
                    if (callback != null) {
                        callback.setEndTime(0);
                    }
                    updateAlarm(false);
                } else {
                    if (callback != null) {
                        // Deadline and alarm are each computed from elapsedRealtime plus the same
                        // minutes, so both point at roughly the same moment after release.
                        callback.setEndTime(toDeadline(sleepMinutes));
                    }
                    updateAlarm(true);
                    startCountdown(sleepMinutes * 60 * 1000);
                }
                showDurationText(String.valueOf(sleepMinutes));
            }
        });

        return new MaterialDialog.Builder(getActivity())
                .customView(view, false)
                .build();
    }

    private void onTimerSwitchChanged(RelativeLayout rl_timer, CompoundButton buttonView, boolean isChecked) {
        // Either way the text resets. Turning on shows the bar at 0 without scheduling anything;
        // turning off clears the deadline, alarm and countdown.
        showDurationText(getString(R.string.default_position));
        if (isChecked) {
            rl_timer.setVisibility(View.VISIBLE);
            seekBar.setProgress(0);
        } else {
            if (callback != null) {
                callback.setEndTime(0);
            }
            updateAlarm(false);
            rl_timer.setVisibility(View.GONE);
            cancelCountdown();
        }
    }

    private void startCountdown(long millis) {
        remainingMillis = millis;
        timerRunning = true;
        handler.postDelayed(tickRunnable, 1000);
    }

    private void cancelCountdown() {
        if (timerRunning) {
            handler.removeCallbacks(tickRunnable);
            timerRunning = false;
            remainingMillis = 0;
        }
    }

    private void restoreCountdown() {
        long remainingTime =  getRemainingTime();
        // Whole minutes for the bar; with 150000 ms left the bar shows 2 and the text 02:30.
        seekBar.setProgress((int) remainingTime / (1000 * 60));
        showDurationText(formatTime(remainingTime));
        // With no saved deadline, or one already passed, the text shows 00:00 and no tick starts.
        if (remainingTime > 0) {
          startCountdown(remainingTime);
        }
    }

    private String formatTime(long millis) {
        long minutes = millis / (1000 * 60);
        // Minutes are not capped at 59, so 7200000 ms formats as 120:00.
        long seconds = (millis / 1000) % 60;

        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    private long getRemainingTime() {
        long deadlineTime = (callback == null ? 0 : callback.getEndTime());
        // A deadline of zero or less means none is set; a past deadline also gives zero rather
        // than a negative value.
        if (deadlineTime <= 0) {
            return (0);
        }
        long remaining = deadlineTime - SystemClock.elapsedRealtime();
        if (remaining <= 0) {
            return (0);
        }
        return (remaining);
    }

    private long toDeadline(int sleepMinutes) {
        // elapsedRealtime counts time since boot including sleep, matching the
        // ELAPSED_REALTIME_WAKEUP alarm; 120 minutes is 7200000 ms, well inside int range.
        return (SystemClock.elapsedRealtime() + (sleepMinutes * 60 * 1000));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the countdown from the saved deadline each time the dialog becomes visible.
        restoreCountdown();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops only the on-screen tick; the saved deadline and alarm stay.
        cancelCountdown();
    }

    @Override
    public void onDestroyView() {
        Dialog dlg = getDialog();

        if (dlg != null && getRetainInstance()) {
            // Clearing the dismiss message keeps the retained dialog from being dismissed when its
            // view is destroyed for a configuration change.
            dlg.setDismissMessage(null);
        }

        super.onDestroyView();
    }

    private void updateAlarm(boolean activate) {
        // FLAG_NO_CREATE returns the existing matching PendingIntent or null, so an earlier alarm
        // is found and cancelled without making a new one.
        PendingIntent pi = createServicePendingIntent(PendingIntent.FLAG_NO_CREATE);

        if (pi != null) {
            AlarmManager alarmManager = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pi);
            pi.cancel();
        }

        if (activate) {
            // The trigger time is read from the bar's progress at this moment, so the bar must
            // already hold the chosen minutes.
            pi = createServicePendingIntent(PendingIntent.FLAG_CANCEL_CURRENT);
            long triggerTime = SystemClock.elapsedRealtime() + (seekBar.getProgress() * 60 * 1000);
            AlarmManager alarmManager = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pi);
        }
    }

    private PendingIntent createServicePendingIntent(int flags) {
        // Request code 0 and an identical intent mean every call targets the same PendingIntent,
        // which lets the lookup in updateAlarm find the previous alarm.
        return PendingIntent.getService(getActivity(), 0,
                createStopIntent(), flags | PendingIntent.FLAG_IMMUTABLE);
    }

    private Intent createStopIntent() {
        return (new Intent(getActivity(), MusicService.class)
                .setAction("com.sound.music.mp3.musicplayer.quitservice"));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Apply theme background for this dialog.
     *
     * @param view View
     */
    protected void applyThemeBackground(View view) {
        if (view != null) {
            ThemeStyle theme = ThemeManager.getInstance().getCurrentTheme();
            view.setBackground(UiUtils.createGradient(getActivity(), theme.startColor, theme.endColor));
        }
    }

    public interface CountdownCallback {
        void setEndTime (long endTime);
        long getEndTime();
    }
}
