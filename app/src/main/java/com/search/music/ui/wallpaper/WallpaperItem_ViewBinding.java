/*
 * Binds the page's single image view and clears it on unbind. Binding fails if the layout lacks
 * iv_wallpaper, and a second unbind throws.
 */
package com.search.music.ui.wallpaper;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.internal.Utils;

import com.search.music.ui.base.BaseFragment_ViewBinding;
import com.sound.music.mp3.musicplayer.R;

public class WallpaperItem_ViewBinding extends BaseFragment_ViewBinding {
  private WallpaperItem target;

  public WallpaperItem_ViewBinding(WallpaperItem target, View source) {
    super(target, source);

    this.target = target;

    target.ivWallpaper = Utils.findRequiredViewAsType(source, R.id.iv_wallpaper, "field 'ivWallpaper'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    WallpaperItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWallpaper = null;

    super.unbind();
  }
}
