/*
 * Connects ChangeThemeActivity's annotated view fields to the views in its layout. The constructor
 * lets the base binding handle the inherited fields first, then looks up each required id under
 * source and assigns it. unbind clears these fields before the base binding clears its own.
 */
package com.search.music.ui.theme;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.search.music.ui.base.BaseActivity_ViewBinding;
import com.sound.music.mp3.musicplayer.R;

public class ChangeThemeActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ChangeThemeActivity target;

    public ChangeThemeActivity_ViewBinding(ChangeThemeActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws if the id is absent or the view has a different type; the field name
        // in the message identifies which one.
        target.toolbarChangeTheme = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarChangeTheme'", Toolbar.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        target.container = Utils.findRequiredView(source, com.utility.R.id.container, "field 'container'");
        target.rvThemes = Utils.findRequiredViewAsType(source, R.id.rv_themes, "field 'rvThemes'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChangeThemeActivity target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarChangeTheme = null;
        target.llBannerBottom = null;
        target.container = null;
        target.rvThemes = null;

        super.unbind();
    }
}
