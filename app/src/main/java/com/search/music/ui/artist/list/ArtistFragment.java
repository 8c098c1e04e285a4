/*
 * Shows the artist tab: a searchable, sortable list with an optional letter index, an empty state
 * with its own ad, a bottom banner, and a child container for artist details. ArtistListPresenter,
 * attached in onViewCreated, loads or searches artists and returns them through showArtists.
 * showArtists refills the list shared with the adapter, then updates the letter index, the title
 * count and the empty state. Typing and editor actions both go to presenter.submitSearch, and
 * swipe-to-refresh calls loadArtists. Tapping an artist opens ArtistDetailsFragment in the child
 * container until handleBack drops it. Views bound in onCreateView are unbound in onDestroyView,
 * where the banner is destroyed and the presenter detached.
 */
package com.search.music.ui.artist.list;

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

import androidx.core.content.ContextCompat;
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
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.Artist;
import com.search.music.data.models.sorts.ArtistSort;
import com.search.music.scan.SongMenuPopup;
import com.search.music.scan.SortPopupMenu;
import com.search.music.ui.artist.details.ArtistDetailsFragment;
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
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class ArtistFragment extends BaseFragment implements ArtistListView {

    /**
     * Not bound from the layout: loadBannerAd builds it and adds it to llBannerBottom.
     */
    AdView adView;
    @BindView(R.id.rv_artists)
    RecyclerView rvArtists;
    @BindView(R.id.swipe_refresh_artists)
    SwipeRefreshLayout swipeRefreshArtists;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvArtistSearch;
    @BindView(R.id.txt_search_title)
    TextView tvArtistSearchTitle;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlArtistSearch;
    @BindView(R.id.ib_song_search)
    ImageView ibArtistSearch;
    @BindView(R.id.box_search)
    View boxArtistSearch;
    @BindView(R.id.iv_no_data)
    ImageView ivArtistNoArtist;
    @BindView(R.id.tv_no_data)
    TextView tvArtistNoArtist;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyArtist;

    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;

    /**
     * The one list instance also held by the adapter; showArtists refills it in place, so the
     * adapter sees new data after notifyDataSetChanged.
     */
    private List<Artist> artists = new ArrayList<>();

    private Context context;
    private Unbinder unbinder;
    private ArtistListPresenter presenter;
    private ArtistAdapter adapter;
    private SortPopupMenu sortDialog;
    private SongMenuPopup artistMenu;
    private ArtistDetailsFragment artistDetailsFragment;

    /**
     * Current search text; while it is non-empty, showArtists leaves the title and hint without a
     * count.
     */
    private String searchQuery = "";
    /**
     * When true, setupViews starts a load right away; otherwise no load is started there.
     */
    private boolean showAsSearch = false;

    int adLoadCount = 0;

    /**
     * showAsSearch goes in the arguments Bundle, so a fragment recreated from saved state gets it
     * back in onCreate.
     */
    public static ArtistFragment newInstance(boolean showAsSearch) {
        Bundle args = new Bundle();
        ArtistFragment fragment = new ArtistFragment();
        args.putBoolean("showAsSearch", showAsSearch);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Expects the arguments Bundle set by newInstance.
        showAsSearch = getArguments().getBoolean("showAsSearch");
        sortDialog = new SortPopupMenu(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artists, container, false);
        unbinder = ButterKnife.bind(this, view);
        ivArtistNoArtist.setImageResource(R.drawable.ic_no_artist);
        tvArtistNoArtist.setText(R.string.tab_artist_no_artist);

        // A banner is requested only when none exists and ads are enabled, and it is posted 10 ms
        // later instead of built inline.
        if (adView == null && AdUtils.isAdEnabled(getContext())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd(getString(R.string.banner_id_retry_1), context);
                }
            }, 10);
        }
        // At this point the index is judged on the artists the fragment already holds, which may
        // be kept from an earlier view.
        refreshSort();
        return view;
    }

    @Override
    public void refreshSort() {
        // The index shows only with the alphabet setting on, sort by NAME and at least 15 artists;
        // 14 artists or any other sort hide it. The isDefaultAlphabet preference picks
        // alphabetDefault or alphabetSearch.
        AlphabetSettings.load(context);
        if (AlphabetSettings.isEnabled()) {
            if (AppPreferences.getArtistSortBy(context).equals(ArtistSort.NAME) && (artists != null && artists.size() >= 15)) {
                if (AppPreferences.isDefaultAlphabet(context))
                    alphabetik.setAlphabet(AlphabetSettings.alphabetDefault);
                else alphabetik.setAlphabet(AlphabetSettings.alphabetSearch);
                alphabetik.setVisibility(View.VISIBLE);
                alphabetik.setAlphabetListener(new Alphabetik.AlphabetListener() {
                    @Override
                    public void onLetterClicked(View currentLetterView, int position, String letter) {

                        int sectionPosition = findSectionPosition(letter);

                        // -1 means no artist matches the letter, and the list is left where it is;
                        // otherwise a smooth-scrolling layout manager replaces the current one
                        // before the jump.
                        if (sectionPosition >= 0) {
                            rvArtists.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                            rvArtists.scrollToPosition(sectionPosition);
                        }
                    }
                });
            } else alphabetik.setVisibility(View.GONE);
        } else alphabetik.setVisibility(View.GONE);
    }

    // "&" jumps to the first item, "#" to the last one
    private int findSectionPosition(String letter) {
        // With an empty list "#" gives -1, which the caller treats as no match.
        if (letter.equalsIgnoreCase("&"))
            return 0;
        else if (letter.equalsIgnoreCase("#"))
            return artists.size() - 1;
        else {
            // Scans in list order and returns the first index whose name starts with the letter,
            // ignoring case; for [Abba, adele, Beck], "A" gives 0 and "b" gives 2. Null or empty
            // names are skipped but still counted.
            int lastPosition = 0;
            for (Artist artist : artists) {
                if (artist.getArtistName() != null && artist.getArtistName().length() >= 1) {
                    String firstLetter = "" + artist.getArtistName().charAt(0);
                    if (firstLetter.equalsIgnoreCase("" + letter)) {
                        return lastPosition;
                    }
                }
                lastPosition++;
            }
        }
        return -1;
    }

    private void loadBannerAd(String adUnit, Context context) {

        // Nothing is built unless the screen is large, ads are enabled and a network is connected.
        if (MainActivity.isLargeScreen && AdUtils.isAdEnabled(getContext()) && UtilsLib.isNetworkConnect(this.context)) {
            // An earlier banner is taken off its parent before adView is replaced with a new one.
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            adView = AdUtils.createBannerAdView(this.context, adUnit, new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // adView is null-checked in the callbacks since onDestroyView sets it to null;
                    // a failed load hides the banner.
                    if (adView != null)
                        adView.setVisibility(View.VISIBLE);
                    adLoadCount = 0;
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    try {
                        super.onAdFailedToLoad(errorCode);
                        if (adView != null)
                            adView.setVisibility(View.GONE);
                    } catch (Exception ignored) {
                    }
                }
            });
            AdUtils.addAdView(getContext(), llBannerBottom, adView);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created and attached with each new view, then detached in onDestroyView.
        presenter = new ArtistListPresenter(context);
        presenter.attachView(this);
        setupViews();
    }

    private void setupViews() {
        tvArtistSearchTitle.setText(R.string.title_search_artists);
        actvArtistSearch.setHint(R.string.title_search_artists);

        // The fragment is the click listener, and the adapter shares the artists list.
        adapter = new ArtistAdapter(context, artists, this);
        rvArtists.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvArtists.setAdapter(adapter);

        if (showAsSearch)
            presenter.loadArtists();

        // Refresh reloads the full list; showArtists stops the spinner.
        swipeRefreshArtists.setOnRefreshListener(() -> reloadArtists());

        setupSearch();
    }

    private void reloadArtists() {
        presenter.loadArtists();
    }

    private void setupSearch() {
        UiUtils.setKeyboardVisible(getActivity(), false);
        actvArtistSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);

        actvArtistSearch.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {

        // Any of these five IME actions submits the text, hides the keyboard and refocuses the
        // field 200 ms later. Returning false does not consume the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_NEXT) {

            search(actvArtistSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(getHostActivity(), false);
            new Handler().postDelayed(() -> focusSearchField(), 200);
        }
        return false;
    }

    private void focusSearchField() {
        // The view may be gone by then, and its bound fields null.
        if (actvArtistSearch != null) actvArtistSearch.requestFocus();
    }

    private void search(String query) {
        presenter.submitSearch(query);
    }

    /**
     * true shows the no-artist image, text and ad container, hides the sort button and bottom
     * banner, then lets onUserVisible place the empty-state ad; false reverses each view change.
     */
    private void showEmptyState(boolean show) {
        if (show) {
            btnSortList.setVisibility(View.GONE);
            tvArtistNoArtist.setVisibility(View.VISIBLE);
            ivArtistNoArtist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyArtist.setVisibility(View.VISIBLE);
            if (llBannerBottom != null)
                llBannerBottom.setVisibility(View.GONE);

            onUserVisible();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvArtistNoArtist.setVisibility(View.GONE);
            ivArtistNoArtist.setVisibility(View.GONE);
            llAdsContainerEmptyArtist.setVisibility(View.GONE);
            if (llBannerBottom != null)
                llBannerBottom.setVisibility(View.VISIBLE);
        }
    }

    private void updateEmptyState() {
        if (artists.isEmpty())
            showEmptyState(true);
        else showEmptyState(false);
    }

    /**
     * Acts only when ads are enabled and the user can see the fragment. An added details fragment
     * gets the call instead. Otherwise, with no artists, the shared empty-state ad goes into its
     * container, and the no-artist image hides while that ad is visible. Exceptions are only
     * printed.
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();
        try {
            if (AdUtils.isAdEnabled(getContext()) && getUserVisibleHint()) {
                if (artistDetailsFragment != null && artistDetailsFragment.isAdded()) {
                    artistDetailsFragment.onUserVisible();
                } else if (artists.isEmpty()) {
                    AdUtils.addAdView(getContext(), llAdsContainerEmptyArtist, AdHolder.emptyStateAdView);
                    if (AdHolder.emptyStateAdView != null && AdHolder.emptyStateAdView.getVisibility() == View.VISIBLE) {
                        ivArtistNoArtist.setVisibility(View.GONE);
                    } else {
                        ivArtistNoArtist.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field, and null counts as empty. The count is written only with no
     * search text; for example, 12 artists add " (12)" to the title and hint. The non-empty branch
     * reaches showEmptyState(false) through updateEmptyState.
     */
    @Override
    public void showArtists(List<Artist> artists) {
        if (swipeRefreshArtists.isRefreshing())
            swipeRefreshArtists.setRefreshing(false);

        this.artists.clear();

        if (artists != null)
            this.artists.addAll(artists);

        refreshSort();

        adapter.notifyDataSetChanged();

        if (this.artists.isEmpty()) {
            if (TextUtils.isEmpty(searchQuery)) {
                tvArtistSearchTitle.setText(R.string.title_search_artists);
                actvArtistSearch.setHint(R.string.title_search_artists);
            }
            showEmptyState(true);
        } else {
            if (TextUtils.isEmpty(searchQuery)) {
                tvArtistSearchTitle.setText(context.getString(R.string.title_search_artists) + " (" + this.artists.size() + ")");
                actvArtistSearch.setHint(context.getString(R.string.title_search_artists) + " (" + this.artists.size() + ")");
            }
            updateEmptyState();
        }
    }

    @OnClick(2131296348)
    void sortListArtist() {
        // Shows the sort popup anchored on the sort button for the "ARTIST" list.
        sortDialog.show(btnSortList, "ARTIST");
    }

    @Override
    public void onArtistClick(Artist artist) {
        // Each tap builds a new details fragment under the "ARTIST_DETAILS" tag; the reference
        // lets onUserVisible and handleBack reach it.
        artistDetailsFragment = ArtistDetailsFragment.newInstance(artist);
        FragmentUtils.showFragment(artistDetailsFragment, true, "ARTIST_DETAILS", getChildFragmentManager(), R.id.fr_artist_details);
    }

    @Override
    public void onArtistMenuClick(View view, Artist artist, int position) {
        // Built on the first menu tap and reused after that.
        if (artistMenu == null) {
            artistMenu = new SongMenuPopup(context);
        }
        artistMenu.showForItem(view, artist);
    }

    @OnClick(2131296332)
    void onClearArtistSearch() {
        // With text present the field is cleared, which also fires onArtistsTextChanged with an
        // empty query; with an empty field the search bar closes and the title returns.
        if (actvArtistSearch.getText() != null && !actvArtistSearch.getText().toString().isEmpty()) {
            actvArtistSearch.setText(null);
        } else {
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            rlArtistSearch.setVisibility(View.GONE);
            ibArtistSearch.setClickable(true);
            UiUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnClick({2131296482, 2131297076})
    void onArtistsSearch() {
        // Opening focuses the field, shows the keyboard and makes ibArtistSearch unclickable;
        // closing hides the bar and keyboard and shows the title.
        if (rlArtistSearch.getVisibility() == View.GONE) {
            rlArtistSearch.setVisibility(View.VISIBLE);
            actvArtistSearch.requestFocus();
            UiUtils.setKeyboardVisible(getActivity(), true);
            tvArtistSearchTitle.setVisibility(View.GONE);
            ibArtistSearch.setClickable(false);
        } else {
            rlArtistSearch.setVisibility(View.GONE);
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            UiUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnTextChanged(2131296299)
    void onArtistsTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit, including clearing, stores the text and sends a search to the presenter.
        searchQuery = s.toString();
        search(s.toString());
    }

    @Override
    public synchronized boolean handleBack() {
        // The details fragment's onDestroy is called directly and the reference is dropped before
        // the base back handling, so onUserVisible stops forwarding to it.
        if (artistDetailsFragment != null) {
            artistDetailsFragment.onDestroy();
            artistDetailsFragment = null;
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
        // Views are unbound after the banner is destroyed, and the presenter is detached.
        unbinder.unbind();
        presenter.detachView();
    }
}
