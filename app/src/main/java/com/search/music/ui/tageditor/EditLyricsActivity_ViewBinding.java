/*
 * Connects the lyrics screen's fields to views in its layout and clears them again. The
 * constructor calls the superclass, then looks up each id in the source view; each lookup requires
 * the view to exist, and all but container must also be of the stated type, with the quoted field
 * name used in the error message when they don't. unbind clears the target, then nulls each field
 * before the superclass unbinds its own fields. Once it has run, a second call throws
 * IllegalStateException.
 */
package com.search.music.ui.tageditor;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.search.music.ui.base.BaseActivity_ViewBinding;
import com.sound.music.mp3.musicplayer.R;

public class EditLyricsActivity_ViewBinding extends BaseActivity_ViewBinding {
    private EditLyricsActivity target;

    /**
     * The superclass binds its own fields before these lookups, and the target is kept so unbind
     * can reach it later.
     */
    public EditLyricsActivity_ViewBinding(EditLyricsActivity target, View source) {
        super(target, source);

        this.target = target;

        target.toolbarEditLyrics = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarEditLyrics'", Toolbar.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        // container is bound as a plain View, so no type check is made.
        target.container = Utils.findRequiredView(source, com.utility.R.id.container, "field 'container'");
        target.tv_clear_hint = Utils.findRequiredViewAsType(source, R.id.tv_clear_hint, "field 'tv_clear_hint'", TextView.class);
        target.tv_search_hint = Utils.findRequiredViewAsType(source, R.id.tv_search_hint, "field 'tv_search_hint'", TextView.class);
        target.tv_paste_hint = Utils.findRequiredViewAsType(source, R.id.tv_paste_hint, "field 'tv_paste_hint'", TextView.class);
        target.et_lyric = Utils.findRequiredViewAsType(source, R.id.et_lyric, "field 'et_lyric'", EditText.class);
    }

    @Override
    public void unbind() {
        EditLyricsActivity target = this.target;
        // target is nulled below, so this check makes a repeated unbind fail loudly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarEditLyrics = null;
        target.llBannerBottom = null;
        target.container = null;
        target.tv_clear_hint = null;
        target.tv_search_hint = null;
        target.tv_paste_hint = null;
        target.et_lyric = null;

        super.unbind();
    }
}
