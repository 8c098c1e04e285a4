/*
 * Binds RemoveAdsActivity's three views after the base binding and clears them before the base
 * unbind. The container id comes from com.utility.R and the other two from the app's R, matching
 * the activity's annotations.
 */
package com.search.music.ui.main;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.search.music.ui.base.BaseActivity_ViewBinding;
import com.sound.music.mp3.musicplayer.R;

public class RemoveAdsActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * Non-null until unbind. Nulling it makes a second unbind throw.
     */
    private RemoveAdsActivity target;

    public RemoveAdsActivity_ViewBinding(RemoveAdsActivity target, View source) {
        super(target, source);
        this.target = target;

        target.toolbarChangeTheme = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarChangeTheme'", Toolbar.class);
        target.container = Utils.findRequiredView(source, com.utility.R.id.container, "field 'container'");
        target.tvOptionVideo = Utils.findRequiredViewAsType(source, R.id.bt_choice_view_video, "field 'tvOptionVideo'", TextView.class);
    }

    @Override
    public void unbind() {
        RemoveAdsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarChangeTheme = null;
        target.container = null;
        target.tvOptionVideo = null;

        // Called last so base fields are released after this class's fields.
        super.unbind();
    }
}
