/*
 * Shows a popup for choosing how one playlist's songs are ordered and in which direction, and
 * saves the choice to the database. setPlaylist must be called before show. show dismisses any
 * earlier popup, then inflates and places a new one through showPopup. It loads the stored sort
 * type into the boolean flags with readSortFlags, loads the stored direction with applyAscending,
 * and ticks the matching controls with applySortChecks. A tap on a radio button or on the
 * ascending box writes that value to the playlist, saves it through the database helper and closes
 * the popup.
 */
package com.search.music.scan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

public class PlaylistSortMenu {

    private Context context;
    private SortEventPoster sortHelper;
    /**
     * Holds the popup from the latest show call, so the next call can dismiss it and the click
     * listeners can close it after saving.
     */
    private PopupWindow popupWindow;

    private RadioButton titleRadio;
    private RadioButton albumRadio;
    private RadioButton artistRadio;
    private RadioButton durationRadio;
    private RadioButton dateModifiedRadio;
    private RadioButton dragRadio;

    private LinearLayout sortDragLayout;
    private LinearLayout menuSongLayout;

    /**
     * Direction taken from the playlist's stored 1/0 value by applyAscending; the ascending box
     * flips it and writes it back.
     */
    private boolean ascending = false;
    /**
     * Each flag is true when the playlist's stored sort type equals that flag's SongSort type;
     * readSortFlags sets them and applySortChecks copies them onto the six radio buttons.
     */
    private boolean sortByName = false;
    private boolean sortByArtist = false;
    private boolean sortByAlbum = false;
    private boolean sortByDuration = false;
    private boolean sortByDateModified = false;
    private boolean sortByManual = false;

    /**
     * Must be set through setPlaylist before show; while it is null, show closes any old popup and
     * returns without opening a new one.
     */
    private Playlist playlist;

    public PlaylistSortMenu(Context context) {
        this.context = context;
        sortHelper = new SortEventPoster(context);
    }

