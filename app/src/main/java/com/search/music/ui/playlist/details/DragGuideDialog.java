/*
 * Shows a dialog with no title and a transparent background that plays a frame animation as a drag
 * hint, and stops that animation when the dialog closes. The constructor must set the content view
 * before binding views, and must bind before it touches the image.
 */
package com.search.music.ui.playlist.details;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sound.music.mp3.musicplayer.R;

public class DragGuideDialog extends Dialog {
    private Context context;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.img_guide_drag)
    ImageView imgGuideDrag;
    AnimationDrawable animation;

    public DragGuideDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_tip_drag);
        ButterKnife.bind(this);
        this.context = context;
        // The animation is read back from the background that was just set, so the cast holds only
        // while this drawable resource is an animation list.
        imgGuideDrag.setBackgroundResource(R.drawable.drag_tip_animate);
        animation = (AnimationDrawable) imgGuideDrag.getBackground();
        animation.start();
    }

    @OnClick(R.id.tv_cancel)
    public void onCancel(View view) {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Clearing the field means a second dismiss call skips the stop and only reaches the
        // dialog's own dismiss.
        if (animation != null) {
            animation.stop();
            animation = null;
        }
        super.dismiss();
    }
}
