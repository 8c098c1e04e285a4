/*
 * Binds MainActivity's layout views to its fields and wires the loading overlay's click to
 * fakeClickProgress. The base binding runs first, so fields from BaseActivity_ViewBinding are set
 * before these. unbind works in reverse: it clears this class's fields and its listener, then
 * hands off to the base unbind last. Each instance can be unbound only once.
 */
package com.search.music.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.appbar.AppBarLayout;
import com.search.music.ui.base.BaseActivity_ViewBinding;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.sound.music.mp3.musicplayer.R;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * Non-null from construction until unbind; nulling it is what makes a second unbind throw.
     */
    private MainActivity activity;
    /**
     * Kept so unbind can detach the listener from the same view it was set on.
     */
    private View viewProgress;

    public MainActivity_ViewBinding(final MainActivity target, View view) {
        super(target, view);
        this.activity = target;
        target.mainScreen = Utils.findRequiredView(view, R.id.main_screen, "field 'mainScreen'");
        target.pagerTab = Utils.findRequiredViewAsType(view, R.id.pager_tab, "field 'pagerTab'", SmartTabLayout.class);
        target.pagerMain = Utils.findRequiredViewAsType(view, R.id.pager_main, "field 'pagerMain'", ViewPager.class);
        target.frPlayerControls = Utils.findRequiredViewAsType(view, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
        target.rlSplash = Utils.findRequiredViewAsType(view, R.id.rl_splash, "field 'rlSplash'", RelativeLayout.class);

        // The description names both the field and the method, so an error for a missing view
        // points at both uses.
        View progressView = Utils.findRequiredView(view, R.id.progress_loading, "field 'mProgressLoading' and method 'fakeClickProgress'");
        target.mProgressLoading = Utils.castView(progressView, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
        viewProgress = progressView;
        // ButterKnife's debouncing listener drops rapid repeat taps before they reach the
        // activity.
        progressView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fakeClickProgress();
            }
        });


        target.fabAddPlaylist = Utils.findRequiredViewAsType(view, R.id.fab_add_playlist, "field 'fabAddPlaylist'", FloatingActionButton.class);
        target.appBarLayout = Utils.findRequiredViewAsType(view, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.mainScreen = null;
        target.pagerTab = null;
        target.pagerMain = null;
        target.frPlayerControls = null;
        target.rlSplash = null;
        target.mProgressLoading = null;

        target.fabAddPlaylist = null;
        target.appBarLayout = null;
        // The listener is removed before the reference is dropped, since afterwards the view can
        // no longer be reached.
        viewProgress.setOnClickListener(null);
        viewProgress = null;

        // Runs last so the base fields are cleared only after this subclass is done.
        super.unbind();
    }
}
