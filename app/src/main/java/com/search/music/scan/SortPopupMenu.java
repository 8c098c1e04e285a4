/*
 * Shows a popup anchored to a view where the user picks how a list is sorted. A tab string decides
 * which sections appear, which preference keys are read and written, and which notification goes
 * out. show() inflates the layout and places it through showPopup, then calls setMenuVisibility,
 * loadSortStates and loadSortAscending, which read AppPreferences into the boolean fields;
 * restoreRadioStates then copies those fields onto the radios, so the load steps must come first.
 * Each radio click saves its choice, then posts an EventBus MessageEvent or calls a
 * SortEventPoster method, and dismisses the popup. The ascending checkbox and the hide-short-songs
 * switch use the same save-then-notify flow, and the switch goes through a
 * ChooseTimeToHideSongDialog.
 */
package com.search.music.scan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.sorts.AlbumSort;
import com.search.music.data.models.sorts.ArtistSort;
import com.search.music.data.models.sorts.PlaylistSort;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.settings.ChooseTimeToHideSongDialog;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance can serve many popups: each show() dismisses the previous window and rebinds every
 * widget field to the newly inflated view, so the fields always point at the latest popup.
 */
public class SortPopupMenu {
    /**
     * Must be an Activity in practice, because showPopup casts it to Activity to read the display
     * metrics; any other Context type makes that cast throw a ClassCastException.
     */
    private Context context;
    /**
     * Built once from the same context in the constructor. It is called by the SONG and fallback
     * branches and by the album, artist and playlist handlers, while the detail and audiobook tabs
     * post MessageEvents directly instead.
     */
    private SortEventPoster sortCallbacks;
    /**
     * Stays null until setFragment is called; showHideDurationDialog silently does nothing while
     * it is null, so the hide-song dialog only opens after a fragment has been supplied.
     */
    private BaseFragment fragment;
    /**
     * Bound on each show(); read and written by the touch handler and by the delayed enable and
     * disable callbacks.
     */
    SwitchCompat hideSongSwitch;
    TextView hideTimeText;
    /**
     * Holds the window created by the most recent showPopup call; every click handler dismisses
     * it, and the next show() dismisses it before a new one replaces it.
     */
    private PopupWindow popupWindow;

    /**
     * Section containers looked up again on each show(); setMenuVisibility shows or hides them
     * according to the tab string.
     */
    private LinearLayout songMenuLayout, albumOrderLayout, sortAlbumLayout, sortArtistLayout, artistMenuLayout, albumMenuLayout, playlistMenuLayout, dragSortLayout, hideSongLayout;
    private View hideSongLine;
    /**
     * The seven song-sort radios; each of their click handlers unchecks the other six and checks
     * itself, so at most one of the seven is checked after a click.
     */
    private RadioButton dragRadio, albumOrderRadio, titleRadio, albumRadio, artistsRadio, durationRadio, songDateModifiedRadio;
    private RadioButton albumAlbumsRadio, noTracksAlbumsRadio;
    private RadioButton artistArtistsRadio, noOfAlbumsArtistRadio, noOfTracksArtistRadio;
    private RadioButton playlistRadio, dateAddedRadio, dateModifiedRadio;
    /**
     * Loaded per tab by loadSortAscending and flipped by the checkbox handler; for a tab string
     * that loadSortAscending does not recognise, it keeps the value left by the previous call,
     * false on first use.
     */
    private boolean sortAscending = false;

    /**
     * One flag per radio button; loadSortStates fills them from preferences and restoreRadioStates
     * pushes them onto the widgets.
     */
    private boolean manualSortChecked = false;
    private boolean orderInAlbumChecked = false;
    private boolean nameSortChecked;
    private boolean artistSortChecked;
    private boolean albumSortChecked;
    private boolean durationSortChecked;
    private boolean dateModifiedSortChecked;
    private boolean albumNameSortChecked;
    private boolean albumTracksSortChecked;
    private boolean artistNameSortChecked;
    private boolean artistAlbumsSortChecked;
    private boolean artistTracksSortChecked;
    private boolean playlistNameSortChecked;
    private boolean playlistDateAddedChecked;
    private boolean playlistDateModifiedChecked;

    /**
     * The fragment starts as null; the sort features work without it, but the hide-song dialog
     * needs setFragment first.
     */
    public SortPopupMenu(Context context) {
        this.fragment = null;
        this.context = context;
        sortCallbacks = new SortEventPoster(context);
    }

