/*
 * Shows the user's playlists in a vertical list and the system playlists in a horizontal strip
 * above it, with search, sorting, a create-playlist dialog and a hint that offers to import
 * playlists found outside the app. A PlaylistListPresenter, created and attached in onCreateView,
 * does the loading, searching, creating and restoring. The fragment receives its results through
 * showUserPlaylists and showSystemPlaylists, which refill the two lists the adapters wrap. Tapping
 * a playlist adds a details fragment into a child container and hides the add button, which
 * belongs to the host activity. handleBack drops that fragment and shows the button again.
 * onDestroyView unbinds the views and detaches the presenter.
 */
package com.search.music.ui.playlist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.Playlist;
import com.search.music.scan.SongMenuPopup;
import com.search.music.scan.SortPopupMenu;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.playlist.details.PlaylistDetailsFragment;
import com.search.music.utils.AdHolder;
import com.search.music.utils.AdUtils;
import com.search.music.utils.FragmentUtils;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapters are given this fragment, so taps on playlist rows and their more buttons arrive in
 * onPlaylistClicked and onPlaylistMoreClicked below.
 */
public class PlaylistFragment extends BaseFragment implements SystemPlaylistView {

    @BindView(R.id.rv_playlist)
    RecyclerView rvPlaylist;
    /**
     * System Playlist
     */
    @BindView(R.id.rv_system_playlist)
    RecyclerView rvSystemPlaylist;
    @BindView(R.id.swipe_refresh_playlist)
    SwipeRefreshLayout swipeRefreshPlaylist;

    /**
     * Taken from MainActivity rather than bound from this layout, so it stays null under any other
     * host; every use below checks for null first.
     */
    private FloatingActionButton fabAddPlaylist;

    /**
     * Captured once in onCreate and then reused for the presenter, the dialogs, the preferences
     * and the string lookups.
     */
    private Context context;
    private PlaylistAdapter playlistAdapter;
    private PlaylistListPresenter presenter;
    /**
     * This same instance is passed to PlaylistAdapter and is only cleared and refilled, never
     * reassigned. onUserVisible also reads it to decide whether the empty state needs a banner.
     */
    private List<Playlist> playlists = new ArrayList<>();

    /**
     * System Playlist
     */
    private List<Playlist> systemPlaylists = new ArrayList<>();
    private SystemPlaylistAdapter systemPlaylistAdapter;

