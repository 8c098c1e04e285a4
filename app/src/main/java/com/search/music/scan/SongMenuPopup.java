/*
 * Shows a themed popup menu beside a list row and turns each tapped entry into a SongMenuAction
 * for ItemActionHandler, dismissing the popup first. showForItem closes any earlier popup, then
 * positionPopup builds and shows the new one. Its entries are themed and wired after that, so taps
 * act on the current popupWindow. Which entries appear depends on the item: exclude appears only
 * for folders, and favorite, rename and delete are hidden for some playlists. Folder exclusion is
 * written both to ExcludedFolders and to the database flag that chooses the entry's label.
 */
package com.search.music.scan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Playlist;
import com.search.music.ui.settings.AlphabetSettings;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.ui.theme.ThemeStyle;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

public class SongMenuPopup {

    /**
     * Must be an Activity, because positionPopup casts it to read the display metrics.
     */
    private final Context context;
    /**
     * Null until the first show, then replaced on every positionPopup call.
     */
    private PopupWindow popupWindow;
    private final ItemActionHandler actionHandler;

    public SongMenuPopup(Context context) {
        this.context = context;
        this.actionHandler = new ItemActionHandler(context);
    }

    /**
     * The popup opens below the anchor with the up arrow when the anchor's top is closer to
     * the screen top than its own height plus the threshold. Otherwise it opens with the down
     * arrow, offset from the bottom.
     */
    private void positionPopup(View anchorView, View popupView) {
        // The popup is focusable and accepts outside touches, so a tap elsewhere can close it. The
        // transparent background leaves only the inflated layout drawn.
        popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView arrowUp = popupView.findViewById(R.id.pw_arrow_up);
        ImageView arrowDown = popupView.findViewById(R.id.pw_arrow_down);
        int[] parentViewLocation = new int[2];
        // The rect holds the anchor's on-screen bounds in pixels, which are compared with the
        // screen height below.
        anchorView.getLocationOnScreen(parentViewLocation);
        Rect rect = new Rect();
        rect.left = parentViewLocation[0];
        rect.top = parentViewLocation[1];
        rect.right = rect.left + anchorView.getWidth();
        rect.bottom = rect.top + anchorView.getHeight();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The threshold is nine times the one-item dimension. Example: 100 px per item gives 900.
        int threshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 9;
        // Subtracted from each y offset, which pulls the popup toward the anchor by the arrow's
        // height.
        int popupArrowHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        int gravity;
        // Tablets align from the left edge and phones from the right. Either way the x offset is
        // half the anchor width, counted from that edge; for example, a 200 px anchor gives 100.
        if (UiUtils.isTablet(context)) {
            gravity = Gravity.LEFT;
        } else {
            gravity = Gravity.RIGHT;
        }
        // Example with anchor top 300, height 100 and threshold 900: 300 < 1000, so it opens below.
        // With arrow height 20, y = 400 - 20 = 380.
        if (rect.top < anchorView.getHeight() + threshold) {
            // Only the arrow that points at the anchor is shown: the up arrow when the popup sits
            // below it.
            arrowDown.setVisibility(LinearLayout.GONE);
            arrowUp.setVisibility(LinearLayout.VISIBLE);
            popupWindow.showAtLocation(anchorView, Gravity.TOP| gravity,
                    anchorView.getWidth() / 2, rect.bottom - popupArrowHeight);
        } else {
            // Here the popup sits above the anchor. With Gravity.BOTTOM the y offset counts up
            // from the screen bottom, so the popup's bottom edge lands the arrow height below the
            // anchor's top.
            arrowDown.setVisibility(LinearLayout.VISIBLE);
            arrowUp.setVisibility(LinearLayout.GONE);
            // Example with anchor top 1500, screen height 1920 and arrow 20: y = 1920 - 1500 - 20 =
            // 400.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | gravity,
                    anchorView.getWidth() / 2, metrics.heightPixels - rect.top - popupArrowHeight);
        }
    }

    /**
     * Builds a fresh menu for item on every call. Each listener captures item, so a tap always
     * acts on the item this menu was opened for.
     */
    public void showForItem(View anchorView, final Object item) {
        if (popupWindow != null) {
            // Closing the earlier popup first keeps at most one menu from this object on screen.
            popupWindow.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent; its size comes from the WRAP_CONTENT values set in
        // positionPopup.
        View popupContent = inflater.inflate(R.layout.popup_more, null);
        positionPopup(anchorView, popupContent);
        ThemeStyle style = ThemeManager.getInstance().getCurrentTheme();
        // The current theme's background is applied to the container and, separately, to each
        // entry.
        popupContent.findViewById(R.id.container).setBackgroundResource(style.backgroundResId);
        LinearLayout play = popupContent.findViewById(R.id.pw_play);
        play.setBackgroundResource(style.backgroundResId);
        // Every entry follows the same order, dismiss and then dispatch, so the action runs with
        // no menu on screen.
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionHandler.handleAction(item, SongMenuAction.PLAY);
            }
        });
        LinearLayout shuffle = popupContent.findViewById(R.id.pw_shuffle_all);
        shuffle.setBackgroundResource(style.backgroundResId);
        shuffle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionHandler.handleAction(item, SongMenuAction.SHUFFLE_ALL);
            }
        });

        LinearLayout playNext = popupContent.findViewById(R.id.pw_play_next);
        playNext.setBackgroundResource(style.backgroundResId);
        playNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionHandler.handleAction(item, SongMenuAction.PLAY_NEXT);
            }
        });
        LinearLayout queue = popupContent.findViewById(R.id.pw_add_to_queue);
        queue.setBackgroundResource(style.backgroundResId);
        queue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionHandler.handleAction(item, SongMenuAction.ADD_TO_QUEUE);
            }
        });
        LinearLayout share = popupContent.findViewById(R.id.pw_share);
        share.setBackgroundResource(style.backgroundResId);
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionHandler.handleAction(item, SongMenuAction.SHARE);
            }
        });

        LinearLayout addPlaylist = popupContent.findViewById(R.id.pw_add_playlist);
        addPlaylist.setBackgroundResource(style.backgroundResId);
        addPlaylist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionHandler.handleAction(item, SongMenuAction.ADD_TO_PLAY_LIST);
            }
        });
        LinearLayout addFavorite = popupContent.findViewById(R.id.pw_add_favorite);
        View favoriteSpace = popupContent.findViewById(R.id.spAddPlaylist);
        addFavorite.setBackgroundResource(style.backgroundResId);
        // A playlist whose getFavorite() is true hides this entry and its spacer, and no listener
        // is attached. Every other item gets the entry.
        if (item instanceof Playlist && ((Playlist) item).getFavorite()) {
            addFavorite.setVisibility(View.GONE);
            favoriteSpace.setVisibility(View.GONE);
        } else {
            addFavorite.setVisibility(View.VISIBLE);
            favoriteSpace.setVisibility(View.VISIBLE);
            addFavorite.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    actionHandler.handleAction(item, SongMenuAction.ADD_TO_FAVORITES);
                }
            });
        }
        LinearLayout exclude = popupContent.findViewById(R.id.pw_add_blacklist);
        View blacklistSpace = popupContent.findViewById(R.id.sp_blacklist);
        TextView tvBlacklist = popupContent.findViewById(R.id.tv_blacklist);
        ImageButton ibBlackList = popupContent.findViewById(R.id.ib_blacklist);
        exclude.setBackgroundResource(style.backgroundResId);

        // Shown for folders only. The label, icon and action come from the database flag for the
        // folder's id, which is read once when the menu opens.
        if (item instanceof Folder) {
            exclude.setVisibility(LinearLayout.VISIBLE);
            blacklistSpace.setVisibility(View.VISIBLE);
            boolean isExcludeFolder = DatabaseManager.getInstance().getGreenDAOHelper().isExcludeFolder(((Folder) item).getId());
            if (isExcludeFolder) {
                ibBlackList.setImageResource(R.drawable.ic_remove_blacklist);
                tvBlacklist.setText(R.string.s_remove_from_blacklist);
                exclude.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        Folder f = (Folder) item;
                        // Both stores change together: the path in the preference list and the
                        // database flag for the folder, so the next menu shows the opposite entry.
                        // The toast text is the quoted folder name plus a string from the Context
                        // that AlphabetSettings.updateLocale returns.
                        ExcludedFolders.removeExcludedFolder(context, f.getPath());
                        DatabaseManager.getInstance().getGreenDAOHelper().excludeFolder(f, false);
                        String msg = "'" + f.getName() + "' " +
                                AlphabetSettings.updateLocale(context).getString(R.string.txt_show_folder);
                        UiUtils.showToast(context, msg);
                    }
                });
            } else {
                ibBlackList.setImageResource(R.drawable.ic_blacklist);
                tvBlacklist.setText(R.string.s_add_to_blacklist);
                exclude.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        Folder f = (Folder) item;
                        // Mirrors the removal branch: the path is added to the preference list and
                        // the flag is set to true.
                        ExcludedFolders.addExcludedFolder(context, f.getPath());
                        DatabaseManager.getInstance().getGreenDAOHelper().excludeFolder(f, true);
                        String msg = "'" + f.getName() + "' " +
                                AlphabetSettings.updateLocale(context).getString(R.string.txt_hidden_folder);
                        UiUtils.showToast(context, msg);
                    }
                });
            }
        } else {
            exclude.setVisibility(LinearLayout.GONE);
            blacklistSpace.setVisibility(View.GONE);
        }
        LinearLayout rename = popupContent.findViewById(R.id.pw_rename);
        rename.setBackgroundResource(style.backgroundResId);
        View renameSpace = popupContent.findViewById(R.id.sp_rename);
        // Rename is hidden for a playlist whose getFavorite() is true and for any playlist with a
        // negative id.
        if ((item instanceof Playlist) && (((Playlist) item).getFavorite() || ((Playlist) item).getId() < 0)) {
            rename.setVisibility(LinearLayout.GONE);
            renameSpace.setVisibility(View.GONE);
        } else {
            rename.setVisibility(LinearLayout.VISIBLE);
            renameSpace.setVisibility(View.VISIBLE);
            rename.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (item instanceof Folder) {
                        String folderPath = ((Folder) item).getPath();
                        // Compares, ignoring case, with one fixed folder directly under the
                        // external storage root. Only that exact path is refused with a toast; its
                        // subfolders are not.
                        String path = Environment.getExternalStorageDirectory().toString() + "/SendAnywhere";
                        if (folderPath.equalsIgnoreCase(path)) {
                            UiUtils.showToast(context, R.string.s_cannot_rename_smartshare_folder);
                            return;
                        }
                    }
                    actionHandler.handleAction(item, SongMenuAction.RENAME);
                }
            });
        }
        LinearLayout delete = popupContent.findViewById(R.id.pw_delete);
        delete.setBackgroundResource(style.backgroundResId);
        // Only playlists with a negative id lose Delete, so favorite playlists keep it. The
        // listener is attached either way, but a GONE view receives no taps.
        if (item instanceof Playlist && ((Playlist) item).getId() < 0) {
            delete.setVisibility(LinearLayout.GONE);
        } else {
            delete.setVisibility(LinearLayout.VISIBLE);
        }
        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionHandler.handleAction(item, SongMenuAction.DELETE);
            }
        });
    }
}
