/*
 * Setup runs in lifecycle order: onCreate reads the folder path from the arguments, onCreateView
 * binds the views with ButterKnife, and onViewCreated builds the adapter over the songs list
 * before attaching the presenter and starting the first load. The presenter answers through
 * showFolder and onPlaylistCreated, and swipe-to-refresh repeats the same load. Song taps, the
 * song menu, shuffle and save-as all act on the songs list, so each of them sees what the screen
 * shows. onDestroyView unbinds the views and detaches the presenter.
 */
package com.search.music.ui.folder.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicPlayer;
import com.search.music.scan.SongMoreMenu;
import com.search.music.scan.SortPopupMenu;
import com.search.music.ui.base.SongFragment;
import com.search.music.ui.songs.SongAdapter;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the songs of one folder in the "FOLDER_DETAILS" sort. Its more menu shuffles them or saves
 * them as a new playlist.
 */
public class FolderDetailsFragment extends SongFragment implements FolderDetailsView {
    @BindView(R.id.tv_folder_detail_title)
    TextView tvFolderDetailTitle;
    @BindView(R.id.rv_folder_detail)
    RecyclerView rvFolderDetail;
    @BindView(R.id.swipe_refresh_folder_detail)
    SwipeRefreshLayout swipeRefreshFolderDetail;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;

    /**
     * Taken in onCreate and reused by menus, dialogs and toasts.
     */
    private Context context;
    private Unbinder unbinder;
    private FolderDetailsPresenter presenter;
    private SortPopupMenu sortMenu;
    private SongMoreMenu songMenu;
    /**
     * Kept so a second tap on the more button can dismiss the open popup first.
     */
    private PopupWindow popupWindow;
    /**
     * Kept so that a second save dialog cannot open while one is showing.
     */
    private MaterialDialog saveDialog;
    private String folderPath;
    /**
     * Shared with the adapter, the play queue and the new playlist; refilled in place.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    /**
     * The path travels in the arguments, so a recreated fragment shows the same folder.
     */
    public static FolderDetailsFragment newInstance(String path) {
        // "folderPath" is the key onCreate reads back.
        Bundle args = new Bundle();
        args.putString("folderPath", path);
        FolderDetailsFragment fragment = new FolderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        folderPath = getArguments().getString("folderPath");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_folder_details, container, false);
        unbinder = ButterKnife.bind(this, root);
        sortMenu = new SortPopupMenu(context);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter wraps the songs list itself, so showFolder only has to refill the list and
        // notify.
        adapter = new SongAdapter(context, songs, this);
        rvFolderDetail.setLayoutManager(new LinearLayoutManager(context));
        rvFolderDetail.setAdapter(adapter);
        // The lambda reads presenter when it fires, and by then the lines below have set it.
        swipeRefreshFolderDetail.setOnRefreshListener(() -> presenter.loadFolder(folderPath));
        presenter = new FolderDetailsPresenter(context);
        presenter.attachView(this);
        presenter.loadFolder(folderPath);
    }

    /**
     * The presenter hands the folder over unsorted; its songs are read in the saved folder sort.
     */
    @Override
    public void showFolder(Folder folder) {
        // Stops the spinner when the load came from a pull.
        if (swipeRefreshFolderDetail.isRefreshing()) {
            swipeRefreshFolderDetail.setRefreshing(false);
        }
        tvFolderDetailTitle.setText(folder.getName());
        // Queried again by folder id on each call, with the sort field and direction saved for
        // this screen.
        List<Song> list = DatabaseManager.getInstance().getGreenDAOHelper().getSongListInFolder(folder.getId(),
                AppPreferences.getSongSortFolderDetailsBy(context), AppPreferences.isSongSortFolderDetailsAscending(context));
        songs.clear();
        // A null query result leaves the list empty.
        if (list != null) {
            songs.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlaylistCreated() {
        UiUtils.showToast(context, R.string.msg_playlist_copy_ok);
    }

    @Override
    public void onSongClick(Song song, int position) {
        // position indexes the songs list, which the adapter shows in the same order.
        MusicPlayer.playQueue(songs, position, true);
    }

    @Override
    public void onSongMenuClick(View anchor, Song song, int position) {
        if (songMenu == null) {
            // Built on the first song menu tap and kept for later taps.
            songMenu = new SongMoreMenu(context, getChildFragmentManager());
        }
        songMenu.show(anchor, song, position, songs);
    }

    @SuppressLint("InflateParams")
    @OnClick(R.id.ib_pl_detail_more)
    void onMoreMenuClick() {
        // A popup still open from an earlier tap is closed before the reference is replaced.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View content = LayoutInflater.from(context).inflate(R.layout.popup_playlist, null);
        // Focusable, so the popup takes touches and closes on back; the background drawable lets
        // touches outside dismiss it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content.findViewById(R.id.menu_shuffle_all).setOnClickListener(v -> {
            popupWindow.dismiss();
            // Shuffles the same list the screen shows.
            MusicPlayer.playShuffled(songs, true);
        });
        content.findViewById(R.id.menu_save_as).setOnClickListener(v -> {
            popupWindow.dismiss();
            showSavePlaylistDialog();
        });
        popupWindow.showAsDropDown(ivPlMore);
    }

    private void showSavePlaylistDialog() {
        // A double tap does not stack two dialogs.
        if (saveDialog != null && saveDialog.isShowing()) {
            return;
        }
        // autoDismiss(false) keeps the dialog open after a button press, so each handler dismisses
        // it itself, which lets onSavePlaylist reject a name and stay open; cancelable(false) also
        // blocks closing by back or by tapping outside. The input callback does nothing, since the
        // positive handler reads the text directly.
        saveDialog = new MaterialDialog.Builder(context)
                .title(R.string.save_as)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "", (dialog, input) -> {
                })
                .negativeText(R.string.msg_cancel)
                .onNegative((dialog, which) -> {
                    // Hides the soft keyboard before the dialog closes, so it does not stay over
                    // the list.
                    UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                    dialog.dismiss();
                })
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive(this::onSavePlaylist)
                .build();
        saveDialog.show();
    }

    /**
     * An empty or already used name shows a toast and keeps the dialog open.
     */
    private void onSavePlaylist(MaterialDialog dialog, DialogAction which) {
        // Surrounding spaces are trimmed, so "  Road " is saved as "Road" and a blank name counts
        // as empty.
        String playlistName = dialog.getInputEditText().getText().toString().trim();
        if (playlistName.isEmpty()) {
            UiUtils.showToast(context, R.string.msg_playlist_name_empty);
            return;
        }
        // The presenter decides whether the name is already taken.
        if (presenter.hasPlaylistNamed(playlistName)) {
            UiUtils.showToast(context, R.string.msg_playlist_name_exist);
            return;
        }
        // The playlist gets the current songs in screen order, and the dialog closes straight
        // after the request.
        presenter.createPlaylist(playlistName, songs);
        dialog.dismiss();
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        // The key names this screen's sort to the shared sort menu.
        sortMenu.show(view, "FOLDER_DETAILS");
    }

    @OnClick(R.id.ib_folder_detail_back)
    void onBack() {
        getHostActivity().onBackPressed();
    }

    /**
     * Taps on the root stop here instead of reaching the list beneath.
     */
    @OnClick(R.id.root_container)
    void fakeClick() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, and detaching stops the presenter from calling
        // back into this fragment.
        unbinder.unbind();
        presenter.detachView();
    }
}
