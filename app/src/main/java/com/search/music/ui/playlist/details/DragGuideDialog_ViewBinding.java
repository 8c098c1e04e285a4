/*
 * Finds the dialog's views by id, routes taps on the cancel text to onCancel, and undoes all of
 * this in unbind. A required view missing from the layout makes the constructor throw.
 */
package com.search.music.ui.playlist.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sound.music.mp3.musicplayer.R;

public class DragGuideDialog_ViewBinding implements Unbinder {
  private DragGuideDialog target;

  private View cancelView;

  @UiThread
  public DragGuideDialog_ViewBinding(final DragGuideDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onCancel'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    cancelView = view;
    // The debouncing listener ignores a repeat tap that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel(v);
      }
    });
    target.imgGuideDrag = Utils.findRequiredViewAsType(source, R.id.img_guide_drag, "field 'imgGuideDrag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DragGuideDialog target = this.target;
    // Nulling target before clearing fields means a second unbind call throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.imgGuideDrag = null;

    // The cancel view is held here only so that its listener can be removed.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
