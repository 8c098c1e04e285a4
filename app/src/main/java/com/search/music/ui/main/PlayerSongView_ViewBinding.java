/*
 * Binds PlayerSongView's fields and click handlers to views in the inflated mini-player layout.
 * The constructor receives the view and the root from ButterKnife.bind. Both the cover image and
 * the title/author area open the player screen, and the queue area opens its queue page. Every
 * view given a listener is stored in a field so unbind can detach exactly those listeners.
 * Unbinding twice throws.
 */
package com.search.music.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sound.music.mp3.musicplayer.R;

public class PlayerSongView_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind. Clearing it marks the bindings as released.
     */
    private PlayerSongView target;

    /**
     * One field per click target so unbind can remove each listener it set.
     */
    private View coverView;
    private View queueListView;
    private View playView;
    private View nextView;
    private View prevView;
    private View titleAuthorView;

    public PlayerSongView_ViewBinding(final PlayerSongView target, View source) {
        this.target = target;

        // Reused for each lookup that also needs a listener.
        View view;
        // A missing id or a view of the wrong type fails at bind time with an exception naming the
        // field.
        target.pbPlayingSong = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pb_playing_song, "field 'pbPlayingSong'", ProgressBar.class);
        // The description names the field and the method, so an error for this view mentions both
        // uses.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_cover_playing_song, "field 'ivCoverPlayingSong' and method 'onOpenPlayerScreen'");
        target.ivCoverPlayingSong = butterknife.internal.Utils.castView(view, R.id.iv_cover_playing_song, "field 'ivCoverPlayingSong'", ImageView.class);
        this.coverView = view;
        // Debouncing drops rapid repeat taps before they reach the target's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOpenPlayerScreen();
            }
        });

        target.tvPlayingSongTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_playing_song_title, "field 'tvPlayingSongTitle'", TextView.class);
        target.tvPlayingSongAuthor = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_playing_song_author, "field 'tvPlayingSongAuthor'", TextView.class);
        target.tvCurrentPerTotal = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_current_per_total, "field 'tvCurrentPerTotal'", TextView.class);
        target.pbProgressbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pb_progressbar, "field 'pbProgressbar'", ProgressBar.class);

        view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_playing_play, "field 'ivPlayingPlay' and method 'onPlay'");
        target.ivPlayingPlay = butterknife.internal.Utils.castView(view, R.id.iv_playing_play, "field 'ivPlayingPlay'", AppCompatImageView.class);
        this.playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlay();
            }
        });

        view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_playing_next, "field 'ivPlayingNext' and method 'onPlayNext'");
        target.ivPlayingNext = butterknife.internal.Utils.castView(view, R.id.iv_playing_next, "field 'ivPlayingNext'", AppCompatImageView.class);
        this.nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayNext();
            }
        });

        view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_playing_prev, "field 'ivPlayingPrev' and method 'onPlayPrev'");
        target.ivPlayingPrev = butterknife.internal.Utils.castView(view, R.id.iv_playing_prev, "field 'ivPlayingPrev'", AppCompatImageView.class);
        this.prevView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayPrev();
            }
        });

        // No field for this view, only a click handler. It calls the same method as the cover, so
        // two views open the player screen.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_song_title_author, "method 'onOpenPlayerScreen'");
        this.titleAuthorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOpenPlayerScreen();
            }
        });

        // Also click-only. It opens the player screen's queue page.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.ll_queue_list, "method 'onOpenPlayerScreenQueuePage'");
        this.queueListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOpenPlayerScreenQueuePage();
            }
        });

    }

    @Override
    public void unbind() {
        PlayerSongView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the target's view references. Target fields bound without listeners are only
        // nulled here.
        target.pbPlayingSong = null;
        target.ivCoverPlayingSong = null;
        target.tvPlayingSongTitle = null;
        target.tvPlayingSongAuthor = null;
        target.tvCurrentPerTotal = null;
        target.pbProgressbar = null;
        target.ivPlayingPlay = null;
        target.ivPlayingNext = null;
        target.ivPlayingPrev = null;


        // Each stored view loses its listener, so a tap after unbind cannot call back into the
        // target.
        coverView.setOnClickListener(null);
        coverView = null;

        playView.setOnClickListener(null);
        playView = null;

        nextView.setOnClickListener(null);
        nextView = null;

        prevView.setOnClickListener(null);
        prevView = null;

        titleAuthorView.setOnClickListener(null);
        titleAuthorView = null;

        queueListView.setOnClickListener(null);
        queueListView = null;
    }
}
