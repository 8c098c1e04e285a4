/*
 * Screen where the user ticks one or more playlists and adds songs to them: one song, or the songs
 * of an album, artist, playlist or folder. It can also create a new playlist first. onCreate
 * builds the presenter and then the list views, then asks the presenter to read the intent extras.
 * The presenter sets the title and pushes the playlists back through showPlaylists. The adapter
 * holds the ticked ids; the save menu item passes them to the presenter, which writes the rows and
 * calls onSongAdded to close the screen. The playlists list is shared by reference with the
 * adapter.
 */
package com.search.music.ui.playlist.addsong.song;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.search.music.data.models.Playlist;
import com.search.music.ui.base.BaseActivity;
import com.search.music.utils.AdHolder;
import com.search.music.utils.AdUtils;
import com.search.music.utils.UiUtils;
import com.search.music.BuildFlags;
import com.sound.music.mp3.musicplayer.R;
import com.utility.UtilsLib;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SongToPlaylistActivity extends BaseActivity implements SongToPlaylistView {
    private Context context;
    private SongToPlaylistPresenter presenter;
    /**
     * Intent extras. setupViews reads the excluded playlist id from them, and the presenter reads
     * which source of songs to add. Neither reader checks for null, so the launching intent must
     * carry extras.
     */
    private Bundle args;
    private MaterialDialog dialog;

    /**
     * The same list object is handed to the adapter in setupViews. showPlaylists must therefore
     * clear and refill it rather than assign a new list, or the adapter would keep showing the old
     * one.
     */
    private List<Playlist> playlists = new ArrayList<>();
    private boolean initialized = false;
    private SongToPlaylistAdapter adapter;

    @BindView(R.id.toolbar)
    Toolbar toolbarSongToPl;

    @BindView(R.id.app_bar_song_to_pl)
    AppBarLayout appBarSongToPl;

    @BindView(R.id.rv_song_to_pl_data)
    RecyclerView rvSongToPlData;

    @BindView(R.id.fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;
    @BindView(com.utility.R.id.container)
    View container;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.iv_no_data)
    ImageView ivSongToPlNoPl;
    @BindView(R.id.tv_no_data)
    TextView tvSongToPlNoPl;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_to_playlist);
        // Binding must happen right after setContentView, before any annotated view field is used
        // below.
        ButterKnife.bind(SongToPlaylistActivity.this);

        context = SongToPlaylistActivity.this;

        presenter = new SongToPlaylistPresenter(context);
        // Attached before initFromArgs, which does nothing while no view is attached.
        presenter.attachView(this);

        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
        tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);

        collapsingToolbar.setVisibility(View.GONE);
        args = getIntent().getExtras();
        // Must run before initFromArgs: that call reaches showPlaylists, which notifies the
        // adapter created here.
        setupViews();
        /*Init*/
        presenter.initFromArgs(args);
        ensureInitialized();
        onSetup();
    }

    public void ensureInitialized(){
        if(BuildFlags.isDebugMode) {
            return;
        }
    };

    @Override
    protected void onSetup() {

    }

    /**
     * Init UI
     */
    @SuppressWarnings("ConstantConditions")
    private void setupViews() {
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyTheme(container);
        try {
            // Reaches into the toolbar's private title view to make a long title scroll as a
            // marquee at 16sp. If the field is missing or inaccessible, the exceptions are
            // swallowed and the default title styling remains.
            Field titleField = toolbarSongToPl.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);

            TextView mTitleTextView = (TextView) titleField.get(toolbarSongToPl);

            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            mTitleTextView.requestFocus();
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setSelected(true);
            mTitleTextView.setMarqueeRepeatLimit(-1);
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException ignored) {
        }

        /*Playlist handler*/
        adapter = new SongToPlaylistAdapter(context, playlists, args.getLong("PLAYLIST_ID", -1L));
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
        rvSongToPlData.setAdapter(adapter);
    }

    /**
     * Shows the empty-state image, text and ad container only when there are no playlists, then
     * tries to fill the ad slot. With any playlist present, all three are hidden.
     */
    private void updateEmptyState() {
        if (playlists.isEmpty()) {
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            tvSongToPlNoPl.setVisibility(View.VISIBLE);
            ivSongToPlNoPl.setVisibility(View.VISIBLE);
            loadEmptyStateAd();
        } else {
            llAdsContainerEmptySong.setVisibility(View.GONE);
            tvSongToPlNoPl.setVisibility(View.GONE);
            ivSongToPlNoPl.setVisibility(View.GONE);
        }
    }