    /**
     * Supplies the fragment whose child fragment manager hosts the hide-song duration dialog.
     */
    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Creates a wrap-content PopupWindow around menuView and places it next to the anchor v. It
     * opens below when the space above is short and above otherwise, showing only the arrow icon
     * that points at the anchor. The transparent background together with outside-touchable lets a
     * tap outside the popup close it.
     */
    private void showPopup(View v, View menuView) {
        this.popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView iconArrowTop = menuView.findViewById(R.id.pw_song_arrow_up);
        ImageView iconArrowDown = menuView.findViewById(R.id.pw_song_arrow_down);
        // getLocationOnScreen fills location with the anchor's top-left corner in screen pixels,
        // from which the full anchor rectangle is derived by adding width and height.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + v.getWidth();
        rect.bottom = rect.top + v.getHeight();
        // Only heightPixels is used, to turn the anchor's top into a distance measured from the
        // bottom of the screen for the above-anchor placement.
        DisplayMetrics displays = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displays);
        // The room needed above the anchor is four times the height of one popup item. For
        // instance, an item height of 48 px gives 192, so an anchor 40 px tall opens upward only
        // when its top is at least 232 px from the screen top.
        int threshold = ((int) this.context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item)) * 4;
        // Arrow height in pixels; both placements subtract it so the arrow tip overlaps the anchor
        // edge.
        int dpArrow = (int) this.context.getResources().getDimension(R.dimen.dp_popup_arrow);
        // In right-to-left layouts the x offset of half the anchor width is measured from the left
        // edge, otherwise from the right.
        int gravity = UiUtils.isRtl(this.context) ? Gravity.LEFT : Gravity.RIGHT;
        // Not enough room above the anchor: show the popup below it with the upward arrow.
        if (rect.top < v.getHeight() + threshold) {
            iconArrowDown.setVisibility(View.GONE);
            iconArrowTop.setVisibility(View.VISIBLE);
            // y is the distance from the screen top. Subtracting dpArrow pulls the popup up over
            // the anchor's bottom edge by the arrow height.
            this.popupWindow.showAtLocation(v, gravity | Gravity.TOP, v.getWidth() / 2, rect.bottom - dpArrow);
            return;
        }
        iconArrowDown.setVisibility(View.VISIBLE);
        iconArrowTop.setVisibility(View.GONE);
        // y is the distance from the screen bottom to the anchor's top, less the arrow.
        // For instance, height 2000, top 1500 and arrow 20 give 480.
        this.popupWindow.showAtLocation(v, gravity | Gravity.BOTTOM, v.getWidth() / 2, (displays.heightPixels - rect.top) - dpArrow);
    }

    /**
     * Opens the sort popup for the given tab. tab must not be null, since equals is called on it,
     * and every handler below captures it, so each click acts on the tab passed to this call
     * rather than on a later one.
     */
    public void show(View v, final String tab) {
        // Closes any popup still open from an earlier call so only one is on screen; showPopup
        // then replaces the field.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        final View menuView = LayoutInflater.from(context).inflate(R.layout.popup_more_sort, null);
        // The window is shown before the widgets are looked up, but it holds the same menuView
        // object, so the visibility and checked states set below still appear in the displayed
        // popup.
        showPopup(v, menuView);
        dragSortLayout = menuView.findViewById(R.id.ll_sort_drag);
        songMenuLayout = menuView.findViewById(R.id.ll_layout_menu_song);
        albumOrderLayout = menuView.findViewById(R.id.ll_sort_order_of_album);

        sortAlbumLayout = menuView.findViewById(R.id.ll_sort_album);
        sortArtistLayout = menuView.findViewById(R.id.ll_sort_artist);

        albumMenuLayout = menuView.findViewById(R.id.ll_layout_menu_album);
        artistMenuLayout = menuView.findViewById(R.id.ll_layout_menu_artists);
        playlistMenuLayout = menuView.findViewById(R.id.ll_layout_menu_playlist);

        hideSongLayout = menuView.findViewById(R.id.ll_settings_hide_song);
        hideSongLine = menuView.findViewById(R.id.view_line_hide_song);
        hideSongSwitch = menuView.findViewById(R.id.sw_hide_song);
        hideTimeText = menuView.findViewById(R.id.tv_hide_short_time);

        dragRadio = menuView.findViewById(R.id.rb_sort_drag);
        albumOrderRadio = menuView.findViewById(R.id.rb_sort_order_of_album);
        titleRadio = menuView.findViewById(R.id.rb_sort_title);
        albumRadio = menuView.findViewById(R.id.rb_sort_album);
        artistsRadio = menuView.findViewById(R.id.rb_sort_artists);

        durationRadio = menuView.findViewById(R.id.rb_sort_duration);
        albumAlbumsRadio = menuView.findViewById(R.id.rb_sort_album_albums);
        noTracksAlbumsRadio = menuView.findViewById(R.id.rb_sort_no_tracks_albums);
        artistArtistsRadio = menuView.findViewById(R.id.rb_sort_artist_artists);
        noOfAlbumsArtistRadio = menuView.findViewById(R.id.rb_no_of_album_artist);
        noOfTracksArtistRadio = menuView.findViewById(R.id.rb_no_of_tracks_artist);
        playlistRadio = menuView.findViewById(R.id.rb_sort_playlist);
        dateAddedRadio = menuView.findViewById(R.id.rb_sort_date_added);
        dateModifiedRadio = menuView.findViewById(R.id.rb_sort_date_modified);
        songDateModifiedRadio = menuView.findViewById(R.id.rb_sort_song_date_modified);
        // Kept local rather than in a field; its own listener captures it to keep its checked
        // state in step with sortAscending.
        final CheckBox box = menuView.findViewById(R.id.chk_ascending);

        // The manual (drag) ordering row is offered only on the audiobook tab and hidden for every
        // other tab.
        if (tab.equals("AUDIO_BOOK")) {
            dragSortLayout.setVisibility(View.VISIBLE);
        }else {
            dragSortLayout.setVisibility(View.GONE);
        }
        // Order matters here: sections are shown first, then the flags and the ascending value are
        // loaded, and only then copied onto the checkbox and radios.
        setMenuVisibility(tab);
        loadSortStates(tab);
        loadSortAscending(tab);

        box.setChecked(sortAscending);
        restoreRadioStates();

        // Selecting manual order saves SongSort.MANUAL only for AUDIO_BOOK; on any other tab the
        // click just updates the radios and closes the popup.
        dragRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                titleRadio.setChecked(false);
                albumRadio.setChecked(false);
                artistsRadio.setChecked(false);
                durationRadio.setChecked(false);

                albumOrderRadio.setChecked(false);
                songDateModifiedRadio.setChecked(false);
                dragRadio.setChecked(true);

                // The audiobook list is told to re-sort through an AUDIO_BOOK_SORT event on the
                // default EventBus rather than through SortEventPoster.
                if (tab.equals("AUDIO_BOOK")) {
                    AppPreferences.setAudiobookSortBy(context, SongSort.MANUAL);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.AUDIO_BOOK_SORT));
                }

                popupWindow.dismiss();
            }
        });

        // The order-of-album choice saves SongSort.ORDER_IN_ALBUM under the album, folder or
        // artist detail keys; the AUDIO_BOOK, ADD_SONG_TO_PLAYLIST and fallback branches save
        // SongSort.NAME.
        albumOrderRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                titleRadio.setChecked(false);
                albumRadio.setChecked(false);
                artistsRadio.setChecked(false);
                durationRadio.setChecked(false);
                songDateModifiedRadio.setChecked(false);
                dragRadio.setChecked(false);
                albumOrderRadio.setChecked(true);


                // Each tab has its own preference key and its own MusicEvent, so the branch here
                // must match the keys loadSortStates reads for the same tab. Any unlisted tab,
                // SONG included, falls through to the main song sort key and a SortEventPoster
                // call.
                if (tab.equals("AUDIO_BOOK")) {
                    AppPreferences.setAudiobookSortBy(context, SongSort.NAME);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.AUDIO_BOOK_SORT));
                }else if (tab.equals("ALBUM_DETAILS")) {
                    AppPreferences.setSongSortInAlbumBy(context, SongSort.ORDER_IN_ALBUM);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.ALBUM_DETAIL_SORT));
                }else  if (tab.equals("FOLDER_DETAILS")) {
                    AppPreferences.setSongSortFolderDetailsBy(context, SongSort.ORDER_IN_ALBUM);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.FOLDER_DETAILS_SORT));
                }else   if (tab.equals("ARTIST_DETAILS")) {
                    AppPreferences.setSongSortArtistDetailsBy(context, SongSort.ORDER_IN_ALBUM);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.ARTIST_DETAILS_SORT));
                } else if (tab.equals("ADD_SONG_TO_PLAYLIST")) {
                    AppPreferences.setAddSongPlaylistSortBy(context, SongSort.NAME);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.ADD_SONG_TO_PLAYLIST_SORT));
                } else {
                    AppPreferences.setSongSortBy(context, SongSort.NAME);
                    sortCallbacks.sortSongsByName();
                }

                popupWindow.dismiss();
            }
        });

        // Sorting by title stores SongSort.NAME under whichever key belongs to the tab, using the
        // same branch layout as the other song-sort handlers.
        titleRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                titleRadio.setChecked(true);
                albumRadio.setChecked(false);
                artistsRadio.setChecked(false);
                durationRadio.setChecked(false);
                songDateModifiedRadio.setChecked(false);
                dragRadio.setChecked(false);
                albumOrderRadio.setChecked(false);

                // Detail and audiobook tabs notify through EventBus; the final else handles the
                // main song list through SortEventPoster.
                if (tab.equals("AUDIO_BOOK")) {
                    AppPreferences.setAudiobookSortBy(context, SongSort.NAME);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.AUDIO_BOOK_SORT));
                }else if (tab.equals("ALBUM_DETAILS")) {
                    AppPreferences.setSongSortInAlbumBy(context, SongSort.NAME);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.ALBUM_DETAIL_SORT));
                }else  if (tab.equals("FOLDER_DETAILS")) {
                    AppPreferences.setSongSortFolderDetailsBy(context, SongSort.NAME);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.FOLDER_DETAILS_SORT));
                }else if (tab.equals("ARTIST_DETAILS")) {
                    AppPreferences.setSongSortArtistDetailsBy(context, SongSort.NAME);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.ARTIST_DETAILS_SORT));
                } else if (tab.equals("ADD_SONG_TO_PLAYLIST")) {
                    AppPreferences.setAddSongPlaylistSortBy(context, SongSort.NAME);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.ADD_SONG_TO_PLAYLIST_SORT));
                } else {
                    AppPreferences.setSongSortBy(context, SongSort.NAME);
                    sortCallbacks.sortSongsByName();
                }
                popupWindow.dismiss();
            }
        });


        // Sorting by artist stores SongSort.ARTIST under the tab's key and notifies in the same
        // way as the title handler.
        artistsRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                titleRadio.setChecked(false);
                artistsRadio.setChecked(true);
                albumRadio.setChecked(false);
                durationRadio.setChecked(false);
                songDateModifiedRadio.setChecked(false);
                dragRadio.setChecked(false);
                albumOrderRadio.setChecked(false);

                if (tab.equals("AUDIO_BOOK")) {
                    AppPreferences.setAudiobookSortBy(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.AUDIO_BOOK_SORT));
                }else if (tab.equals("ALBUM_DETAILS")) {
                    AppPreferences.setSongSortInAlbumBy(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.ALBUM_DETAIL_SORT));
                }else  if (tab.equals("FOLDER_DETAILS")) {
                    AppPreferences.setSongSortFolderDetailsBy(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.FOLDER_DETAILS_SORT));

                }else if (tab.equals("ARTIST_DETAILS")) {
                    AppPreferences.setSongSortArtistDetailsBy(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.ARTIST_DETAILS_SORT));
                } else if (tab.equals("ADD_SONG_TO_PLAYLIST")) {
                    AppPreferences.setAddSongPlaylistSortBy(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.ADD_SONG_TO_PLAYLIST_SORT));
                } else {
                    AppPreferences.setSongSortBy(context, SongSort.ARTIST);
                    sortCallbacks.sortSongsByArtist();
                }

                popupWindow.dismiss();
            }
        });


        // Sorting by album stores SongSort.ALBUM under the tab's key; the fallback branch asks
        // SortEventPoster to re-sort by album.
        albumRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                titleRadio.setChecked(false);
                albumRadio.setChecked(true);
                artistsRadio.setChecked(false);
                durationRadio.setChecked(false);
                songDateModifiedRadio.setChecked(false);
                dragRadio.setChecked(false);
                albumOrderRadio.setChecked(false);

                if (tab.equals("AUDIO_BOOK")) {
                    AppPreferences.setAudiobookSortBy(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.AUDIO_BOOK_SORT));
                }else if (tab.equals("ALBUM_DETAILS")) {
                    AppPreferences.setSongSortInAlbumBy(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.ALBUM_DETAIL_SORT));
                }else  if (tab.equals("FOLDER_DETAILS")) {
                    AppPreferences.setSongSortFolderDetailsBy(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.FOLDER_DETAILS_SORT));

                }else if (tab.equals("ARTIST_DETAILS")) {
                    AppPreferences.setSongSortArtistDetailsBy(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.ARTIST_DETAILS_SORT));
                } else if (tab.equals("ADD_SONG_TO_PLAYLIST")) {
                    AppPreferences.setAddSongPlaylistSortBy(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.ADD_SONG_TO_PLAYLIST_SORT));
                } else {
                    AppPreferences.setSongSortBy(context, SongSort.ALBUM);
                    sortCallbacks.sortSongsByAlbum();
                }
                popupWindow.dismiss();
            }
        });

        // Sorting by duration stores SongSort.DURATION under the tab's key and notifies the
        // matching list.
        durationRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                titleRadio.setChecked(false);
                albumRadio.setChecked(false);
                artistsRadio.setChecked(false);
                durationRadio.setChecked(true);
                songDateModifiedRadio.setChecked(false);
                dragRadio.setChecked(false);
                albumOrderRadio.setChecked(false);

                if (tab.equals("AUDIO_BOOK")) {
                    AppPreferences.setAudiobookSortBy(context, SongSort.DURATION);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.AUDIO_BOOK_SORT));
                }else if (tab.equals("ALBUM_DETAILS")) {
                    AppPreferences.setSongSortInAlbumBy(context, SongSort.DURATION);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.ALBUM_DETAIL_SORT));
                }else  if (tab.equals("FOLDER_DETAILS")) {
                    AppPreferences.setSongSortFolderDetailsBy(context, SongSort.DURATION);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.FOLDER_DETAILS_SORT));

                }else if (tab.equals("ARTIST_DETAILS")) {
                    AppPreferences.setSongSortArtistDetailsBy(context, SongSort.DURATION);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.ARTIST_DETAILS_SORT));
                } else if (tab.equals("ADD_SONG_TO_PLAYLIST")) {
                    AppPreferences.setAddSongPlaylistSortBy(context, SongSort.DURATION);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.ADD_SONG_TO_PLAYLIST_SORT));
                } else {
                    AppPreferences.setSongSortBy(context, SongSort.DURATION);
                    sortCallbacks.sortSongsByDuration();
                }
                popupWindow.dismiss();
            }
        });

        // Sorting by date modified stores SongSort.DATE_MODIFIED under the tab's key, with the
        // same event per tab as the other song-sort handlers.
        songDateModifiedRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                titleRadio.setChecked(false);
                albumRadio.setChecked(false);
                artistsRadio.setChecked(false);
                durationRadio.setChecked(false);
                songDateModifiedRadio.setChecked(true);
                dragRadio.setChecked(false);
                albumOrderRadio.setChecked(false);

                if (tab.equals("AUDIO_BOOK")) {
                    AppPreferences.setAudiobookSortBy(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.AUDIO_BOOK_SORT));
                }else if (tab.equals("ALBUM_DETAILS")) {
                    AppPreferences.setSongSortInAlbumBy(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.ALBUM_DETAIL_SORT));
                }else  if (tab.equals("FOLDER_DETAILS")) {
                    AppPreferences.setSongSortFolderDetailsBy(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.FOLDER_DETAILS_SORT));

                }else if (tab.equals("ARTIST_DETAILS")) {
                    AppPreferences.setSongSortArtistDetailsBy(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.ARTIST_DETAILS_SORT));
                } else if (tab.equals("ADD_SONG_TO_PLAYLIST")) {
                    AppPreferences.setAddSongPlaylistSortBy(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.ADD_SONG_TO_PLAYLIST_SORT));
                } else {
                    AppPreferences.setSongSortBy(context, SongSort.DATE_MODIFIED);
                    sortCallbacks.sortSongsByDuration();
                }
                popupWindow.dismiss();
            }
        });


        // The album-list radios do not depend on tab: each stores an AlbumSort value and calls
        // SortEventPoster, and the two radios uncheck each other by hand.
        albumAlbumsRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                albumAlbumsRadio.setChecked(true);
                noTracksAlbumsRadio.setChecked(false);
                AppPreferences.setAlbumSortBy(context, AlbumSort.NAME);
                sortCallbacks.sortAlbumsByName();
                popupWindow.dismiss();
            }
        });


        // Stores AlbumSort.NO_OF_TRACKS and asks SortEventPoster to re-sort albums by track count.
        noTracksAlbumsRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                albumAlbumsRadio.setChecked(false);
                noTracksAlbumsRadio.setChecked(true);
                AppPreferences.setAlbumSortBy(context, AlbumSort.NO_OF_TRACKS);
                sortCallbacks.sortAlbumsByTracks();
                popupWindow.dismiss();
            }
        });

        // The three artist radios uncheck one another by hand; each stores an ArtistSort value
        // regardless of tab and calls the matching SortEventPoster method.
        artistArtistsRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                artistArtistsRadio.setChecked(true);
                noOfAlbumsArtistRadio.setChecked(false);
                noOfTracksArtistRadio.setChecked(false);
                AppPreferences.setArtistSortBy(context,ArtistSort.NAME);
                sortCallbacks.sortArtistsByName();
                popupWindow.dismiss();
            }
        });

        // Stores ArtistSort.NO_OF_ALBUMS and asks SortEventPoster to re-sort artists by album
        // count.
        noOfAlbumsArtistRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                artistArtistsRadio.setChecked(false);
                noOfAlbumsArtistRadio.setChecked(true);
                noOfTracksArtistRadio.setChecked(false);
                AppPreferences.setArtistSortBy(context, ArtistSort.NO_OF_ALBUMS);
                sortCallbacks.sortArtistsByAlbums();
                popupWindow.dismiss();
            }
        });

        // Stores ArtistSort.NO_OF_TRACKS and asks SortEventPoster to re-sort artists by track
        // count.
        noOfTracksArtistRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                artistArtistsRadio.setChecked(false);
                noOfAlbumsArtistRadio.setChecked(false);
                noOfTracksArtistRadio.setChecked(true);
                AppPreferences.setArtistSortBy(context, ArtistSort.NO_OF_TRACKS);
                sortCallbacks.sortArtistsByTracks();
                popupWindow.dismiss();
            }
        });

        // The three playlist radios behave like the artist ones: exclusive by hand, saved as a
        // PlaylistSort value, then passed to SortEventPoster.
        playlistRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                playlistRadio.setChecked(true);
                dateAddedRadio.setChecked(false);
                dateModifiedRadio.setChecked(false);
                AppPreferences.setPlaylistSortBy(context, PlaylistSort.NAME);
                sortCallbacks.sortPlaylistsByName();
                popupWindow.dismiss();
            }
        });

        // Stores PlaylistSort.DATE_ADDED and asks SortEventPoster to re-sort playlists by date
        // added.
        dateAddedRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                playlistRadio.setChecked(false);
                dateAddedRadio.setChecked(true);
                dateModifiedRadio.setChecked(false);
                AppPreferences.setPlaylistSortBy(context, PlaylistSort.DATE_ADDED);
                sortCallbacks.sortPlaylistsByDateAdded();
                popupWindow.dismiss();
            }
        });


        // Stores PlaylistSort.DATE_MODIFIED and asks SortEventPoster to re-sort playlists by date
        // modified.
        dateModifiedRadio.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                playlistRadio.setChecked(false);
                dateAddedRadio.setChecked(false);
                dateModifiedRadio.setChecked(true);
                AppPreferences.setPlaylistSortBy(context, PlaylistSort.DATE_MODIFIED);
                sortCallbacks.sortPlaylistsByDateModified();
                popupWindow.dismiss();
            }
        });

        // The field is flipped rather than read from box.isChecked(), and box is then forced to
        // match, so the stored value and the checkbox cannot drift apart. The new value is saved
        // under the tab's key before SortEventPoster is told the order changed for that tab.
        box.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                sortAscending = !sortAscending;
                box.setChecked(sortAscending);
                saveSortAscending(tab, sortAscending);
                sortCallbacks.onSortOrderChanged(tab);
                popupWindow.dismiss();
            }
        });

        // Tapping the row opens the duration dialog whether the switch is on or off, so a duration
        // can be changed while hiding stays enabled.
        hideSongLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showHideDurationDialog();
            }
        });

        // Touches are consumed so the switch only changes through the hide-song logic.
        hideSongSwitch.setOnTouchListener(new OnTouchListener() {
            // Returning true consumes every touch event, so the switch never toggles itself; its
            // checked state changes only through onHideSongSwitchTouch and the dialog callbacks.
            public boolean onTouch(View v, MotionEvent event) {
                if (v instanceof SwitchCompat) {
                    onHideSongSwitchTouch((SwitchCompat) v, event);
                }
                return true;
            }
        });
    }

    /**
     * Acts only on ACTION_DOWN, so one tap runs the logic once even though move and up events for
     * the same gesture arrive too. A checked switch is turned off at once and saved, and the song
     * list is told to refresh. An unchecked switch opens the dialog instead, and is only turned on
     * when OK is pressed there. It always returns true.
     */
    public boolean onHideSongSwitchTouch(SwitchCompat view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (hideSongSwitch.isChecked()) {
                hideSongSwitch.setChecked(false);
                AppPreferences.setOnOffHideSong(context, false);
                // Only SONG_LIST_CHANGED is posted here, while the dialog's OK and cancel paths
                // also post HIDE_SHORT_SONG_CHANGED.
                EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_LIST_CHANGED));
                hideTimeText.setVisibility(View.GONE);
            } else {
                // The label stays hidden until OK confirms a duration.
                showHideDurationDialog();
                hideTimeText.setVisibility(View.GONE);
            }
        }
        return true;
    }

    /**
     * Builds a new dialog on each call and routes its button clicks to onHideDurationButtonClick.
     * It is shown with the tag "choose_duration" on the fragment's child fragment manager, and
     * nothing happens when no fragment has been set.
     */
    public void showHideDurationDialog() {
        ChooseTimeToHideSongDialog dialog = new ChooseTimeToHideSongDialog();
        dialog.setOnButtonClickListener(view -> onHideDurationButtonClick(view));

        if (fragment != null) {
            FragmentManager fm = fragment.getChildFragmentManager();
            dialog.show(fm, "choose_duration");
        }
    }


    /**
     * Handles the dialog's three buttons. Cancel turns hiding off, close changes nothing, and OK
     * turns hiding on with the duration carried in the clicked view's tag. Both change events are
     * posted only when the stored on/off flag was actually written.
     */
    private void onHideDurationButtonClick(View view) {
        boolean isChange = false;
        int id = view.getId();
        if (id == R.id.btn_cancel) {
            // The switch is updated 50 ms later through a Handler on the calling thread's Looper,
            // after the preference change below has been applied.
            new Handler().postDelayed(() -> disableHideSong(), 50);
            // The flag is only written when hiding was on, so cancelling while it is already off
            // posts no events.
            if (AppPreferences.isOnOffHideSong(context)) {
                AppPreferences.setOnOffHideSong(context, false);
                isChange = true;
            }
            hideTimeText.setVisibility(View.GONE);
        } else if (id == R.id.btn_close) {
            // Closing leaves the setting unchanged.
        } else if (id == R.id.btn_ok) {
            // Checking the switch is likewise deferred by 50 ms, while the preference and label
            // update happen immediately below.
            new Handler().postDelayed(() -> enableHideSong(), 50);
            // The OK button's tag must hold a Long in milliseconds; a missing tag makes the
            // unboxing throw a NullPointerException, and another type makes the cast fail.
            long durationHide = (Long) view.getTag();
            // The flag is saved before updateHideSongLabel, which reads it back to decide that the
            // label should be visible.
            AppPreferences.setOnOffHideSong(context, true);
            isChange = true;
            updateHideSongLabel(durationHide);
        }
        // Both events go out together so that song lists and any listener of the hide-short-songs
        // setting refresh after a real change.
        if (isChange) {
            EventBus.getDefault().post(new MessageEvent(MusicEvent.SONG_LIST_CHANGED));
            EventBus.getDefault().post(new MessageEvent(MusicEvent.HIDE_SHORT_SONG_CHANGED));
        }
    }

    /**
     * Checks the switch only when it is off, which avoids a redundant setChecked call.
     */
    private void enableHideSong() {
        if (!hideSongSwitch.isChecked()) {
            hideSongSwitch.setChecked(true);
        }
    }

    /**
     * Clears both the switch and the duration label; it is run after the cancel button has already
     * saved the off state.
     */
    private void disableHideSong() {
        hideSongSwitch.setChecked(false);
        hideTimeText.setVisibility(View.GONE);
    }

    /**
     * The label's visibility follows the stored on/off flag, not the argument, while its text is
     * always rebuilt from durationHide. Milliseconds become whole seconds by integer division, so
     * 30000 shows 30 and 1500 shows 1.
     */
    private void updateHideSongLabel(long durationHide) {
        if (AppPreferences.isOnOffHideSong(context)) {
            hideTimeText.setVisibility(View.VISIBLE);
        } else {
            hideTimeText.setVisibility(View.GONE);
        }
        String value = context.getResources().getString(R.string.lbl_hide_song_small) + " " + (durationHide / 1000) + " " + context.getResources().getString(R.string.lbl_seconds);
        hideTimeText.setText(value);
    }

    /**
     * Saves the ascending flag under the key belonging to the tab. The tests are separate ifs, but
     * the tab strings are all different, so at most one key is written, and an unknown tab writes
     * nothing.
     */
    private void saveSortAscending(String fragmentTag, boolean isAscending) {
        if (fragmentTag.equals("AUDIO_BOOK")) {
            AppPreferences.setAudiobookSortAscending(context, isAscending);
        }
        if (fragmentTag.equals("SONG")) {
            AppPreferences.setSongSortAscending(context, isAscending);
        }
        if (fragmentTag.equals("ALBUM_DETAILS")) {
            AppPreferences.setSongSortInAlbumAscending(context, isAscending);
        }
        if (fragmentTag.equals("ARTIST_DETAILS")) {
            AppPreferences.setSongSortArtistDetailsAscending(context, isAscending);
        }
        if (fragmentTag.equals("FOLDER_DETAILS")) {
            AppPreferences.setSongSortFolderDetailsAscending(context, isAscending);
        }
        if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
            AppPreferences.setAddSongPlaylistSortAscending(context, isAscending);
        }
        Log.d("SortMenu", "fragmentTAg :: " + fragmentTag);
        if (fragmentTag.equals("ALBUM")) {
            AppPreferences.setAlbumSortAscending(context, isAscending);
        }
        if (fragmentTag.equals("ARTIST")) {
            AppPreferences.setArtistSortAscending(context, isAscending);
        }
        if (fragmentTag.equals("PLAYLIST")) {
            AppPreferences.setPlaylistSortAscending(context, isAscending);
        }


    }

    /**
     * Reads the ascending flag from the same keys saveSortAscending writes; an unrecognised tab
     * leaves sortAscending unchanged.
     */
    private void loadSortAscending(String fragmentTag) {
        Log.d("SortMenu", "checkSortAscendingByTab :: " + fragmentTag);
        if (fragmentTag.equals("AUDIO_BOOK")) {
            sortAscending = AppPreferences.isAudiobookSortAscending(context);
        }else if (fragmentTag.equals("SONG")) {
            sortAscending = AppPreferences.isSongSortAscending(context);
        }else if (fragmentTag.equals("ALBUM_DETAILS")) {
            sortAscending = AppPreferences.isSongSortInAlbumAscending(context);
        }else if (fragmentTag.equals("ARTIST_DETAILS")) {
            sortAscending = AppPreferences.isSongSortArtistDetailsAscending(context);
        }else if (fragmentTag.equals("FOLDER_DETAILS")) {
            sortAscending = AppPreferences.isSongSortFolderDetailsAscending(context);
        }else if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
            sortAscending = AppPreferences.isAddSongPlaylistSortAscending(context);

        } else if (fragmentTag.equals("ALBUM")) {
            sortAscending = AppPreferences.isAlbumSortAscending(context);

        } else if (fragmentTag.equals("ARTIST")) {
            sortAscending = AppPreferences.isArtistSortAscending(context);

        } else if (fragmentTag.equals("PLAYLIST")) {
            sortAscending = AppPreferences.isPlaylistSortAscending(context);

        }
    }

    /**
     * Copies all fifteen flags onto their radios, including radios in sections that
     * setMenuVisibility hid, so every group shows its saved choice.
     */
    private void restoreRadioStates() {
        dragRadio.setChecked(manualSortChecked);
        albumOrderRadio.setChecked(orderInAlbumChecked);
        titleRadio.setChecked(nameSortChecked);
        albumRadio.setChecked(albumSortChecked);
        artistsRadio.setChecked(artistSortChecked);
        durationRadio.setChecked(durationSortChecked);
        songDateModifiedRadio.setChecked(dateModifiedSortChecked);
        albumAlbumsRadio.setChecked(albumNameSortChecked);
        noTracksAlbumsRadio.setChecked(albumTracksSortChecked);
        artistArtistsRadio.setChecked(artistNameSortChecked);
        noOfAlbumsArtistRadio.setChecked(artistAlbumsSortChecked);
        noOfTracksArtistRadio.setChecked(artistTracksSortChecked);
        playlistRadio.setChecked(playlistNameSortChecked);
        dateAddedRadio.setChecked(playlistDateAddedChecked);
        dateModifiedRadio.setChecked(playlistDateModifiedChecked);
    }


    /**
     * Shows or hides the sections for the tab through separate ifs, so SONG matches both the first
     * block and the hide-song block below. A layout that a tab's block does not mention keeps
     * whatever visibility the inflated layout gave it.
     */
    private void setMenuVisibility(String fragmentTag) {

        if (fragmentTag.equals("SONG") || fragmentTag.equals("AUDIO_BOOK")) {
            songMenuLayout.setVisibility(View.VISIBLE);
            albumOrderLayout.setVisibility(View.GONE);
            sortAlbumLayout.setVisibility(View.GONE);
            playlistMenuLayout.setVisibility(View.GONE);
            artistMenuLayout.setVisibility(View.GONE);
            albumMenuLayout.setVisibility(View.GONE);

        }

        if (fragmentTag.equals("FOLDER_DETAILS")) {
            songMenuLayout.setVisibility(View.VISIBLE);
            albumOrderLayout.setVisibility(View.VISIBLE);
            sortAlbumLayout.setVisibility(View.GONE);
            playlistMenuLayout.setVisibility(View.GONE);
            artistMenuLayout.setVisibility(View.GONE);
            albumMenuLayout.setVisibility(View.GONE);

        }


        if (fragmentTag.equals("ARTIST_DETAILS")) {
            songMenuLayout.setVisibility(View.VISIBLE);
            albumOrderLayout.setVisibility(View.GONE);
            sortArtistLayout.setVisibility(View.GONE);
            playlistMenuLayout.setVisibility(View.GONE);
            artistMenuLayout.setVisibility(View.GONE);
            albumMenuLayout.setVisibility(View.GONE);

        }

        // Only the main song tab shows the hide-short-songs row, and it syncs the switch and the
        // label from the stored preferences each time the popup opens.
        if (fragmentTag.equals("SONG")) {
            hideSongLayout.setVisibility(View.VISIBLE);
            hideSongLine.setVisibility(View.VISIBLE);
            hideSongSwitch.setChecked(AppPreferences.isOnOffHideSong(context));
            updateHideSongLabel(AppPreferences.getDurationHideSong(context));

        }

        if (fragmentTag.equals("ALBUM_DETAILS")) {
            songMenuLayout.setVisibility(View.VISIBLE);
            albumOrderLayout.setVisibility(View.VISIBLE);
            sortAlbumLayout.setVisibility(View.GONE);
            playlistMenuLayout.setVisibility(View.GONE);
            artistMenuLayout.setVisibility(View.GONE);
            albumMenuLayout.setVisibility(View.GONE);

        }

        // This block leaves sortAlbumLayout and sortArtistLayout at their inflated visibility.
        if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
            songMenuLayout.setVisibility(View.VISIBLE);
            albumOrderLayout.setVisibility(View.GONE);
            playlistMenuLayout.setVisibility(View.GONE);
            artistMenuLayout.setVisibility(View.GONE);
            albumMenuLayout.setVisibility(View.GONE);
        }

        // The album, artist and playlist tabs swap the song section for their own section and
        // leave the other song-related rows untouched.
        if (fragmentTag.equals("ALBUM")) {
            songMenuLayout.setVisibility(View.GONE);
            albumMenuLayout.setVisibility(View.VISIBLE);
            artistMenuLayout.setVisibility(View.GONE);
            playlistMenuLayout.setVisibility(View.GONE);
        }

        if (fragmentTag.equals("ARTIST")) {
            songMenuLayout.setVisibility(View.GONE);
            playlistMenuLayout.setVisibility(View.GONE);
            artistMenuLayout.setVisibility(View.VISIBLE);
            albumMenuLayout.setVisibility(View.GONE);
        }

        if (fragmentTag.equals("PLAYLIST")) {
            songMenuLayout.setVisibility(View.GONE);
            playlistMenuLayout.setVisibility(View.VISIBLE);
            artistMenuLayout.setVisibility(View.GONE);
            albumMenuLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Turns the stored sort value for the tab into one boolean per radio by comparing it with each
     * constant, so at most one flag in a group becomes true. Each branch reads the key that the
     * click handlers write for the same tab.
     */
    private void loadSortStates(String fragmentTag) {

        if (fragmentTag.equals("AUDIO_BOOK")) {
            manualSortChecked = AppPreferences.getAudiobookSortBy(context).equals(SongSort.MANUAL);
            nameSortChecked = AppPreferences.getAudiobookSortBy(context).equals(SongSort.NAME);
            albumSortChecked = AppPreferences.getAudiobookSortBy(context).equals(SongSort.ALBUM);
            artistSortChecked = AppPreferences.getAudiobookSortBy(context).equals(SongSort.ARTIST);
            durationSortChecked = AppPreferences.getAudiobookSortBy(context).equals(SongSort.DURATION);
            dateModifiedSortChecked = AppPreferences.getAudiobookSortBy(context).equals(SongSort.DATE_MODIFIED);

        }else if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) {
            nameSortChecked = AppPreferences.getAddSongPlaylistSortBy(context).equals(SongSort.NAME);
            albumSortChecked = AppPreferences.getAddSongPlaylistSortBy(context).equals(SongSort.ALBUM);
            artistSortChecked = AppPreferences.getAddSongPlaylistSortBy(context).equals(SongSort.ARTIST);
            durationSortChecked = AppPreferences.getAddSongPlaylistSortBy(context).equals(SongSort.DURATION);
            dateModifiedSortChecked = AppPreferences.getAddSongPlaylistSortBy(context).equals(SongSort.DATE_MODIFIED);

        } else if (fragmentTag.equals("ALBUM_DETAILS")) {
            orderInAlbumChecked = AppPreferences.getSongSortInAlbumBy(context).equals(SongSort.ORDER_IN_ALBUM);
            nameSortChecked = AppPreferences.getSongSortInAlbumBy(context).equals(SongSort.NAME);
            artistSortChecked = AppPreferences.getSongSortInAlbumBy(context).equals(SongSort.ARTIST);
            durationSortChecked = AppPreferences.getSongSortInAlbumBy(context).equals(SongSort.DURATION);
            dateModifiedSortChecked = AppPreferences.getSongSortInAlbumBy(context).equals(SongSort.DATE_MODIFIED);

        } else if (fragmentTag.equals("ARTIST_DETAILS")) {
            nameSortChecked = AppPreferences.getSongSortArtistDetailsBy(context).equals(SongSort.NAME);
            albumSortChecked = AppPreferences.getSongSortArtistDetailsBy(context).equals(SongSort.ALBUM);
            artistSortChecked = AppPreferences.getSongSortArtistDetailsBy(context).equals(SongSort.ARTIST);
            durationSortChecked = AppPreferences.getSongSortArtistDetailsBy(context).equals(SongSort.DURATION);
            dateModifiedSortChecked = AppPreferences.getSongSortArtistDetailsBy(context).equals(SongSort.DATE_MODIFIED);

        } else if (fragmentTag.equals("FOLDER_DETAILS")) {
            orderInAlbumChecked = AppPreferences.getSongSortFolderDetailsBy(context).equals(SongSort.ORDER_IN_ALBUM);
            nameSortChecked = AppPreferences.getSongSortFolderDetailsBy(context).equals(SongSort.NAME);
            albumSortChecked = AppPreferences.getSongSortFolderDetailsBy(context).equals(SongSort.ALBUM);
            artistSortChecked = AppPreferences.getSongSortFolderDetailsBy(context).equals(SongSort.ARTIST);
            durationSortChecked = AppPreferences.getSongSortFolderDetailsBy(context).equals(SongSort.DURATION);
            dateModifiedSortChecked = AppPreferences.getSongSortFolderDetailsBy(context).equals(SongSort.DATE_MODIFIED);

        } else {
            nameSortChecked = AppPreferences.getSongSortBy(context).equals(SongSort.NAME);
            albumSortChecked = AppPreferences.getSongSortBy(context).equals(SongSort.ALBUM);
            artistSortChecked = AppPreferences.getSongSortBy(context).equals(SongSort.ARTIST);
            durationSortChecked = AppPreferences.getSongSortBy(context).equals(SongSort.DURATION);
            dateModifiedSortChecked = AppPreferences.getSongSortBy(context).equals(SongSort.DATE_MODIFIED);

        }


        // The album, artist and playlist flags are read on every call, whatever the tab, because
        // their radios are restored even when their sections are hidden.
        albumNameSortChecked = AppPreferences.getAlbumSortBy(context).equals(AlbumSort.NAME);
        albumTracksSortChecked = AppPreferences.getAlbumSortBy(context).equals(AlbumSort.NO_OF_TRACKS);

        artistNameSortChecked = AppPreferences.getArtistSortBy(context).equals(ArtistSort.NAME);
        artistAlbumsSortChecked = AppPreferences.getArtistSortBy(context).equals(ArtistSort.NO_OF_ALBUMS);
        artistTracksSortChecked = AppPreferences.getArtistSortBy(context).equals(ArtistSort.NO_OF_TRACKS);

        playlistNameSortChecked = AppPreferences.getPlaylistSortBy(context).equals(PlaylistSort.NAME);
        playlistDateAddedChecked = AppPreferences.getPlaylistSortBy(context).equals(PlaylistSort.DATE_ADDED);
        playlistDateModifiedChecked = AppPreferences.getPlaylistSortBy(context).equals(PlaylistSort.DATE_MODIFIED);


    }

}