    @BindView(R.id.iv_no_data)
    ImageView ivPlaylistNoPlaylist;
    @BindView(R.id.tv_no_data)
    TextView tvPlaylistNoPlaylist;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlaylist;
    @BindView(R.id.ib_song_search)
    ImageView ibPlayListSearch;
    @BindView(R.id.txt_search_title)
    TextView tvPlayListSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvPlayListSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlPlayListSearch;
    @BindView(R.id.box_search)
    View boxPlayListSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.rl_read_shared_playlists)
    RelativeLayout rlReadSharedPlaylists;

    /**
     * Holds the last text typed into the search box. While it is non-empty, showUserPlaylists does
     * not rewrite the title and hint.
     */
    private String searchQuery = "";
    // Whether the playlists are loaded when the views are set up
    private boolean refreshOnStart = false;

    /**
     * Created lazily on the first more-button tap and reused after that.
     */
    private SongMenuPopup popupMenu;
    private SortPopupMenu sortListHelper;

    /**
     * Shared by the add-playlist dialog and the found-playlists dialog. showAddPlaylistDialog
     * opens nothing while the dialog it holds is showing, whichever kind that is.
     */
    private MaterialDialog playlistDialog;
    /**
     * Set when a playlist is opened and cleared in handleBack. While it is added, onUserVisible
     * passes the call on to it instead of loading the empty-state banner.
     */
    private PlaylistDetailsFragment detailsFragment;

    /**
     * refreshOnStart travels in the arguments, so it survives the system recreating the fragment.
     */
    public static PlaylistFragment newInstance(boolean refreshOnStart) {

        Bundle bundle = new Bundle();
        PlaylistFragment fragment = new PlaylistFragment();
        bundle.putBoolean("refreshOnStart", refreshOnStart);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sort menu is created once per fragment instance; the presenter is made per view in
        // onCreateView, as onDestroyView detaches it.
        context = getContext();
        // getArguments() only holds this key when the fragment comes from newInstance; a fragment
        // built any other way has no arguments and fails here.
        refreshOnStart = getArguments().getBoolean("refreshOnStart");
        sortListHelper = new SortPopupMenu(context);
    }

    private View rootView;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new PlaylistListPresenter(context);
        // Attaching has to come before onViewCreated, because setupViews may call
        // loadOrMigratePlaylists straight away.
        presenter.attachView(this);
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        // Fills the @BindView fields and wires the @OnClick and @OnTextChanged methods. The view
        // fields are only usable between this call and unbind in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        ivPlaylistNoPlaylist.setImageResource(R.drawable.ic_no_playlist);
        tvPlaylistNoPlaylist.setText(R.string.tab_playlist_no_playlist);

        if (isAdded() && getHostActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getHostActivity();
            fabAddPlaylist = activity.fabAddPlaylist;
            // Points the shared activity button at this tab's add-playlist dialog.
            fabAddPlaylist.setOnClickListener((v) -> onFabClicked(v));
        }
        // The import hint stays hidden once an import is done or after it has been closed twice.
        // showUserPlaylists repeats the same check.
        if (AppPreferences.isImportedGooglePlaylist(context) || AppPreferences.getCloseImportPlaylistHint(context) >= 2) {
            rlReadSharedPlaylists.setVisibility(View.GONE);
        }
        return rootView;
    }

    private void onFabClicked(View view) {
        showAddPlaylistDialog();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A tab leaving view always hides the button. A tab coming into view shows it only if
        // nothing occupies the details container, so an open playlist keeps it hidden.
        if (fabAddPlaylist != null) {
            if (!isVisibleToUser) {
                fabAddPlaylist.setVisibility(View.GONE);
            } else {
                if (getChildFragmentManager().findFragmentById(R.id.fr_playlist_details) == null) {
                    fabAddPlaylist.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * This needs the views bound in onCreateView. The adapters wrap the same list instances that
     * showSystemPlaylists and showUserPlaylists refill.
     */
    private void setupViews() {
        tvPlayListSearchTitle.setText(R.string.title_search_playlist);
        actvPlayListSearch.setHint(R.string.title_search_playlist);

        playlistAdapter = new PlaylistAdapter(context, playlists, this);

        rvPlaylist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvPlaylist.setAdapter(playlistAdapter);

        // Pull-to-refresh reloads through the presenter; the spinner is stopped by whichever show
        // method runs next.
        swipeRefreshPlaylist.setOnRefreshListener(() -> refreshPlaylists());

        // When this is false, the lists stay empty until something else asks the presenter for
        // data, such as a pull-to-refresh or a search.
        if (refreshOnStart) {
            presenter.loadOrMigratePlaylists();
        }
        setupSearch();

        // Add System Playlist
        systemPlaylistAdapter = new SystemPlaylistAdapter(context, systemPlaylists, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvSystemPlaylist.setLayoutManager(linearLayoutManager);
        rvSystemPlaylist.setAdapter(systemPlaylistAdapter);
    }

    private void refreshPlaylists() {
        presenter.loadOrMigratePlaylists();
    }

    private void setupSearch() {

        // Hide key board on start
        UiUtils.setKeyboardShown(getActivity(), false);

        // SRC_IN keeps the alpha of the field's background drawable and replaces its colour with
        // white.
        actvPlayListSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);

        actvPlayListSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Five IME actions all count as submitting the search. Returning false leaves the
            // action unconsumed, so the editor still applies its default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_SEND) {
                search(actvPlayListSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(getHostActivity(), false);
                // Requests focus on the field again 200 ms after the keyboard hide call. The
                // Handler posts to the looper of the calling thread, here the main thread.
                new Handler().postDelayed(this::focusSearch, 200);
            }
            return false;
        });
    }

    private void focusSearch() {
        actvPlayListSearch.requestFocus();
    }

    private void search(String query) {
        // Every keystroke and every submit go to the presenter as typed, including an empty string
        // when the field is cleared.
        presenter.submitSearch(query);
    }

    private void updateEmptyState(boolean empty) {
        // The empty state shows the placeholder icon, text and ad container and hides the sort
        // button, then calls onUserVisible to try for a banner. A non-empty list reverses each of
        // these.
        if (empty) {
            btnSortList.setVisibility(View.GONE);
            tvPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlaylist.setVisibility(View.VISIBLE);
            onUserVisible();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvPlaylistNoPlaylist.setVisibility(View.GONE);
            ivPlaylistNoPlaylist.setVisibility(View.GONE);
            llAdsContainerEmptyPlaylist.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        try {
            // Nothing is done unless ads are enabled and the tab is visible to the user. Any
            // exception in here is printed and swallowed.
            if (AdUtils.isAdEnabled(getContext()) && getUserVisibleHint()) {
                // While a details screen is added, it handles the banner itself.
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.onUserVisible();
                } else {
                    // A banner goes into the empty-state container only while there are no user
                    // playlists.
                    if (playlists.isEmpty()) {
                        if (llAdsContainerEmptyPlaylist != null) {
                            AdUtils.loadBannerAd(getContext(), llAdsContainerEmptyPlaylist, AdHolder.adView);

                            try {
                                // The placeholder icon is hidden while the shared banner view is
                                // visible and shown otherwise.
                                if (AdHolder.adView != null && AdHolder.adView.getVisibility() == View.VISIBLE) {
                                    ivPlaylistNoPlaylist.setVisibility(View.GONE);
                                } else {
                                    ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This feeds the system playlist strip, not the main list; user playlists arrive through
     * showUserPlaylists. A null list counts as empty.
     */
    @Override
    public void showSystemPlaylists(List<Playlist> playlists) {
        // Both show methods stop the refresh spinner, so a pull-to-refresh ends as soon as the
        // first of the two results arrives.
        if (swipeRefreshPlaylist.isRefreshing()) {
            swipeRefreshPlaylist.setRefreshing(false);
        }
        // Cleared in place, because systemPlaylistAdapter wraps this same list instance.
        systemPlaylists.clear();
        if (playlists != null) {
            this.systemPlaylists.addAll(playlists);
        }
        postAdapterUpdate(rvSystemPlaylist, systemPlaylistAdapter);
    }

    @Override
    public void showUserPlaylists(List<Playlist> playlists) {
        if (swipeRefreshPlaylist.isRefreshing()) {
            swipeRefreshPlaylist.setRefreshing(false);
        }
        this.playlists.clear();
        if (playlists != null) {
            this.playlists.addAll(playlists);
        }
        postAdapterUpdate(rvPlaylist, playlistAdapter);

        // An empty list gets the plain label as its title and hint. Example: 3 playlists and an
        // empty searchQuery turn the title into the label followed by " (3)". While a query is
        // typed, the count is not written and the title keeps its last text.
        if (this.playlists.isEmpty()) {
            tvPlayListSearchTitle.setText(R.string.title_search_playlist);
            actvPlayListSearch.setHint(R.string.title_search_playlist);
            updateEmptyState(true);
        } else {
            updateEmptyState(false);
            if (TextUtils.isEmpty(searchQuery)) {
                tvPlayListSearchTitle.setText(context.getString(R.string.title_search_playlist) + " (" + this.playlists.size() + ")");
                actvPlayListSearch.setHint(context.getString(R.string.title_search_playlist) + " (" + this.playlists.size() + ")");
            }
        }

        if (AppPreferences.isImportedGooglePlaylist(context) || AppPreferences.getCloseImportPlaylistHint(context) >= 2) {
            rlReadSharedPlaylists.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlaylistClicked(Playlist playlist) {
        // getId() is boxed, so longValue() throws for a playlist whose id is null.
        detailsFragment = PlaylistDetailsFragment.newInstance(playlist.getId().longValue());
        if (fabAddPlaylist != null) {
            fabAddPlaylist.setVisibility(View.GONE);
        }
        // Added under the tag PLAYLIST_DETAILS into fr_playlist_details, the same container
        // setUserVisibleHint checks before it shows the add button.
        FragmentUtils.addFragment(detailsFragment, true, "PLAYLIST_DETAILS", getChildFragmentManager(), R.id.fr_playlist_details);
    }

    @Override
    public void onPlaylistMoreClicked(View anchor, Playlist playlist, int position) {
        if (popupMenu == null) {
            popupMenu = new SongMenuPopup(context);
        }
        popupMenu.showForItem(anchor, playlist);
    }

    @OnClick(R.id.iv_close_import)
    void onCloseImportSharePlaylistHint() {
        rlReadSharedPlaylists.setVisibility(View.GONE);
        // Each close adds one to a stored counter. After the first close the hint returns on the
        // next view; after the second the counter reaches 2, and the checks in onCreateView and
        // showUserPlaylists keep it hidden.
        AppPreferences.setCloseImportPlaylistHint(context, AppPreferences.getCloseImportPlaylistHint(context) + 1);
    }

    @OnClick(R.id.ll_read_shared_playlist)
    void openReadSharedPlaylistAct() {
        List<Playlist> googlePlaylists = presenter.queryExternalPlaylists();
        StringBuilder builder = new StringBuilder("");
        // A null or empty result fills the message with the not-found text, marks the import as
        // done and hides the hint, yet still opens the dialog with that list.
        if (googlePlaylists == null || googlePlaylists.size() == 0) {
            builder.append(getString(R.string.not_found_pl_tx));
            AppPreferences.setImportedGooglePlaylist(context, true);
            rlReadSharedPlaylists.setVisibility(View.GONE);
        } else {
            // Each playlist is written as name(count) followed by a comma. Example: Rock with 12
            // tracks and Jazz with 5 give "Rock(12), Jazz(5), ".
            for (Playlist item : googlePlaylists) {
                builder.append(item.getPlaylistName());
                builder.append("(");
                builder.append(item.getNoOfTracks());
                builder.append("), ");
            }
        }
        showFoundPlaylistsDialog(builder.toString(), googlePlaylists);
    }

    /**
     * Remembers the last found-playlists dialog, so a second tap while it is showing opens
     * nothing.
     */
    MaterialDialog activeDialog = null;

    void showFoundPlaylistsDialog(String content, List<Playlist> listPlayLists) {
        if (activeDialog != null && activeDialog.isShowing()) {
            return;
        }
        // cancelable(false) stops back presses and outside taps from closing it, and
        // autoDismiss(false) stops the buttons from closing it, so each button handler dismisses
        // the dialog itself.
        playlistDialog = new MaterialDialog.Builder(context)
                .title(R.string.found_pl_tx)
                .cancelable(false)
                .content(content)
                .negativeText(R.string.msg_cancel)
                .onNegative((dialog, which) -> dismissDialog(dialog, which))
                .positiveText(R.string.cp_save)
                .autoDismiss(false)
                .onPositive((dialog, which) -> savePlaylists(listPlayLists, dialog, which))
                .build();
        activeDialog = playlistDialog;

        playlistDialog.show();
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private void savePlaylists(List listPlayLists, MaterialDialog dialog, DialogAction which) {
        // The found list goes to the presenter, and the import flag is set so the hint stays
        // hidden from then on.
        presenter.restorePlaylists(listPlayLists, true);
        AppPreferences.setImportedGooglePlaylist(context, true);
        dialog.dismiss();
    }

    @OnClick(R.id.btn_sort_list)
    void sortListPlayList() {
        // The "PLAYLIST" key tells the shared sort menu which list it is sorting.
        sortListHelper.show(btnSortList, "PLAYLIST");
    }

    void showAddPlaylistDialog() {
        if (playlistDialog != null && playlistDialog.isShowing()) {
            return;
        }
        playlistDialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "", (dialog, input) -> ignoreInput(dialog, input))
                .negativeText(R.string.msg_cancel)
                .onNegative((dialog, which) -> onAddPlaylistCancelled(dialog, which))
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((dialog, which) -> onAddPlaylistConfirmed(dialog, which))
                .build();

        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard out of full-screen extract mode, which it
        // would otherwise use in landscape.
        playlistDialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        playlistDialog.show();
    }

    private static void ignoreInput(MaterialDialog dialog, CharSequence input) {
        // do nothing
    }

    private void onAddPlaylistCancelled(MaterialDialog dialog, DialogAction which) {
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    private void onAddPlaylistConfirmed(MaterialDialog dialog, DialogAction which) {
        // The name is trimmed before it is checked and created, so "  Road trip " is stored as
        // "Road trip". An empty or existing name shows a toast and, with autoDismiss off, leaves
        // the dialog open.
        String name = dialog.getInputEditText().getText().toString().trim();
        if (name.isEmpty()) {
            UiUtils.showToast(context, R.string.msg_playlist_name_empty);
            return;
        }
        if (presenter.playlistNameExists(name)) {
            UiUtils.showToast(context, R.string.msg_playlist_name_exist);
            return;
        }
        presenter.createPlaylist(name);
        dialog.dismiss();
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearPlayListSearch() {
        // With text in the field, the first tap clears it. setText(null) fires
        // onPlayListTextChanged with an empty string, which resets the search. A tap on an already
        // empty field closes the search row and makes the icon clickable again.
        if (actvPlayListSearch.getText() != null && !actvPlayListSearch.getText().toString().isEmpty()) {
            actvPlayListSearch.setText(null);
        } else {
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            rlPlayListSearch.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(true);
            UiUtils.setKeyboardShown(getActivity(), false);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onPlayListSearch() {
        // Opening the search row makes the search icon unclickable; onClearPlayListSearch is where
        // it becomes clickable again.
        if (rlPlayListSearch.getVisibility() == View.GONE) {
            // Show the search field
            rlPlayListSearch.setVisibility(View.VISIBLE);
            actvPlayListSearch.requestFocus();
            // Show key board
            UiUtils.setKeyboardShown(getActivity(), true);
            tvPlayListSearchTitle.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(false);
        } else {
            rlPlayListSearch.setVisibility(View.GONE);
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            UiUtils.setKeyboardShown(getActivity(), false);
        }
    }

    @OnTextChanged(value = R.id.actv_song_search_track, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onPlayListTextChanged(CharSequence s, int start, int before, int count) {
        // The query is stored before searching, so showUserPlaylists already sees it if results
        // arrive within the search call.
        searchQuery = s.toString();
        search(s.toString());
    }

    @Override
    public synchronized boolean handleBack() {
        // The details fragment's onDestroy is called directly and its reference dropped, and the
        // add button is shown again, before the base class handles the back press. The method is
        // synchronized on this fragment.
        if (detailsFragment != null) {
            detailsFragment.onDestroy();
            detailsFragment = null;
            if (fabAddPlaylist != null) {
                fabAddPlaylist.setVisibility(View.VISIBLE);
            }
        }
        return super.handleBack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound views are no longer usable, so the presenter is detached as
        // well; the next onCreateView attaches a new one.
        unbinder.unbind();
        presenter.detachView();
    }


}
