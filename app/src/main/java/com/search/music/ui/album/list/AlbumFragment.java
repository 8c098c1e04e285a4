/*
 * Lists albums through AlbumPresenter and AlbumAdapter, with search, sorting, an alphabet index,
 * an empty state and banner ads. onCreate reads loadOnStart from the arguments, onCreateView binds
 * views and may post a banner load, and onViewCreated attaches a new presenter before setupViews
 * builds the adapter and, if asked, starts the first load. The presenter answers through
 * showAlbums, which refills the one albums list the adapter shares, then updates the alphabet
 * index, the search title count and the empty state. Tapping an album adds an AlbumDetailsFragment
 * as a child, tracked until handleBack. onDestroyView destroys the banner, unbinds the views and
 * detaches the presenter.
 */
package com.search.music.ui.album.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.search.music.scan.SongMenuPopup;
import com.search.music.scan.SortPopupMenu;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.Album;
import com.search.music.data.models.sorts.AlbumSort;
import com.search.music.ui.album.details.AlbumDetailsFragment;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.custom.Alphabetik;
import com.search.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.settings.AlphabetSettings;
import com.search.music.utils.AdHolder;
import com.search.music.utils.AdUtils;
import com.search.music.utils.FragmentUtils;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment implements AlbumView {

    private Context context;
    private Unbinder unbinder;

    @BindView(R.id.ll_ads_container_empty) LinearLayout llAdsContainerEmptyAlbum;
    @BindView(R.id.btn_sort_list) View btnSortList;
    @BindView(R.id.rv_albums) RecyclerView rvAlbums;
    @BindView(R.id.alphSectionIndex) Alphabetik alphabetik;
    @BindView(R.id.swipe_refresh_albums) SwipeRefreshLayout swipeRefreshAlbums;

    //empty state
    @BindView(R.id.tv_no_data) TextView tvAlbumNoAlbum;
    @BindView(R.id.iv_no_data) ImageView ivAlbumNoAlbum;

    //search
    @BindView(R.id.box_search) View boxAlbumSearch;
    @BindView(R.id.rl_song_search) RelativeLayout rlAlbumSearch;
    @BindView(R.id.ib_song_search) ImageView ibAlbumSearch;
    @BindView(R.id.actv_song_search_track) AutoCompleteTextView actvAlbumSearch;
    @BindView(R.id.txt_search_title) TextView tvAlbumSearchTitle;

    private AlbumPresenter presenter;
    private AlbumAdapter adapter;

    /**
     * One list instance shared with the adapter; showAlbums clears and refills it instead of
     * replacing it, so the adapter always reads the current data.
     */
    private List<Album> albums = new ArrayList<>();
    /**
     * Non-null while a details screen opened from this list is showing; onUserVisible forwards to
     * it, and handleBack clears it.
     */
    private AlbumDetailsFragment detailsFragment;

    private SortPopupMenu sortMenu;
    private SongMenuPopup optionsMenu;

    @BindView(R.id.ll_banner_bottom) RelativeLayout llBannerBottom;
    /**
     * Banner shown on large screens; null before the first load and again after onDestroyView.
     */
    AdView adView;

    /**
     * Latest text typed in the search box; when it is empty, showAlbums writes the album count
     * into the search title.
     */
    private String searchQuery = "";
    /**
     * Kept in the arguments Bundle, so a fragment recreated from saved state gets it back in
     * onCreate.
     */
    private boolean loadOnStart = false;

    /**
     * loadOnStart decides whether setupViews calls presenter.loadAlbums on its own or waits for
     * another trigger.
     */
    public static AlbumFragment newInstance(boolean loadOnStart) {
        Bundle args = new Bundle();

        AlbumFragment fragment = new AlbumFragment();
        args.putBoolean("loadOnStart", loadOnStart);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        // Expects the arguments Bundle that newInstance sets; a fragment built any other way has
        // no arguments to read here.
        loadOnStart = getArguments().getBoolean("loadOnStart");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_albums, container, false);

        unbinder = ButterKnife.bind(this, view);

        ivAlbumNoAlbum.setImageResource(R.drawable.ic_no_album);
        tvAlbumNoAlbum.setText(R.string.tab_album_no_artist);

        sortMenu = new SortPopupMenu(context);

        // Posting with a short delay runs the load after this view has been returned; loadBannerAd
        // checks again for screen size, ads and network before doing anything.
        if(adView == null && AdUtils.canShowAds(getContext())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd(getString(R.string.banner_id_retry_1), context);
                }
            }, 10);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached with each new view, as onDestroyView detaches it.
        presenter = new AlbumPresenter(context);
        presenter.attachView(this);

        // Must follow attachView, because setupViews may call loadAlbums straight away.
        setupViews();
    }

    @Override
    public void updateAlphabet() {
        // The index appears only when it is enabled in settings, albums are sorted by name and at
        // least 15 are listed; with 14 albums, or any other sort, it is hidden.
        AlphabetSettings.load(context);
        if (AlphabetSettings.isEnabled()) {
            if (AppPreferences.getAlbumSortBy(context).equals(AlbumSort.NAME) && albums != null && albums.size() >= 15) {
                if (AppPreferences.useAlphabetSearch(context)) {
                    alphabetik.setAlphabet(AlphabetSettings.alphabetSearch);
                } else {
                    alphabetik.setAlphabet(AlphabetSettings.alphabetDefault);
                }
                alphabetik.setVisibility(View.VISIBLE);
                // The listener is set again on every call, replacing the previous one.
                alphabetik.setAlphabetListener(new Alphabetik.AlphabetListener() {
                    @Override
                    public void onLetterClicked(View v, int position, String letter) {
                        // A result of -1 means no album matches the letter, and the tap is
                        // ignored.
                        int sectionPosition = findPositionForLetter(letter);
                        if (sectionPosition >= 0) {
                            // Switches to a linear smooth-scrolling layout manager before
                            // scrolling; grid mode keeps its grid.
                            if (!AppPreferences.isGridAlbum(context))
                                rvAlbums.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                            rvAlbums.scrollToPosition(sectionPosition);
                        }
                    }
                });
            } else {
                alphabetik.setVisibility(View.GONE);
            }
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    private int findPositionForLetter(String letter) {
        // "&" jumps to the first album and "#" to the last; on an empty list "#" gives -1, which
        // the caller ignores.
        if (letter.equalsIgnoreCase("&")) {
            return 0;
        } else if (letter.equalsIgnoreCase("#")) {
            return albums.size() - 1;
        } else {
            int position = 0;
            for (Album album : albums) {
                // Names that are null or empty are skipped, and the first case-insensitive match
                // in list order wins: for Abba, Blur, beck, the letter "B" gives position 1.
                if ((album.getAlbumName() != null && album.getAlbumName().length() >= 1) && ("" + album.getAlbumName().charAt(0)).equalsIgnoreCase("" + letter)) {
                    return position;
                }
                position++;
            }
            return -1;
        }
    }

    private void setupViews() {
        tvAlbumSearchTitle.setText(R.string.title_search_album);
        actvAlbumSearch.setHint(R.string.title_search_album);

        boolean gridMode = AppPreferences.isGridAlbum(context);

        adapter = new AlbumAdapter(context, albums, this);
        // Grid mode uses three columns.
        rvAlbums.setLayoutManager(gridMode ? new GridLayoutManager(context, 3) : new LinearLayoutManager(context));
        rvAlbums.setAdapter(adapter);
        // The mode has to be set before the first layout pass inflates holders, or rows get the
        // wrong item layout.
        adapter.setGridMode(gridMode);

        if (loadOnStart) {
            presenter.loadAlbums();
        }

        // Pull-to-refresh reloads everything; showAlbums stops the spinner when the result
        // arrives.
        swipeRefreshAlbums.setOnRefreshListener(() -> refresh());

        setupSearch();
    }

    private void refresh() {
        presenter.loadAlbums();
    }

    private void loadBannerAd(String adUnit, Context context) {
        // Loads nothing unless the screen is large, ads are allowed and the network is connected.
        if(!MainActivity.isLargeScreen || !AdUtils.canShowAds(getContext()) || !UtilsLib.isNetworkConnect(this.context)) {
            return;
        }
        // Takes the previous banner out of its parent before a new one replaces the field, so the
        // container never holds both.
        if(adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = AdUtils.createBannerAd(this.context, adUnit, new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);
                }
                adLoadAttempts = 0;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load hides the banner, and any exception raised while handling the
                // failure is dropped.
                try {
                    super.onAdFailedToLoad(errorCode);
                    if(adView != null) {
                        adView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        });

        AdUtils.addAdToContainer(getContext(), llBannerBottom, adView);
    }

    int adLoadAttempts = 0;
    /**
     * Search Album
     */
    private void setupSearch() {
        // Starts with the keyboard hidden.
        UiUtils.setKeyboardVisible(getActivity(), false);

        actvAlbumSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        actvAlbumSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> onSearchAction(textView, actionId, keyEvent));
    }

    private boolean onSearchAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Any of these five IME actions runs a search with the current text; returning false
        // leaves the action unconsumed, so the system's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND) {
            searchAlbums(actvAlbumSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(getHostActivity(), false);
            // After 200 ms the field takes focus again, once the keyboard has been hidden.
            new Handler().postDelayed(() -> focusSearch(), 200);
        }
        return false;
    }

    private void focusSearch() {
        // The view may be gone by then, and its bound fields null.
        if (actvAlbumSearch != null) actvAlbumSearch.requestFocus();
    }

    private void searchAlbums(String key) {
        presenter.searchAlbums(key);
    }

    /**
     * Showing the empty state hides the sort button and the bottom banner and shows the
     * placeholder text, image and ad container; onUserVisible then fills that container with the
     * shared ad.
     */
    private void showEmptyState(boolean show) {
        if (show) {
            btnSortList.setVisibility(View.GONE);
            tvAlbumNoAlbum.setVisibility(View.VISIBLE);
            ivAlbumNoAlbum.setVisibility(View.VISIBLE);
            llAdsContainerEmptyAlbum.setVisibility(View.VISIBLE);
            // Bound fields can be null after unbind, hence the check.
            if (llBannerBottom != null) {
                llBannerBottom.setVisibility(View.GONE);
            }

            onUserVisible();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvAlbumNoAlbum.setVisibility(View.GONE);
            ivAlbumNoAlbum.setVisibility(View.GONE);
            llAdsContainerEmptyAlbum.setVisibility(View.GONE);
            if (llBannerBottom != null) {
                llBannerBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        try {
            // Does nothing unless ads are allowed and the fragment is marked visible to the user.
            // An open details screen takes precedence; otherwise the shared ad is placed only when
            // the list is empty, and the placeholder image shows only while that ad is not
            // visible.
            if (AdUtils.canShowAds(getContext()) && getUserVisibleHint()) {
                if (detailsFragment != null) {
                    detailsFragment.onUserVisible();
                } else if (albums.isEmpty()) {
                    AdUtils.addAdToContainer(getContext(), llAdsContainerEmptyAlbum, AdHolder.adView);
                    if (AdHolder.adView != null && AdHolder.adView.getVisibility() == View.VISIBLE) {
                        ivAlbumNoAlbum.setVisibility(View.GONE);
                    } else {
                        ivAlbumNoAlbum.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged and never rethrown.
            e.printStackTrace();
        }
    }

    private void updateEmptyState() {
        if (albums.isEmpty()) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    @OnClick({R.id.btn_sort_list})
    void sortListAlbum() {
        // The "ALBUM" key tells the sort menu which list it is sorting.
        sortMenu.show(btnSortList, "ALBUM");
    }

    @Override
    public void showAlbums(List<Album> albumList) {
        if (swipeRefreshAlbums.isRefreshing()) {
            swipeRefreshAlbums.setRefreshing(false);
        }

        // Refilled in place because the adapter holds this same list; a null result leaves it
        // empty.
        albums.clear();
        if (albumList != null) {
            albums.addAll(albumList);
        }
        // Runs after the refill, because the index depends on the new album count.
        updateAlphabet();

        DebugLog.loge("mAlbumList: " + albums.size());

        adapter.notifyDataSetChanged();

        if (albums.isEmpty()) {
            // With no search query the title drops the count; during a search the title and hint
            // keep their earlier text.
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(R.string.title_search_album);
                actvAlbumSearch.setHint(R.string.title_search_album);
            }

            showEmptyState(true);
        } else {
            if (TextUtils.isEmpty(searchQuery)) {
                // For example, 42 albums give the title and hint text followed by " (42)".
                tvAlbumSearchTitle.setText(context.getString(R.string.title_search_album) + " (" + albums.size() + ")");
                actvAlbumSearch.setHint(context.getString(R.string.title_search_album) + " (" + albums.size() + ")");
            }
            // The list is not empty on this branch, so this always hides the empty state.
            updateEmptyState();
        }
    }

    @Override
    public void setLayoutGrid(boolean layoutGrid) {
        // The layout manager is rebuilt and the adapter set again; setGridMode below affects only
        // holders inflated after it.
        rvAlbums.setLayoutManager(layoutGrid ? new GridLayoutManager(getContext(), 3) : new LinearLayoutManager(getContext()));

        rvAlbums.setItemAnimator(new DefaultItemAnimator());
        rvAlbums.setAdapter(adapter);
        adapter.setGridMode(layoutGrid);
    }

    @Override
    public void openAlbumDetails(Album album) {
        // Each tap replaces the tracked details fragment with a new one placed in
        // fr_album_details.
        detailsFragment = AlbumDetailsFragment.newInstance(album);
        FragmentUtils.addFragment(detailsFragment, true, "ALBUM_DETAILS", getChildFragmentManager(), R.id.fr_album_details);
    }

    @Override
    public void showOptions(View anchor, Album album, int position) {
        if (optionsMenu == null) {
            // Created once on first use and reused for later taps.
            optionsMenu = new SongMenuPopup(context);
        }

        optionsMenu.showForItem(anchor, album);
    }

    /**
     * Search
     */
    @OnClick({R.id.iv_box_clear_search_track})
    void onClearAlbumSearch() {
        // The first tap clears the text, which fires onAlbumTextChanged with an empty query; a tap
        // on an empty field closes the search box and re-enables the search icon.
        if (actvAlbumSearch.getText() != null && !actvAlbumSearch.getText().toString().isEmpty()) {
            actvAlbumSearch.setText(null);
        } else {
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            rlAlbumSearch.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(true);

            UiUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.rl_box_search_track})
    void onAlbumSearch() {
        // Toggles the search box; while it is open the search icon stops taking clicks.
        if (rlAlbumSearch.getVisibility() == View.GONE) {
            rlAlbumSearch.setVisibility(View.VISIBLE);
            actvAlbumSearch.requestFocus();

            UiUtils.setKeyboardVisible(getActivity(), true);

            tvAlbumSearchTitle.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(false);
        } else {
            rlAlbumSearch.setVisibility(View.GONE);
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);

            UiUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onAlbumTextChanged(CharSequence text, int start, int count, int after) {
        // searchQuery is stored before searching, so showAlbums can tell whether a query is
        // active; every text change runs a new search.
        searchQuery = text.toString();
        searchAlbums(text.toString());
    }

    @Override
    public synchronized boolean handleBack() {
        // Dropping the reference lets onUserVisible handle this list again instead of forwarding
        // to the details screen.
        if (detailsFragment != null) {
            detailsFragment.onDestroy();
            detailsFragment = null;
        }
        return super.handleBack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (adView != null) {
            adView.destroy();
            // Dropped so that the next onCreateView loads a new banner.
            adView = null;
        }

        // After unbind the bound fields are null, which is why delayed callbacks such as
        // focusSearch check them first.
        unbinder.unbind();
        presenter.detachView();
    }
}
