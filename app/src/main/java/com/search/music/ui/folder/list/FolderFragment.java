/*
 * Screen with music folders in a vertical list, recent folders in a horizontal strip, and two
 * child panels, a folder tree and a folder's details. FolderListPresenter loads both lists and
 * calls back showFolders and showRecentFolders. These copy the data into lists shared with the
 * adapters and refresh them; an empty folder list shows the no-data views and an ad container.
 * Lifting a finger on the switch shows the tree panel, and opening a folder shows the details
 * panel and adds a details fragment. onUserVisible passes visibility on to the active child or
 * fills the empty-state ad. A presenter is created and attached in onViewCreated and detached in
 * onDestroyView.
 */
package com.search.music.ui.folder.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.search.music.data.models.Folder;
import com.search.music.scan.SongMenuPopup;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.folder.details.FolderDetailsFragment;
import com.search.music.ui.folder.tree.AudioFragment;
import com.search.music.utils.AdHolder;
import com.search.music.utils.AdUtils;
import com.search.music.utils.FragmentUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FolderFragment extends BaseFragment implements FolderView {

    private Unbinder unbinder;

    @BindView(R.id.fr_tree_folder)
    FrameLayout frTreeFolder;
    @BindView(R.id.rv_folders)
    RecyclerView rvFolders;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyFolder;
    @BindView(R.id.rv_recent_folders)
    RecyclerView rvRecentFolders;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.tv_no_data)
    TextView tvNoFolders;
    @BindView(R.id.iv_no_data)
    ImageView ivNoFolders;
    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;
    @BindView(R.id.fr_folder_details)
    FrameLayout frFolderDetail;
    @BindView(R.id.box_search)
    View boxSearch;

    private Context context;

    private FolderListPresenter presenter;

    private FolderAdapter folderAdapter;

    private RecentFolderAdapter recentAdapter;

    private FolderDetailsFragment detailsFragment;

    private AudioFragment treeFragment;

    private SongMenuPopup contextMenu;

    private List<Folder> folders = new ArrayList<>();

    private List<Folder> recentFolders = new ArrayList<>();

    /**
     * Set by newInstance on the instance instead of in the arguments Bundle, so a fragment
     * recreated by the system gets false.
     */
    private boolean recentOnly;

    public static FolderFragment newInstance(boolean recentOnly) {
        Bundle args = new Bundle();

        FolderFragment fragment = new FolderFragment();
        fragment.recentOnly = recentOnly;

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context is cached once here and reused for the presenter, the adapters and the popup.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folders, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The shared no-data views are given folder-specific image and text.
        ivNoFolders.setImageResource(R.drawable.ic_no_folders);
        tvNoFolders.setText(R.string.lbl_no_folders);
        return view;
    }
    /**
     * False once the tree panel is shown, true again after showDetailsPanel.
     */
    public boolean showingList = true;
    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat switchCompat, MotionEvent event) {
        // Only finger lift acts. Returning true for every event consumes them all, so the switch
        // never toggles itself and is kept unchecked.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showingList = false;
            swShowRoot.setChecked(false);
            frTreeFolder.setVisibility(View.VISIBLE);
            frFolderDetail.setVisibility(View.GONE);
            // The tree fragment is added on first use only; later touches just tell it that it is
            // visible again.
            if (treeFragment == null) {
                treeFragment = AudioFragment.newInstance();
                FragmentUtils.addFragment(treeFragment, false, "FOLDER_TREES", getChildFragmentManager(), R.id.fr_tree_folder);
            } else {
                treeFragment.onUserVisible();
            }
        }
        return true;
    }

    public void showDetailsPanel() {
        frTreeFolder.setVisibility(View.GONE);
        frFolderDetail.setVisibility(View.VISIBLE);
        // This runs after the panel swap, so the tree branch in onUserVisible, which requires
        // frTreeFolder to be visible, is skipped.
        onUserVisible();
        showingList = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // swShowRoot is null until views are bound, so the reset happens only once they exist.
        if (isVisibleToUser && swShowRoot != null) {
            swShowRoot.setChecked(false);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached with each new view, as onDestroyView detaches it.
        presenter = new FolderListPresenter(context);
        presenter.attachView(this);
        // setupLists needs the attached presenter, because it starts both loads.
        setupLists();
    }

    /**
     * The full folder list and the recent folders both load here; swipe refresh reloads the list.
     */
    private void setupLists() {
        // The adapters get the fragment's own lists, so the show callbacks refill these lists in
        // place instead of replacing them.
        folderAdapter = new FolderAdapter(context, folders, this);
        rvFolders.setLayoutManager(new LinearLayoutManager(context));
        rvFolders.setAdapter(folderAdapter);
        swipeRefreshFolders.setOnRefreshListener(() -> {
            reloadFolders();
        });
        // Each load starts only after its adapter is set, because its callback calls
        // notifyDataSetChanged on that adapter.
        presenter.loadFolders();

        recentAdapter = new RecentFolderAdapter(context, recentFolders, this);
        // Recent folders scroll horizontally, in normal order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        rvRecentFolders.setLayoutManager(layoutManager);
        rvRecentFolders.setAdapter(recentAdapter);
        presenter.loadRecentFolders();
    }

    private void reloadFolders() {
        presenter.loadFolders();
    }

    private void updateEmptyView(boolean empty) {
        if (empty) {
            tvNoFolders.setVisibility(View.VISIBLE);
            ivNoFolders.setVisibility(View.VISIBLE);

            // The ad container appears with the empty message, and onUserVisible may then load an
            // ad into it.
            llAdsContainerEmptyFolder.setVisibility(View.VISIBLE);
            onUserVisible();
        } else {
            tvNoFolders.setVisibility(View.GONE);
            ivNoFolders.setVisibility(View.GONE);
            llAdsContainerEmptyFolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        try {
            // Everything below depends on ads being allowed; without them only the base call runs.
            if (AdUtils.canShowAds(getContext())) {
                if (getUserVisibleHint()) {
                    // A details fragment, which stays set until handleBack clears it, takes
                    // priority over a visible tree. The empty-list ad is used only when neither
                    // applies.
                    if (detailsFragment != null && !detailsFragment.isDetached()) {
                        detailsFragment.onUserVisible();
                    } else if (treeFragment != null && !treeFragment.isDetached() && frTreeFolder.getVisibility() == View.VISIBLE) {
                        treeFragment.onUserVisible();
                    } else if (folders.isEmpty()) {
                        AdUtils.showAdInContainer(getContext(), llAdsContainerEmptyFolder, AdHolder.emptyAdView);
                        // The empty image is hidden while a visible ad fills the container and
                        // shown otherwise.
                        if (AdHolder.emptyAdView != null && AdHolder.emptyAdView.getVisibility() == View.VISIBLE) {
                            ivNoFolders.setVisibility(View.GONE);
                        } else {
                            ivNoFolders.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures in ad handling are logged instead of being thrown out of the visibility
            // callback.
            DebugLog.loge(e);
        }
    }

    private void updateEmptyState() {
        if (folders.isEmpty()) {
            updateEmptyView(true);
        } else {
            updateEmptyView(false);
        }
    }

    @Override
    public void showFolders(List<Folder> folders) {
        // Ends a pull-to-refresh started by reloadFolders.
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }
        // The list is cleared before copying, so a null list from the presenter empties the screen
        // and shows the empty state.
        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }
        folderAdapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void showRecentFolders(List<Folder> folders) {
        recentFolders.clear();
        if (folders != null) {
            recentFolders.addAll(folders);
        }
        recentAdapter.notifyDataSetChanged();
    }

    @Override
    public void openFolder(Folder folder) {
        // The details panel is made visible first, then a new details fragment for the folder's
        // path is added on each open.
        showDetailsPanel();
        detailsFragment = FolderDetailsFragment.newInstance(folder.getPath());
        FragmentUtils.addFragment(detailsFragment, true, "FOLDER_DETAILS", getChildFragmentManager(), R.id.fr_folder_details);
    }

    @Override
    public void showContextMenu(View view, Folder folder, int position) {
        // The popup is created on first use and reused afterwards.
        if (contextMenu == null) {
            contextMenu = new SongMenuPopup(context);
        }
        contextMenu.showForItem(view, folder);
    }

    @Override
    public synchronized boolean handleBack() {
        DebugLog.loge("");
        // Clearing the reference stops onUserVisible from forwarding to the details fragment
        // before the base class handles back.
        if (detailsFragment != null) {
            detailsFragment.onDestroy();
            detailsFragment = null;
        }
        return super.handleBack();
    }

    @OnClick(R.id.box_search)
    public void fakeClick(View view) {
        //do nothing;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // After this the presenter belongs to no view; onViewCreated creates a new one for the
        // next view.
        presenter.detachView();
    }

}
