/*
 * Binds the guide dialog's cancel view. The constructor looks up the required view, stores it in
 * the dialog's field and sends debounced clicks to onCancel. unbind clears the field and the
 * listener, and it can succeed only once per binding.
 */
package com.search.music.ui.audiobook;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sound.music.mp3.musicplayer.R;

public class AudioBookGuideDialog_ViewBinding implements Unbinder {
  private AudioBookGuideDialog target;

  private View viewCancel;

  public AudioBookGuideDialog_ViewBinding(final AudioBookGuideDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the source view, and the description
    // string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onCancel'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel(v);
      }
    });
  }

  @Override
  public void unbind() {
    AudioBookGuideDialog target = this.target;
    // target is nulled on the first unbind, so a second call fails here instead of clearing things
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;

    // The anonymous listener captures the dialog, so removing it stops the view from holding the
    // dialog.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