    /**
     * Places the popup beside the anchor: below it when there is too little room above, otherwise
     * above it. The matching arrow image is shown and the other one hidden. The context must be an
     * Activity, because the cast is used to read the screen height from its window manager.
     */
    private void showPopup(View anchor, View popupView) {
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView ivPopupArrowUp = popupView.findViewById(R.id.pw_song_arrow_up);
        ImageView ivPopupArrowDown = popupView.findViewById(R.id.pw_song_arrow_down);
        int arrow;
        int location[] = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager()
                .getDefaultDisplay().getMetrics(dm);

        // Room needed above the anchor is four times the one-item dimension. For example, with a
        // 48 px item and a 40 px anchor, any anchor whose top is under 192 + 40 = 232 px gets the
        // popup below it.
        int threshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item)*4;
        int popupArrowHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        // The x offset of half the anchor width is counted from the right screen edge, or from the
        // left edge in right-to-left layouts.
        int gravity = Gravity.RIGHT;
        if (UiUtils.isRtl(context)) {
            gravity = Gravity.LEFT;
        }
        // Not enough room above the anchor: show the popup below it
        if (anchorRect.top < threshold + anchor.getHeight()) {
            ivPopupArrowDown.setVisibility(View.GONE);
            ivPopupArrowUp.setVisibility(View.VISIBLE);
            // With top gravity, y is counted down from the screen top, so the popup starts
            // popupArrowHeight above the anchor's bottom edge.
            arrow = (anchorRect.bottom - popupArrowHeight);
            popupWindow.showAtLocation(anchor, Gravity.TOP | gravity, anchor.getWidth() / 2,
                    arrow);
        } else {
            ivPopupArrowDown.setVisibility(View.VISIBLE);
            ivPopupArrowUp.setVisibility(View.GONE);
            // With bottom gravity, y is counted up from the screen bottom, so the popup's bottom
            // lands at anchorRect.top + popupArrowHeight. For example, a 1920 px screen, anchor
            // top 1000 and a 24 px arrow give y = 1920 - 1000 - 24 = 896.
            arrow = dm.heightPixels - anchorRect.top - popupArrowHeight;

            popupWindow.showAtLocation(anchor, Gravity.BOTTOM | gravity, anchor.getWidth() / 2,
                    arrow);
        }
    }

    public void show(View anchor) {

        // The previous popup is dismissed before the null check, so an old menu closes even when
        // no playlist is set.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }


        if (playlist == null) {
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View popupView = layoutInflater.inflate(R.layout.popup_playlist_detail_sort, null);

        // Showing popup menu
        showPopup(anchor, popupView);

        sortDragLayout = popupView.findViewById(R.id.ll_sort_drag);
        menuSongLayout = popupView.findViewById(R.id.ll_layout_menu_song);

        dragRadio = popupView.findViewById(R.id.rb_sort_drag);
        titleRadio = popupView.findViewById(R.id.rb_sort_title);
        albumRadio = popupView.findViewById(R.id.rb_sort_album);
        artistRadio = popupView.findViewById(R.id.rb_sort_artists);
        durationRadio = popupView.findViewById(R.id.rb_sort_duration);
        dateModifiedRadio = popupView.findViewById(R.id.rb_sort_song_date_modified);

        final CheckBox ascendingCheck = popupView.findViewById(R.id.chk_ascending);

        // For these three ids the drag row is hidden. A stored manual sort is also switched to
        // name sort on the in-memory playlist, so the name button shows as checked. That change
        // reaches the database only when a later tap calls updatePlayList.
        long playlistId = playlist.getId();
        if (playlistId == -3 || playlistId == -2 || playlistId == -1) {
            if (playlist.getSortType() == SongSort.MANUAL.getType()) {
                playlist.setSortType(SongSort.NAME.getType());
            }
            sortDragLayout.setVisibility(View.GONE);
        } else {
            sortDragLayout.setVisibility(View.VISIBLE);
        }

        // These calls must run after the id check above, which may replace a manual sort, and
        // after the radio buttons are looked up.
        readSortFlags();
        applyAscending();
        ascendingCheck.setChecked(ascending);
        applySortChecks();

        // Each radio listener checks its own button and clears the other five one by one. It then
        // sets the matching SongSort type on the playlist, saves it and closes the popup.
        titleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleRadio.setChecked(true);
                albumRadio.setChecked(false);
                artistRadio.setChecked(false);
                durationRadio.setChecked(false);
                dateModifiedRadio.setChecked(false);
                dragRadio.setChecked(false);

                playlist.setSortType(SongSort.NAME.getType());
                DatabaseManager.getInstance().getGreenDAOHelper().updatePlayList(playlist);
                popupWindow.dismiss();
            }
        });
        artistRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleRadio.setChecked(false);
                artistRadio.setChecked(true);
                albumRadio.setChecked(false);
                durationRadio.setChecked(false);
                dateModifiedRadio.setChecked(false);
                dragRadio.setChecked(false);

                playlist.setSortType(SongSort.ARTIST.getType());
                DatabaseManager.getInstance().getGreenDAOHelper().updatePlayList(playlist);
                popupWindow.dismiss();
            }
        });
        albumRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleRadio.setChecked(false);
                albumRadio.setChecked(true);
                artistRadio.setChecked(false);
                durationRadio.setChecked(false);
                dateModifiedRadio.setChecked(false);
                dragRadio.setChecked(false);

                playlist.setSortType(SongSort.ALBUM.getType());
                DatabaseManager.getInstance().getGreenDAOHelper().updatePlayList(playlist);
                popupWindow.dismiss();
            }
        });
        durationRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleRadio.setChecked(false);
                albumRadio.setChecked(false);
                artistRadio.setChecked(false);
                durationRadio.setChecked(true);
                dateModifiedRadio.setChecked(false);
                dragRadio.setChecked(false);

                playlist.setSortType(SongSort.DURATION.getType());
                DatabaseManager.getInstance().getGreenDAOHelper().updatePlayList(playlist);
                popupWindow.dismiss();
            }
        });
        dateModifiedRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleRadio.setChecked(false);
                albumRadio.setChecked(false);
                artistRadio.setChecked(false);
                durationRadio.setChecked(false);
                dateModifiedRadio.setChecked(true);
                dragRadio.setChecked(false);

                playlist.setSortType(SongSort.DATE_MODIFIED.getType());
                DatabaseManager.getInstance().getGreenDAOHelper().updatePlayList(playlist);
                popupWindow.dismiss();
            }
        });
        dragRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleRadio.setChecked(false);
                albumRadio.setChecked(false);
                artistRadio.setChecked(false);
                durationRadio.setChecked(false);
                dateModifiedRadio.setChecked(false);
                dragRadio.setChecked(true);

                playlist.setSortType(SongSort.MANUAL.getType());
                DatabaseManager.getInstance().getGreenDAOHelper().updatePlayList(playlist);
                popupWindow.dismiss();
            }
        });

        ascendingCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the field rather than reading the box, then makes the box match. It stores
                // 1 for ascending or 0 for descending and saves before closing.
                ascending = !ascending;

                ascendingCheck.setChecked(ascending);
                int value = ascending ? 1 : 0;
                playlist.setIsSortAsc(value);
                DatabaseManager.getInstance().getGreenDAOHelper().updatePlayList(playlist);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Sorts direction.
     */
    private void applyAscending() {
        // Only a stored 1 means ascending; 0 or any other value gives descending.
        int value = playlist.getIsSortAsc();
        ascending = value == 1;
    }

    private void applySortChecks() {
        titleRadio.setChecked(sortByName);
        albumRadio.setChecked(sortByAlbum);
        artistRadio.setChecked(sortByArtist);
        durationRadio.setChecked(sortByDuration);
        dateModifiedRadio.setChecked(sortByDateModified);
        dragRadio.setChecked(sortByManual);
    }

    private void readSortFlags() {
        // Compares the stored type against each of the six SongSort types in turn.
        int value = playlist.getSortType();
        sortByName = SongSort.NAME.getType() == value;
        sortByAlbum = SongSort.ALBUM.getType() == value;
        sortByArtist = SongSort.ARTIST.getType() == value;
        sortByDuration = SongSort.DURATION.getType() == value;
        sortByDateModified = SongSort.DATE_MODIFIED.getType() == value;
        sortByManual = SongSort.MANUAL.getType() == value;
    }
    /**
     * Stores the playlist that show reads and that every listener edits and saves. The listeners
     * read this field when they are tapped, not when show ran.
     */
    public void setPlaylist(Playlist current) {
        this.playlist = current;
    }
}
