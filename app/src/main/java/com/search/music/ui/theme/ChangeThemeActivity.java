/*
 * Screen for picking the app's color theme from a three-column grid of preview images.
 * ThemeAdapter tracks the tapped theme. The save menu item passes its name to changeTheme, which
 * stores it through ThemeManager, notifies the playback service and posts a CHANGE_THEME event
 * before the screen closes. The activity subscribes to that event itself and reapplies the theme
 * to its container view, so it registers with EventBus while being set up and unregisters in
 * onDestroy.
 */
package com.search.music.ui.theme;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.events.MusicEvent;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.base.BaseActivity;
import com.sound.music.mp3.musicplayer.R;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeThemeActivity extends BaseActivity {

    @BindView(R.id.rv_themes)
    RecyclerView rvThemes;
    @BindView(R.id.toolbar)
    Toolbar toolbarChangeTheme;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(com.utility.R.id.container)
    View container;

    private ThemeAdapter adapter;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);
        // Binding must come before setupToolbar and onSetup, which use the bound toolbar,
        // container, grid and banner views.
        ButterKnife.bind(this);
        context = this;
        setupToolbar();
        onSetup();
    }

    /**
     * Besides the toolbar, this applies the current theme, builds the theme grid and registers for
     * events, so it must run once per onCreate.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbarChangeTheme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.act_change_app_theme);

        // Make the toolbar title scroll as a marquee through its private title view
        try {
            // If the private field is missing or not accessible, the exception is swallowed and
            // the title keeps the toolbar's default styling.
            Field f = toolbarChangeTheme.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView mTitleTextView = (TextView) f.get(toolbarChangeTheme);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            mTitleTextView.requestFocus();
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setSelected(true);
            mTitleTextView.setMarqueeRepeatLimit(-1);
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException e) {

        }


        applyTheme(container);
        adapter = new ThemeAdapter(context, ThemeManager.getInstance().getThemes());
        rvThemes.setLayoutManager(new GridLayoutManager(context, 3));
        rvThemes.setAdapter(adapter);

        // Registration here is matched by unregister in onDestroy; onEvent receives events only
        // between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Saving applies the adapter's pending selection and then leaves the screen; backing out
        // without saving changes nothing.
        if (item.getItemId() == R.id.action_save) {
            changeTheme(adapter.getSelectedThemeName());
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The name is matched against the manager's list; on a match the theme is stored, which for
     * theme_random picks a concrete theme and persists "theme_random".
     */
    public void changeTheme(String themeName) {
        ThemeStyle newTheme = null;
        for (ThemeStyle theme : ThemeManager.getInstance().getThemes()) {
            if (!theme.name.equals(themeName))
                continue;
            ThemeManager.getInstance().setSelectedTheme(theme);
            newTheme = theme;
            break;
        }

        // The service is told only when a theme matched and the service instance exists.
        if (newTheme != null && MusicPlayer.service != null)
            MusicPlayer.service.notifyAction("com.sound.music.mp3.musicplayer.themechanged");

        // Posted even when no theme matched, and received by this activity's own onEvent as well
        // as any other subscribers.
        EventBus.getDefault().post(MusicEvent.CHANGE_THEME);
    }

    @Override
    protected void onSetup() {
        loadBannerAd(llBannerBottom, getString(R.string.banner_id));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicEvent event) {
        if (event == MusicEvent.CHANGE_THEME) {
            // The container is looked up again rather than using the bound field, so this still
            // works once the bindings have been cleared.
            applyTheme(findViewById(com.utility.R.id.container));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
