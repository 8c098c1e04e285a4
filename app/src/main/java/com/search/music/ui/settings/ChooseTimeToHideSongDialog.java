package com.search.music.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.search.music.data.local.cursor.AppPreferences;
import com.sound.music.mp3.musicplayer.R;

/**
 * Lets the user pick how short (in seconds) a song must be to be hidden. OK stores the duration,
 * tags the OK button with it as a Long in milliseconds and calls the listener; cancel (turn the
 * feature off) and close only call the listener. Every button closes the dialog.
 */
public class ChooseTimeToHideSongDialog extends DialogFragment {
    private static final int MIN_SECONDS = 1;
    private View.OnClickListener buttonClickListener;

    public void setOnButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_time_hide_song, container, false);
        final SeekBar sbTime = view.findViewById(R.id.sb_hide_song_time);
        final TextView tvTime = view.findViewById(R.id.tv_hide_song_time);
        sbTime.setProgress((int) (AppPreferences.getDurationHideSong(getContext()) / 1000) - MIN_SECONDS);
        showSeconds(tvTime, sbTime.getProgress());
        sbTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showSeconds(tvTime, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            long duration = (sbTime.getProgress() + MIN_SECONDS) * 1000L;
            AppPreferences.setDurationHideSong(getContext(), duration);
            v.setTag(duration);
            onButtonClick(v);
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(this::onButtonClick);
        view.findViewById(R.id.btn_close).setOnClickListener(this::onButtonClick);
        return view;
    }

    private void showSeconds(TextView tvTime, int progress) {
        tvTime.setText((progress + MIN_SECONDS) + " " + getString(R.string.lbl_seconds));
    }

    private void onButtonClick(View view) {
        if (buttonClickListener != null) buttonClickListener.onClick(view);
        dismissAllowingStateLoss();
    }
}
