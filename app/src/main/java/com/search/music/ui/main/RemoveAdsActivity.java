/*
 * Remove-ads screen. It inflates its layout and binds the toolbar, a container and a video-option
 * text. It then sets up the toolbar with up navigation and a marquee-scrolling title, and applies
 * the theme to the container. The container's id comes from the com.utility library's R, imported
 * here. The other ids are written with the app's fully qualified R.
 */
package com.search.music.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.ui.base.BaseActivity;
import com.utility.R;

import java.lang.reflect.Field;

public class RemoveAdsActivity extends BaseActivity {

    @BindView(com.sound.music.mp3.musicplayer.R.id.toolbar)
    Toolbar toolbarChangeTheme;
    @BindView(R.id.container)
    View container;
    @BindView(com.sound.music.mp3.musicplayer.R.id.bt_choice_view_video)
    TextView tvOptionVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sound.music.mp3.musicplayer.R.layout.activity_iap_remove_ads);
        ButterKnife.bind(this);

        setupToolbar();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbarChangeTheme);
        // getSupportActionBar is non-null only after setSupportActionBar has been called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(com.sound.music.mp3.musicplayer.R.string.lb_remove_ads);

        // Make the toolbar title scroll as a marquee.
        try {
            // Reads the Toolbar's private title view by reflection. It runs after setTitle so the
            // toolbar already holds a title. If the field is absent, the exceptions are swallowed
            // and the title keeps its default look.
            Field f = toolbarChangeTheme.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView actionBarTitleView = (TextView) f.get(toolbarChangeTheme);
            actionBarTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            actionBarTitleView.setFocusable(true);
            actionBarTitleView.setFocusableInTouchMode(true);
            actionBarTitleView.requestFocus();
            actionBarTitleView.setSingleLine(true);
            // A marquee scrolls only on a single-line view that is selected or focused. A repeat
            // limit of -1 repeats it forever.
            actionBarTitleView.setSelected(true);
            actionBarTitleView.setMarqueeRepeatLimit(-1);
            actionBarTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }

        applyTheme(container);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like the back button before the default handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
