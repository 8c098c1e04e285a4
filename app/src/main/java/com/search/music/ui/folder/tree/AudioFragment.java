/*
 * Shows the device's file tree as a browsable list inside a parent folder screen, letting the user
 * step into directories and play audio files. A stack of FileInfo entries tracks the path from the
 * starting root to the current folder: a click on a directory pushes it, back pops it, and each
 * change asks FolderTreePresenter to load the top folder. When the presenter reports through
 * showFiles, updateContent rebuilds the songs list from the folder's playable files and refreshes
 * the adapter, the empty state and the saved scroll position. That songs list is the queue for
 * taps, shuffle-all and save-as-playlist, the last going through a popup menu and a name dialog.
 */
package com.search.music.ui.folder.tree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.FileInfo;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicPlayer;
import com.search.music.scan.SongMenuPopup;
import com.search.music.scan.SongMoreMenu;
import com.search.music.ui.custom.ScrollVisibilityListener;
import com.search.music.ui.folder.list.FolderFragment;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.player.PlayerActivity;
import com.search.music.ui.songs.SongActionListener;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.ui.theme.ThemeStyle;
import com.search.music.utils.AdHolder;
import com.search.music.utils.AdUtils;
import com.search.music.utils.UiUtils;
import com.search.music.utils.file.FileUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AudioFragment extends FolderTreeFragment implements FolderTreeView, FileItemListener, SongActionListener {
    @BindView(R.id.rv_audio)
    RecyclerView rvFolder;
    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.iv_back_folder)
    ImageView ivBackFolder;
    @BindView(R.id.tv_current_path)
    TextView tvCurrentPath;
    @BindView(R.id.rl_current_path)
    RelativeLayout rlCurrentPath;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.box_search)
    View boxSearch;
    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;
    private PopupWindow popupWindow;
    private FolderTreePresenter presenter;
    private Context context;
    /**
     * Playable songs of the folder now shown, in list order; rebuilt by updateContent and used as
     * the play, shuffle and save queue.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private SongMoreMenu songMenu;
    private SongMenuPopup folderMenu;
    private MaterialDialog saveDialog;
    private Unbinder unbinder;
    /**
     * Navigation path: the bottom entry is the starting root and the top entry is the folder on
     * screen; each entry also carries the scroll position to restore when the user comes back to
     * it.
     */
    private Stack<FileInfo> pathStack = new Stack<>();

    /**
     * Always false, so a LinearLayoutManager is used; updateContent casts the layout manager to
     * LinearLayoutManager, which also holds for GridLayoutManager because it is a subclass.
     */
    public boolean isGridLayout() {
        return false;
    }

    public static AudioFragment newInstance() {
        // Arguments are an empty bundle; the fragment reads nothing from them.
        Bundle args = new Bundle();
        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_audios, container, false); // returned
        // inflated layout is assigned to View layout variable

        unbinder = ButterKnife.bind(this, layout);
        context = getContext();
        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);
        // A new presenter is created and attached for every view, and onDestroyView detaches it.
        presenter = new FolderTreePresenter(context);
        presenter.attachView(this);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound views and the presenter exist when the list is set
        // up.
        setupRecyclerView();
    }

    /**
     * Re-checks the switch each time the page becomes visible. switchStatus also forces it back
     * on. swShowRoot is null until the view is bound, because this can be called before
     * onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && swShowRoot != null)
            swShowRoot.setChecked(true);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        try {
            // The ad goes into the empty-state container only when ads are allowed, the current
            // folder has no files and the page is visible; any exception here, including the cast
            // of the host activity, is printed and ignored.
            if (AdUtils.canShowAds(getContext()) && presenter.getFiles().isEmpty() && getUserVisibleHint()) {
                ((MainActivity) getHostActivity()).appBarLayout.setExpanded(true, true);
                UtilsLib.startResizeHeightViewAnimation(boxSearch, 200, getResources().getDimensionPixelOffset(R.dimen.toolbar_height));

                AdUtils.addAdView(getContext(), llAdsContainerEmptySong, AdHolder.adView);
                // The no-song image is shown only when there is no visible ad view to take its
                // place.
                if (AdHolder.adView == null || AdHolder.adView.getVisibility() != View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                } else {
                    ivSongNoSong.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRecyclerView() {
        // The stack is seeded only when empty, so on a recreated view the field keeps the old path
        // and the last folder visited is reloaded. With an external SD card found, navigation
        // starts at "/" and the path bar is hidden; otherwise it starts at the storage root and
        // shows that path.
        if (pathStack.size() == 0) {
            if (FileUtils.getExternalSdCard(context) != null) {
                pathStack.add(new FileInfo("/", "/"));
                // path is root
                rlCurrentPath.setVisibility(View.GONE);
            } else {
                pathStack.add(new FileInfo(FileUtils.getStorageRootPath(), "/"));
                tvCurrentPath.setText(FileUtils.getStorageRootPath() + "/");
                rlCurrentPath.setVisibility(View.VISIBLE);
            }
        }
        // load data according path
        presenter.loadFolder(pathStack.lastElement().getPath());
        swipeRefreshFolders.setOnRefreshListener(() -> {
            refreshFolder();
        });

        // The adapter receives this fragment twice, as the file listener and as the song listener.
        adapter = new FileMemoryAdapter(getContext(), presenter.getFiles(), this, this);
        rvFolder.setLayoutManager(isGridLayout() ? new GridLayoutManager(getContext(), 2) : new LinearLayoutManager(getContext()));
        rvFolder.setItemAnimator(new DefaultItemAnimator());
        rvFolder.setAdapter(adapter);
        // One callback collapses boxSearch to height 0 and the other restores it to toolbar
        // height, both with duration argument 200.
        rvFolder.addOnScrollListener(new ScrollVisibilityListener() {

            @Override
            public void onHide() {
                UtilsLib.startResizeHeightViewAnimation(boxSearch, 200, 0);
            }

            @Override
            public void onShow() {
                UtilsLib.startResizeHeightViewAnimation(boxSearch, 200, getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
            }
        });
    }

    private void refreshFolder() {
        // Reloads the folder on top of the stack and expands the search box back to toolbar
        // height.
        presenter.loadFolder(pathStack.lastElement().getPath());
        UtilsLib.startResizeHeightViewAnimation(boxSearch, 200, getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
    }

    private void updateContent() {
        // Stops the pull-to-refresh spinner, so a swipe refresh ends once the new contents arrive.
        if (swipeRefreshFolders.isRefreshing())
            swipeRefreshFolders.setRefreshing(false);

        songs.clear();

        // Only entries with a song attached enter the queue, so directories and files the library
        // does not know are skipped.
        for (FileInfo fileInfo : presenter.getFiles()) {
            if (fileInfo.song != null) {
                songs.add(fileInfo.song);
            }
        }


        // call method to update audio file list
        adapter.setFiles(presenter.getFiles());
        // An empty folder hides the list and shows the no-song text, image and ad container;
        // onUserVisible then decides between the ad and the image.
        if (adapter.getItemCount() == 0) {
            rvFolder.setVisibility(View.GONE);
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            onUserVisible();
        } else {
            rvFolder.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }

        // Restores the position saved in onItemClick when returning to this folder. If row 7 was
        // tapped with its top at 120 px, coming back scrolls row 7 to 120 px from the top. The
        // values are then zeroed so later reloads of this folder do not jump.
        if (pathStack.lastElement().currentPosition != 0) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) rvFolder.getLayoutManager());
            layoutManager.scrollToPositionWithOffset(pathStack.lastElement().currentPosition, pathStack.lastElement().offsetPosition);
            pathStack.lastElement().currentPosition = 0;
            pathStack.lastElement().offsetPosition = 0;
        }
    }

    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat switchCompat, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            swShowRoot.setChecked(true);
            if (getParentFragment() instanceof FolderFragment) {
                ((FolderFragment) getParentFragment()).showDetailsPanel();
            }
        }
        return true;
    }

    @OnClick(R.id.iv_back_folder)
    public void backClick(View back) {
        handleBack();
    }

    @Override
    public void showFiles(String path, List<FileInfo> files) {
        updateContent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds views, detaches the presenter and closes any open popup or dialog, so none of
        // them outlive the view.
        unbinder.unbind();
        presenter.detachView();
        if (popupWindow != null) popupWindow.dismiss();
        if (saveDialog != null) saveDialog.dismiss();
    }

    @Override
    protected boolean handleBack() {
        // Below the root, pops one level, reloads it and hides the path bar only when back at "/".
        // At the root, a parent FolderFragment that is not showing its list switches back to the
        // details panel and the press is consumed; otherwise the base class decides.
        if (pathStack.size() > 1) {
            pathStack.pop();
            presenter.loadFolder(pathStack.lastElement().getPath()); // reload folder
            tvCurrentPath.setText(pathStack.lastElement().getPath());
            if (pathStack.lastElement().getPath().equals("/"))
                rlCurrentPath.setVisibility(View.GONE);
            else
                rlCurrentPath.setVisibility(View.VISIBLE);
            return true;
        } else {
            // pathStack contains at most 1 element
            if (getParentFragment() != null && getParentFragment() instanceof FolderFragment) {
                FolderFragment parentFragment = (FolderFragment) getParentFragment();
                if (!parentFragment.showingList) {
                    parentFragment.showDetailsPanel();
                    return true;
                }
            }
        }

        return super.handleBack();
    }

    @Override
    public void onItemClick(View view, FileInfo fileInfo, int position) {
        String filePath = fileInfo.getPath();
        // Entries with a null or empty path do nothing.
        if (filePath != null && !filePath.isEmpty()) {
            final File file = new File(filePath);

            // store scroll position
            pathStack.lastElement().currentPosition = position;
            // The position and pixel offset are stored on the current folder before a directory is
            // pushed, so handleBack followed by updateContent can restore them.
            pathStack.lastElement().offsetPosition = view.getTop();

            if (file.isDirectory()) {// click on directory
                pathStack.push(fileInfo);
                rlCurrentPath.setVisibility(View.VISIBLE);
                tvCurrentPath.setText(fileInfo.getPath());
                presenter.loadFolder(pathStack.lastElement().getPath());

                // scroll RecycleView to top
                rvFolder.smoothScrollToPosition(0);
            } else {
                // click on music file
                Song currentSong = DatabaseManager.getInstance().getGreenDAOHelper().getSongByPath(fileInfo.getPath());
                // A file the library does not hold is not in this folder's queue: nothing to play.
                if (currentSong == null || currentSong == Song.EMPTY_SONG) return;
                // The same song as the one playing, compared by cursorId, opens the player screen
                // with request code 12; any other song starts the folder queue at its index in
                // songs. If the song is not in songs, indexOf returns -1 and that value is passed
                // on.
                if (MusicPlayer.getCurrentSong().cursorId == currentSong.cursorId) {
                    //open playing activity
                    Intent intent = new Intent(context, PlayerActivity.class);
                    ((Activity) context).startActivityForResult(intent, 12);
                } else {
                    final int playingPosition = songs.indexOf(currentSong);
                    MusicPlayer.playQueue(songs, playingPosition, true);
                }
            }
        }
    }

    @Override
    public void onMoreClick(View view, FileInfo fileInfo, int position) {
        // A library folder gets the same menu as its row in the folder list.
        Folder folder = DatabaseManager.getInstance().getGreenDAOHelper().getFolderByPath(fileInfo.getPath());
        if (folder != null) {
            if (folderMenu == null) {
                folderMenu = new SongMenuPopup(context);
            }
            folderMenu.showForItem(view, folder);
        }
    }

    @Override
    public void onSongClick(Song song, int position) {
        // The playing song is matched first by data path and then by cursorId; either match opens
        // the player, and otherwise playback starts from this song's index in songs.
        if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
            Intent intent = new Intent(context, PlayerActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
            Intent intent = new Intent(context, PlayerActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else {
            int pos = songs.indexOf(song);
            MusicPlayer.playQueue(songs, pos, true);
        }
    }

    @Override
    public void onSongMenuClick(View anchor, Song song, int position) {
        // Created once and reused; it receives the song's index and the whole folder queue.
        if (songMenu == null) {
            songMenu = new SongMoreMenu(context, getChildFragmentManager());
        }
        songMenu.show(anchor, song, songs.indexOf(song), songs);
    }

    @OnClick(R.id.ib_pl_detail_more)
    void onMoreMenuClick() {
        showPlaylistMenu();
    }

    @SuppressLint("RestrictedApi")
    private void showPlaylistMenu() {
        // Dismisses any earlier popup so only one is open; popupWindow is replaced in showPopupAt
        // and then closed by the shuffle and save handlers.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_playlist, null);

        showPopupAt(ivPlMore, popupView);
        ThemeStyle theme = ThemeManager.getInstance().getCurrentTheme();

        // Both menu rows take the current theme's background before their click handlers are set.
        popupView.findViewById(R.id.menu_shuffle_all).setBackgroundResource(theme.backgroundResId);
        popupView.findViewById(R.id.menu_shuffle_all).setOnClickListener(this::onShuffleAllClick);
        popupView.findViewById(R.id.menu_save_as).setBackgroundResource(theme.backgroundResId);
        popupView.findViewById(R.id.menu_save_as).setOnClickListener(this::onSaveAsClick);
    }

    private void onShuffleAllClick(View view) {
        popupWindow.dismiss();
        //shuffle all song
        MusicPlayer.playShuffled(songs, true);
    }

    private void onSaveAsClick(View view) {
        popupWindow.dismiss();
        showSavePlaylistDialog();
    }

    private void showSavePlaylistDialog() {
        // Tapping save-as while the dialog is open does not stack a second one.
        if (saveDialog != null && saveDialog.isShowing()) {
            // avoid a duplicate dialog
            return;
        }

        // cancelable(false) and autoDismiss(false) keep the dialog open after an invalid name;
        // only onCancelSave and a successful onSavePlaylist close it. The two input type constants
        // occupy separate bits, so adding them equals OR-ing them.
        saveDialog = new MaterialDialog.Builder(context)
                .title(R.string.save_as)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "", AudioFragment::onPlaylistNameInput)
                .negativeText(R.string.msg_cancel)
                .onNegative(this::onCancelSave)
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive(this::onSavePlaylist)
                .build();
        saveDialog.show();
    }

    private void onCancelSave(MaterialDialog materialDialog, DialogAction dialogAction) {
        // Hides the keyboard before closing so it does not stay on screen over the list.
        UtilsLib.hideKeyboard(context, materialDialog.getInputEditText());
        materialDialog.dismiss();
    }

    /**
     * Takes no action; the name is read and checked in onSavePlaylist when the positive button is
     * pressed.
     */
    private static void onPlaylistNameInput(MaterialDialog dialog, CharSequence input) {

    }

    @OnClick({R.id.root_container, R.id.box_search})
    public void fakeClick(View view) {

    }

    private void onSavePlaylist(MaterialDialog dialog, DialogAction which) {
        // The name is trimmed, so a name of only spaces counts as empty and is rejected with a
        // toast.
        String playlistName = dialog.getInputEditText().getText().toString().trim();
        if (playlistName.isEmpty()) {
            UiUtils.showToast(context, R.string.msg_playlist_name_empty);
            return;
        }
        // A name already in use is rejected and the dialog stays open for another try.
        if (presenter.playlistExists(playlistName)) {
            UiUtils.showToast(context, R.string.msg_playlist_name_exist);
            return;
        }

        // create playlist
        presenter.createPlaylist(playlistName, songs);

        // Closes the dialog only after creation is requested; onPlaylistCreated shows the success
        // toast.
        dialog.dismiss();
    }

    private void showPopupAt(View anchor, View popupView) {
        // Creating the PopupWindow
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // anchor position on screen
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Creating a rect object
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Both dimensions are converted to pixels and truncated to int.
        int threshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item);
        int arrowHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        int gravity = UiUtils.isRtl(context) ? Gravity.LEFT : Gravity.RIGHT;

        // show popup at appropriate position
        if (anchorRect.top < 4 * threshold + anchor.getHeight())
            popupWindow.showAtLocation(anchor, gravity | Gravity.TOP, anchor.getWidth() / 2, anchorRect.bottom - arrowHeight);
        else
            // show on bottom
            popupWindow.showAtLocation(anchor, gravity | Gravity.BOTTOM, anchor.getWidth() / 2, metrics.heightPixels - anchorRect.top - arrowHeight);
    }

    @Override
    public void onPlaylistCreated() {
        UiUtils.showToast(context, R.string.msg_playlist_copy_ok);
    }
}
