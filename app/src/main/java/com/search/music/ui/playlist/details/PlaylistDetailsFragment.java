/*
 * Shows the songs of one playlist, chosen by the id given to newInstance, in a reorderable list
 * with sort, shuffle, save-as and add actions plus ad slots. The presenter loads the playlist and
 * calls onPlaylistLoaded, which refills the songs list, decides whether dragging is allowed and
 * whether the tip button shows, and toggles the empty state. Ids -1, -2 and -3 load play history,
 * most played and recently added songs; these hide the add and sort buttons and never allow
 * dragging. The bound view fields are only set between onCreateView and onDestroyView.
 */
package com.search.music.ui.playlist.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.pservices.MusicPlayer;
import com.search.music.pservices.loader.MostPlayedProvider;
import com.search.music.pservices.loader.RecentlyAddedProvider;
import com.search.music.scan.PlaylistSortMenu;
import com.search.music.scan.SongMoreMenu;
import com.search.music.ui.base.SongFragment;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.audiobook.addsong.playlist.PlaylistAddSongActivity;
import com.search.music.ui.songs.SongAdapter;
import com.search.music.ui.songs.SongItemTouchCallback;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.ui.theme.ThemeStyle;
import com.search.music.utils.AdHolder;
import com.search.music.utils.AdUtils;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDetailsFragment extends SongFragment
    implements PlaylistDetailsView {
    private Context context;
    private PlaylistDetailPresenter presenter;
    private GreenDAOHelper daoHelper;
    private MaterialDialog playlistDialog;
    private PopupWindow popupWindow;
    AdView adView;

    @BindView(R.id.rv_pl_detail)
    RecyclerView rvPlDetail;
    @BindView(R.id.swipe_refresh_pl_detail)
    SwipeRefreshLayout swipeRefreshPlDetail;
    @BindView(R.id.tv_pl_detail_title)
    TextView tvPlDetailTitle;
    @BindView(R.id.iv_no_data)
    ImageView ivPlDetailNoSong;
    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;
    @BindView(R.id.tv_no_data)
    TextView tvPlDetailNoSong;
    @BindView(R.id.ib_pl_detail_add)
    ImageView ivPlDetailAdd;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlDetail;
    @BindView(R.id.btn_sort_list)
    FrameLayout flBtSort;
    @BindView(R.id.fab_tip_drag)
    FloatingActionButton fabTipDrag;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    int adRetryCount = 0;

    private String playlistName;
    private long playlistId;
    private SongMoreMenu songMenu;
    private PlaylistSortMenu sortMenu;
    /**
     * This list is passed to every adapter, play call, menu and order save; each load clears and
     * refills it in place rather than replacing it.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private Unbinder unbinder;

    /**
     * The id stored in the arguments is the only source of playlistId, and onCreate reads
     * getArguments without a null check.
     */
    public static PlaylistDetailsFragment newInstance(long playlistId) {
        Bundle args = new Bundle();
        args.putLong("playlistId", playlistId);

        PlaylistDetailsFragment fragment = new PlaylistDetailsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        playlistId = getArguments().getLong("playlistId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter is created and attached per view. onDestroyView detaches it.
        presenter = new PlaylistDetailPresenter(context);
        presenter.attachView(this);
        View root = inflater.inflate(R.layout.fragment_playlist_details, container, false);
        unbinder = ButterKnife.bind(this, root);

        sortMenu = new PlaylistSortMenu(context);
        daoHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        ivPlDetailNoSong.setImageResource(R.drawable.ic_no_song);
        tvPlDetailNoSong.setText(R.string.tab_pl_detail_no_song);
        // Each tap raises the stored drag-guide count; once the count reaches two,
        // onPlaylistLoaded hides this button for playlists with more than five songs.
        fabTipDrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = AppPreferences.getCountTouchDragGuide(context);
                AppPreferences.setCountTouchDragGuide(context, ++count);
                DragGuideDialog dragGuideDialog = new DragGuideDialog(getContext());
                dragGuideDialog.show();
            }
        });


        return root;
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        sortMenu.show(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This must run after the view is bound, because refreshAdapter uses rvPlDetail and the
        // other bound views.
        refreshAdapter();
    }
    /**
     * Builds a new adapter and touch helper over songs, then asks the presenter to load; the list
     * stays empty until onPlaylistLoaded fills songs and notifies the adapter.
     */
    public void refreshAdapter() {
        adapter = new SongAdapter(context, songs, this);
        adapter.setViewTag(playlistId);
        SongItemTouchCallback callback = new SongItemTouchCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        // The adapter keeps the helper, but whether rows may be dragged is decided later by
        // setDragEnabled in onPlaylistLoaded.
        adapter.setTouchHelper(touchHelper);
        rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
        rvPlDetail.setAdapter(adapter);
        touchHelper.attachToRecyclerView(rvPlDetail);
        presenter.loadPlaylist(playlistId);
        // Pull-to-refresh reloads the playlist, and onPlaylistLoaded turns the spinner off.
        swipeRefreshPlDetail.setOnRefreshListener(() -> reloadPlaylist());
        // Built-in lists can't take added songs or be re-sorted, so their add and sort buttons are
        // removed from the layout.
        if(this.playlistId == -1 || this.playlistId == -2 || this.playlistId == -3 ){
            ivPlDetailAdd.setVisibility(View.GONE);
            flBtSort.setVisibility(View.GONE);
        }
    }

    private void reloadPlaylist() {
        presenter.loadPlaylist(playlistId);
    }

    private void showCreatePlaylistDialog() {
        // Returning early keeps a second tap from stacking another dialog on top of the open one.
        if (playlistDialog != null && playlistDialog.isShowing()) {
            return;
        }

        // The name field is pre-filled with this label, a space and the current name; for a
        // playlist shown as "Road" it starts as the label followed by " Road".
        String copyLabel = context.getString(R.string.lbl_copy_of);

        // With cancelable false, only the two buttons close the dialog. With autoDismiss false, a
        // rejected name leaves it open, so each handler dismisses it itself.
        playlistDialog = new MaterialDialog.Builder(context)
            .title(R.string.add_new_playlist_title)
            .cancelable(false)
            .inputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
            .input(context.getString(R.string.add_new_playlist_hint), copyLabel + " " + playlistName,
                PlaylistDetailsFragment::onInputChanged)
            .negativeText(R.string.msg_cancel)
            .onNegative(this::onPlaylistNameCancelled)
            .positiveText(R.string.msg_add)
            .autoDismiss(false)
            .onPositive(this::onPlaylistNameSubmitted)
            .build();
        playlistDialog.show();
    }

    private static void onInputChanged(MaterialDialog dialog, CharSequence input) {
        // No-op
    }

    private void onPlaylistNameCancelled(MaterialDialog dialog, DialogAction which) {
        // The keyboard is hidden before dismissing because the input field still holds focus.
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    private void onPlaylistNameSubmitted(MaterialDialog dialog, DialogAction which) {
        // Trimming turns a name of only spaces into an empty string, which is rejected with a
        // toast and leaves the dialog open.
        String name = dialog.getInputEditText().getText().toString().trim();

        if (name.isEmpty()) {
            UiUtils.showToast(context, R.string.msg_playlist_name_empty);
            return;
        }

        // A name the presenter reports as existing is refused the same way, so a copy never takes
        // an existing name.
        if (presenter.playlistNameExists(name)) {
            UiUtils.showToast(context, R.string.msg_playlist_name_exist);
            return;
        }

        presenter.createPlaylist(name);
        dialog.dismiss();
    }

    @SuppressLint("RestrictedApi")
    private void showPopupMenu() {
        // The old popup is closed first because showPopupAt overwrites the field, which would
        // otherwise leave the old window showing with no reference to it.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        @SuppressLint("InflateParams")
        View content = LayoutInflater.from(context).inflate(R.layout.popup_playlist, null);
        // The popup is shown before its items are styled; the click handlers later dismiss it
        // through the popupWindow field.
        showPopupAt(ivPlMore, content);

        ThemeStyle style = ThemeManager.getInstance().getCurrentTheme();

        content.findViewById(R.id.menu_shuffle_all).setBackgroundResource(style.backgroundResId);
        content.findViewById(R.id.menu_shuffle_all).setOnClickListener(this::onShuffleAll);

        content.findViewById(R.id.menu_save_as).setBackgroundResource(style.backgroundResId);
        content.findViewById(R.id.menu_save_as).setOnClickListener(this::onSaveAsClicked);
    }

    private void onShuffleAll(View view) {
        popupWindow.dismiss();
        // Shuffles the songs currently shown, in whatever order the last load produced.
        MusicPlayer.playShuffled(songs, true);
    }

    private void onSaveAsClicked(View view) {
        popupWindow.dismiss();
        showCreatePlaylistDialog();
    }

    private void showPopupAt(View parent, View content) {
        // A focusable popup, together with outside touch and a non-null background, closes when
        // the user taps outside it.
        popupWindow = new PopupWindow(content, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Builds the anchor's rectangle in screen coordinates so it can be compared with the
        // display height.
        int loc[] = new int[2];
        parent.getLocationOnScreen(loc);

        Rect anchorRect = new Rect();
        anchorRect.left = loc[0];
        anchorRect.top = loc[1];
        anchorRect.right = anchorRect.left + parent.getWidth();
        anchorRect.bottom = anchorRect.top + parent.getHeight();

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The threshold is four times the single-item height; for example, a 48px item gives
        // 192px.
        int threshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int arrowSize = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        // The popup hugs the right edge in left-to-right layouts and the left edge in
        // right-to-left layouts, offset by half the anchor's width.
        int gravity = UiUtils.isRtl(context) ? Gravity.LEFT : Gravity.RIGHT;

        // Near the top of the screen the popup opens downward. With a 192px threshold, a 48px
        // anchor and top = 100, 100 < 240, so it is placed at bottom − arrowSize (148 − arrowSize)
        // from the top, overlapping the anchor by the arrow.
        if (anchorRect.top < threshold + parent.getHeight()) {
            popupWindow.showAtLocation(parent, Gravity.TOP | gravity,
                parent.getWidth() / 2, anchorRect.bottom - arrowSize);
        } else {
            // Otherwise it opens upward from the bottom edge. With heightPixels 1920, top 1500 and
            // arrow 10, the offset is 410, so the popup's bottom sits at 1510, just below the
            // anchor's top.
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | gravity,
                parent.getWidth() / 2, metrics.heightPixels - anchorRect.top - arrowSize);
        }
    }
        /**
         * Showing the empty state also calls onUserVisible so the empty-state ad can be placed in
         * its container.
         */
        private void showEmptyState(boolean isShown) {
        if (isShown) {
            tvPlDetailNoSong.setVisibility(View.VISIBLE);
            ivPlDetailNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);
            onUserVisible();
        } else {
            tvPlDetailNoSong.setVisibility(View.GONE);
            ivPlDetailNoSong.setVisibility(View.GONE);
            llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        try {
            // The ad goes in only when ads are enabled, the list is empty and the fragment is
            // visible to the user.
            if (AdUtils.isAdEnabled(this.getContext()) && songs.isEmpty() && this.getUserVisibleHint()) {
                AdUtils.addAdView(this.getContext(), llAdsContainerEmptyPlDetail, AdHolder.emptyStateAdView);
                // The placeholder image is hidden while the shared ad view is visible, so the two
                // never show at once, and shown again otherwise.
                if (AdHolder.emptyStateAdView != null && AdHolder.emptyStateAdView.getVisibility() == View.VISIBLE) {
                    ivPlDetailNoSong.setVisibility(View.GONE);
                } else  {
                    ivPlDetailNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBannerAd(final String adId, final Context context) {
        // A banner is built only on large screens, with ads enabled and a network connection;
        // otherwise nothing changes.
        if (MainActivity.isLargeScreen && AdUtils.isAdEnabled(this.getContext()) && UtilsLib.isNetworkConnect(context)) {
            // An existing banner is first removed from its parent before the field is replaced by
            // a new one.
            if (this.adView != null && this.adView.getParent() != null) {
                ((ViewGroup)this.adView.getParent()).removeView(this.adView);
            }
            this.adView = AdUtils.createBannerAd(context, adId, new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // A loaded banner becomes visible and the retry counter resets; a failed one
                    // is hidden.
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                    }
                    adRetryCount = 0;

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    try {
                        super.onAdFailedToLoad(errorCode);
                        if (adView != null) {
                            adView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                }
            });
            AdUtils.addAdView(this.getContext(), llBannerBottom, adView);
        }
    }

    @Override
    public void onPlaylistLoaded(Playlist playlist) {
        boolean allowDrag = false;
        // Stops the pull-to-refresh spinner whether this load came from a refresh or from the
        // first load.
        if (swipeRefreshPlDetail.isRefreshing()) {
            swipeRefreshPlDetail.setRefreshing(false);
        }

        if (playlist != null) {
            //title
            sortMenu.setPlaylist(playlist);
            // The stored name is what the save-as dialog uses to pre-fill a copy's name.
            playlistName = playlist.getShowedPlaylistName();
            tvPlDetailTitle.setText(playlist.getShowedPlaylistName());

            //get song
            songs.clear();
            SongSort songSort = SongSort.getSongSort(playlist.getSortType());
            // A stored value of 1 means ascending; any other value means descending.
            boolean isSortAsc = (playlist.getIsSortAsc() == 1);
            List<Song> list;
            if (playlist.getId() == -1l) {
                // For history, a sort type of 0 is replaced by NAME before the query.
                if (songSort.getType() == 0) {
                    songSort = SongSort.NAME;
                }
                list = DatabaseManager.getInstance().getGreenDAOHelper().getSongListInHistory(songSort, isSortAsc);
            } else if (playlist.getId() == -2l) {
                list = MostPlayedProvider.getSongs(context);
            } else if (playlist.getId() == -3l) {
                list = RecentlyAddedProvider.getSongs(context);
            } else {
                // Dragging is allowed only for user playlists sorted MANUAL; a user playlist
                // sorted by NAME loads sorted but cannot be dragged.
                if (songSort.getType() == SongSort.MANUAL.getType()) {
                    allowDrag = true;
                }
                list = daoHelper.getSongListOfPlaylist(playlist.getId(), songSort, isSortAsc);
            }
            // A null result becomes an empty list, so addAll and the empty-state check below still
            // work.
            if (list == null) {
                list = new ArrayList<>();
            }
            songs.addAll(list);
            // A bottom banner is tried for lists of three songs or fewer that have no banner yet.
            // The 100 ms delay is guarded by getView, so nothing loads if the view was destroyed
            // in the meantime.
            if (this.songs.size() <= 3 && this.adView == null && AdUtils.isAdEnabled(this.getContext())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) loadBannerAd(context.getString(R.string.banner_id_retry_1), context);
                    }
                }, 100);
            }
            // The drag flag is set before the notify, so the rebuilt rows already follow the new
            // rule.
            adapter.setDragEnabled(allowDrag);
            adapter.notifyDataSetChanged();
        }

        // The tip button shows only for a user playlist with drag allowed. With 1 to 5 songs it
        // always shows; with 0 or more than 5 songs it shows only while the tap count is below 2.
        // For example, 12 songs after two taps leaves it hidden.
        if (playlist == null || playlist.getId() == -1 || playlist.getId() == -2 || playlist.getId() == -3) {
            fabTipDrag.setVisibility(View.GONE);
        } else if (!allowDrag) {
            fabTipDrag.setVisibility(View.GONE);
        } else if (songs != null && songs.size() >= 1 && songs.size() <= 5) {
            fabTipDrag.setVisibility(View.VISIBLE);
        } else if (AppPreferences.getCountTouchDragGuide(context) < 2) {
            fabTipDrag.setVisibility(View.VISIBLE);
        } else {
            fabTipDrag.setVisibility(View.GONE);
        }

        //empty
        if (songs.isEmpty()) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    @Override
    public void onPlaylistCopied() {
        UiUtils.showToast(context, R.string.msg_playlist_copy_ok);
        // After a successful copy, the fragment confirms it with a toast and leaves the screen.
        onBack();
    }

    @Override
    public void onSongClick(Song song, int position) {
        // The whole list becomes the play queue, starting at the tapped position.
        MusicPlayer.playQueue(songs, position, true);
    }

    @Override
    public void onSongMenuClick(View anchor, Song song, int position) {
        // The menu is created on first use and reused for every later row.
        if (songMenu == null) {
            songMenu = new SongMoreMenu(context, getChildFragmentManager());
        }

        songMenu.show(anchor, song, position, songs);
    }

    @OnClick(R.id.ib_pl_detail_back)
    void onBack() {
        // The back press runs first, then the main activity's add-playlist button is shown again.
        getHostActivity().onBackPressed();
        ((MainActivity)getHostActivity()).fabAddPlaylist.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.ib_pl_detail_add)
    void onAddSongToPlaylist() {

        Intent intent = new Intent(context, PlaylistAddSongActivity.class);
        // The playlist id goes to the add-song screen under the key PLAYLIST_ID.
        intent.putExtra("PLAYLIST_ID", playlistId);
        context.startActivity(intent);
    }

    @OnClick(R.id.ib_pl_detail_more)
    void onMoreMenuClick() {
        showPopupMenu();
    }

    /**
     * Registering a click makes the root view clickable, so taps on empty areas are consumed here
     * rather than reaching views beneath.
     */
    @OnClick(R.id.root_container)
    void fakeClick() {
        //Nothing event on this view
    }

    @Override
    public void onSongsReordered() {
        // Saves the current order of songs through the presenter after a drag changes it.
        presenter.saveSongOrder(songs);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound view. The banner is then destroyed, and the presenter is
        // detached last so no later callback reaches this view.
        unbinder.unbind();
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
        presenter.detachView();
    }
}