/*====================
* SongToPlaylistView
* ===================*/

    @Override
    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void showPlaylists(List<Playlist> models) {
        // A null list from the presenter is treated as empty, so the empty state shows.
        models = (models == null) ? new ArrayList<>() : models;
        playlists.clear();
        playlists.addAll(models);
        /*Update view*/
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void onSongAdded() {
        UiUtils.showToast(context, R.string.msg_add_song_to_playlist_ok);
        onBackPressed();
    }

/*====================
* VIEW USER EVENTS
* ===================*/

    @OnClick(R.id.fab_create_playlist)
    void onCreatePlaylist() {
        // Ignores repeat taps while the create dialog is already open, so dialogs do not stack.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Not cancelable and not auto-dismissed: the dialog closes only through its two buttons. A
        // rejected name leaves it open with the typed text so it can be corrected.
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "", (dialog, input)
                        -> onDialogInput(dialog, input))
                .negativeText(R.string.msg_cancel)
                .onNegative((dialog, action) -> closeNewPlaylistDialog(dialog, action))
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((dialog, action) -> createPlaylistFromInput(dialog, action))
                .build();
        /*
        * Keep the input in the dialog instead of a full-screen editor
        * */
        dialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        dialog.show();
    }

    private static void onDialogInput(MaterialDialog dialog, CharSequence input) {
        return;
    }

    private void closeNewPlaylistDialog(MaterialDialog dialog, DialogAction action) {
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    private void createPlaylistFromInput(MaterialDialog dialog, DialogAction action) {
        // Trimmed, so a name of only spaces counts as empty, and " Rock " is saved as "Rock".
        String input = dialog.getInputEditText().getText().toString().trim();
        if (input.isEmpty()) {
            UiUtils.showToast(context, R.string.msg_playlist_name_empty);
            return;
        }
        // Checked against the trimmed name, so " Rock" is rejected if "Rock" already exists.
        if (presenter.isPlaylistNameTaken(input)) {
            UiUtils.showToast(context, R.string.msg_playlist_name_exist);
            return;
        }
        // The list is not reloaded here; it refreshes when the presenter receives a
        // playlist-change event.
        presenter.createPlaylist(input);
        dialog.dismiss();
    }

    /*====================
    * MENU HANDLERS
    * ===================*/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            // Passes the adapter's live selection list. The presenter rejects an empty selection
            // with a toast; otherwise it saves and calls onSongAdded, which closes the screen.
            presenter.addSongsToPlaylists(adapter.getSelectedIds());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Load ad on empty state
     */
    public void loadEmptyStateAd() {
        try {
            // No ad is loaded when ads are off or once playlists exist, because the container is
            // hidden then.
            if (!AdUtils.isAdEnabled(this) || !playlists.isEmpty()) return;

            AdUtils.showAd(this, llAdsContainerEmptySong, AdHolder.adView);

            // The placeholder image gives way to the ad only if the shared ad view exists and is
            // visible; otherwise the image stays.
            if (AdHolder.adView != null && AdHolder.adView.getVisibility() == View.VISIBLE) {
                ivSongToPlNoPl.setVisibility(View.GONE);
            } else {
                ivSongToPlNoPl.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any ad failure is logged, and the empty state stays as updateEmptyState set it.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-open dialog so its window is not left attached to a destroyed activity.
        if (dialog != null) dialog.dismiss();
        // Also unregisters the presenter from the event bus, so no playlist reload reaches this
        // finished screen.
        presenter.detachView();
    }

}
