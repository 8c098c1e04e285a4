/*
 * Shows a title-less dialog with the audiobook guide layout on a transparent window, and the
 * cancel text view bound by ButterKnife dismisses it when tapped.
 */
package com.search.music.ui.audiobook;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sound.music.mp3.musicplayer.R;

public class AudioBookGuideDialog extends Dialog {
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    private Context context;
    public AudioBookGuideDialog(Context context) {
        super(context);
        // This must run before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background replaces the default dialog frame, so only the layout's own
        // background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_guide_audiobook);
        ButterKnife.bind(this);
        this.context = context;
    }

    @OnClick(R.id.tv_cancel)
    public void onCancel(View view) {
        dismiss();
    }
}
