/*
 * Builds a themed popup of actions for one song in a list and routes each tap to the music player,
 * a new activity or a dialog. show inflates the popup, places it through showPopup, gives every
 * row the current theme background and attaches click listeners. The anchor's tag decides whether
 * the playlist row adds or removes the song, and whether delete is offered. Delete goes through
 * confirmDelete, and tag editing opens a dialog fragment on the FragmentManager given to the
 * constructor. The static showProperties shows file details in a dialog and can be called without
 * a menu instance.
 */
package com.search.music.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.base.BaseActivity;
import com.search.music.ui.editor.RingtoneEditActivity;
import com.search.music.ui.editor.RingtoneUtils;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.tageditor.DialogEditTagSong;
import com.search.music.ui.tageditor.EditCoverActivity;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.ui.theme.ThemeStyle;
import com.search.music.utils.UiUtils;
import com.search.music.utils.file.FileUtils;
import com.sound.music.mp3.musicplayer.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Popup menu of actions for one song. Each action first dismisses the popup, then acts. The anchor
 * view's tag must hold a Long; show casts it and reads it.
 */
public class SongMoreMenu {

    /**
     * Latest popup: show dismisses it before building a new one, and each listener closes it
     * before acting.
     */
    private PopupWindow popupWindow;

    private String title = "";

    /**
     * Runs the set-as-ringtone action for a song; it is built once per menu from the same context.
     */
    private final WriteSettingsHelper ringtoneHelper;
    private final Context context;

    public androidx.fragment.app.DialogFragment dialogFragment = null;
    /**
     * Hosts the tag-editor dialog opened by editTag; it is supplied by the constructor.
     */
    private androidx.fragment.app.FragmentManager fragmentManager;

    public SongMoreMenu(Context context, androidx.fragment.app.FragmentManager fragmentManager) {
        this.context = context;
        this.ringtoneHelper = new WriteSettingsHelper(context);
        this.fragmentManager = fragmentManager;
    }

    /**
     * Places the popup below the anchor when room above is short, otherwise above it, with the
     * matching arrow visible. It is focusable, so it takes key input. The context must be an
     * Activity, because the cast reads the screen height.
     */
    private void showPopup(View anchor, View popupView) {
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        UiUtils.setTouchModal(popupWindow, false);
        popupWindow.setFocusable(true);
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

        // Needs six items of room above the anchor. For example, with a 48 px item and a 40 px
        // anchor, anchors whose top is under 288 + 40 = 328 px get the popup below them.
        int threshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item)*6;
        int popupArrowHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        int gravity = Gravity.RIGHT;
        if (UiUtils.isRtl(context)) {
            gravity = Gravity.LEFT;
        }
        // Not enough room above the anchor: show the popup below it
        if (anchorRect.top < threshold + anchor.getHeight()) {
            ivPopupArrowDown.setVisibility(View.GONE);
            ivPopupArrowUp.setVisibility(View.VISIBLE);
            // Top gravity: the popup starts popupArrowHeight above the anchor's bottom edge, and x
            // is half the anchor width from the right edge, or from the left edge when
            // right-to-left.
            arrow = (anchorRect.bottom - popupArrowHeight);
            popupWindow.showAtLocation(anchor, Gravity.TOP | gravity, anchor.getWidth() / 2,
                    arrow);
        } else {
            ivPopupArrowDown.setVisibility(View.VISIBLE);
            ivPopupArrowUp.setVisibility(View.GONE);
            // Bottom gravity: y is counted up from the screen bottom, so the popup's bottom sits
            // at anchorRect.top + popupArrowHeight. For example, a 1920 px screen, top 1000 and a
            // 24 px arrow give y = 896.
            arrow = dm.heightPixels - anchorRect.top - popupArrowHeight;

            popupWindow.showAtLocation(anchor, Gravity.BOTTOM | gravity, anchor.getWidth() / 2,
                    arrow);
        }
    }

    /**
     * The listeners capture song, position and songs. Play uses the whole list and the index; the
     * other rows act on song alone. The tag cast below throws if the anchor's tag is null.
     */
    public void show(View anchor,final Song song, final int position, final ArrayList<Song> songs) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View popupView = layoutInflater.inflate(R.layout.popup_more_song, null);
        showPopup(anchor, popupView);
        // The theme is read once per show, so every row gets the same background resource.
        ThemeStyle style = ThemeManager.getInstance().getCurrentTheme();

        popupView.findViewById(R.id.container).setBackgroundResource(style.backgroundResId);
        ((TextView) popupView.findViewById(R.id.tv_edit_tag_hint))
                .setText(context.getString(R.string.song_name) + " " + context.getString(R.string.artist) + " ...");

        LinearLayout playLayout = popupView.findViewById(R.id.pw_song_play);
        playLayout.setBackgroundResource(style.backgroundResId);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.playQueue(songs, position, true);
            }
        });

        LinearLayout playNextLayout = popupView.findViewById(R.id.pw_song_play_next);
        playNextLayout.setBackgroundResource(style.backgroundResId);
        playNextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Matches by cursorId against the player's current song. Queueing the song that is
                // already current as next is refused with a toast.
                if (MusicPlayer.getCurrentSong().cursorId != song.cursorId) {
                    MusicPlayer.enqueueNext(song);
                } else {
                    UiUtils.showToast(context, R.string.msg_cannot_playnext_playing_song);
                }
            }
        });

        // Add to queue.
        LinearLayout queueLayout = popupView.findViewById(R.id.pw_add_song_to_queue);
        queueLayout.setBackgroundResource(style.backgroundResId);
        queueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.enqueueLast(song);
            }
        });

        // Make ringtone
        LinearLayout ringtoneLayout = popupView.findViewById(R.id.pw_make_ringtone);
        ringtoneLayout.setBackgroundResource(style.backgroundResId);
        ringtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Only supported file types open the editor, with the file path as the intent
                // data. From MainActivity the editor is started for a result with request code
                // 1234; from any other context it is started as a plain activity.
                if (RingtoneUtils.isSupportedFile(song.data)) {
                    Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(song.data));
                    intent.setClassName(context.getPackageName(),
                            RingtoneEditActivity.class.getName());
                    if (context instanceof MainActivity) {
                        ((MainActivity) context)
                                .startActivityForResult(intent, 1234);
                    } else {
                        context.startActivity(intent);
                    }
                } else {
                    UiUtils.showToast(context,
                            R.string.msg_not_support_edit_audio_file);
                }

            }
        });

        // Set as ringtone
        LinearLayout setRingtoneLayout = popupView.findViewById(R.id.pw_set_as_ringtone);
        setRingtoneLayout.setBackgroundResource(style.backgroundResId);
        setRingtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ringtoneHelper.applyWithPermission(song);
            }
        });


        // Share song
        LinearLayout shareLayout = popupView.findViewById(R.id.pw_share_song);
        shareLayout.setBackgroundResource(style.backgroundResId);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                UiUtils.shareSong(context, song);
            }
        });

        // Smart Share song
        LinearLayout smartShareLayout = popupView.findViewById(R.id.pw_smart_share_song);
        smartShareLayout.setBackgroundResource(style.backgroundResId);

        // Add song to playlist.
        LinearLayout addPlaylistLayout = popupView.findViewById(R.id.pw_song_add_playlist);
        addPlaylistLayout.setBackgroundResource(style.backgroundResId);
        // A tag above 0 is treated as a playlist id, and the row turns into remove-from-playlist
        // for that id. A tag of -789 gets the same remove row. Any other tag keeps
        // add-to-playlist. For example, tag 7 removes the song from playlist 7, while tag 0 or -3
        // opens the add screen.
        if ((long)anchor.getTag() > 0) {
            TextView textView = popupView.findViewById(R.id.tv_song_add_playlist);
            ImageButton imageButton = popupView.findViewById(R.id.ib_add_song_to_playlist);
            textView.setText(R.string.mi_remove_from_playlist);
            imageButton.setImageResource(R.drawable.ic_more_sub);
            addPlaylistLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // The tag is read again when tapped, so the id passed is whatever the anchor
                    // holds at that moment.
                    MusicPlayer.removeFromPlaylist(song, (long)anchor.getTag());
                }
            });
        } else if ((long)anchor.getTag() == -789) {
            TextView textView = popupView.findViewById(R.id.tv_song_add_playlist);
            ImageButton imageButton = popupView.findViewById(R.id.ib_add_song_to_playlist);
            textView.setText(R.string.mi_remove_from_playlist);
            imageButton.setImageResource(R.drawable.ic_more_sub);
            addPlaylistLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    MusicPlayer.removeFromPlaylist(song, (long)anchor.getTag());
                }
            });
        } else {
            addPlaylistLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent i = new Intent(context, com.search.music.ui.playlist.addsong.song.SongToPlaylistActivity.class);
                    i.putExtra("SONG_ID", song.getId());
                    // The add screen opens only when the database still holds a song with this id.
                    // Otherwise the tap just closes the popup.
                    if (DatabaseManager.getInstance().getGreenDAOHelper().getSong(song.getId()) != null) {
                        context.startActivity(i);
                    }
                }
            });
        }

        // Add to favorite
        LinearLayout favoriteLayout = popupView.findViewById(R.id.pw_song_add_favorite);
        favoriteLayout.setBackgroundResource(style.backgroundResId);
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.addToFavorites(song);
            }
        });

        // Change cover
        LinearLayout changeCoverLayout = popupView.findViewById(R.id.pw_song_changecover);
        changeCoverLayout.setBackgroundResource(style.backgroundResId);
        changeCoverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // A song id of -1 is skipped, and the cover editor opens only if the database
                // finds the song.
                if (song != null
                        && song.getId() != -1) {
                    Intent i = new Intent(context, EditCoverActivity.class);
                    i.putExtra("LONG_SONG_ID_KEY", song.getId());
                    if (DatabaseManager.getInstance().getGreenDAOHelper().getSong(song.getId()) != null) {
                        context.startActivity(i);
                    }
                }
            }
        });

        // Rename
        LinearLayout renameLayout = popupView.findViewById(R.id.pw_song_rename);
        renameLayout.setBackgroundResource(style.backgroundResId);
        renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Renaming is blocked only when this same song is playing right now; the current
                // song can be renamed while paused.
                if (MusicPlayer.isPlayingNow()
                        && MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                    UiUtils
                            .showToast(context, R.string.msg_song_playing_song_rename);
                } else {
                    MusicPlayer.showRenameDialog(context, song);
                }
            }
        });

        // Delete
        LinearLayout deleteLayout = popupView.findViewById(R.id.pw_song_delete);
        View deleteSpace = popupView.findViewById(R.id.spDeleteSong);
        deleteLayout.setBackgroundResource(style.backgroundResId);
        // Any negative tag hides delete and its spacer, -789 included. Tag 0 and positive ids keep
        // delete visible and wire it to confirmDelete.
        if ((Long)anchor.getTag() < 0) {
            deleteLayout.setVisibility(View.GONE);
            deleteSpace.setVisibility(View.GONE);
        } else {
            deleteLayout.setVisibility(View.VISIBLE);
            deleteSpace.setVisibility(View.VISIBLE);
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    confirmDelete(song);
                }
            });
        }

        // Edit tag
        LinearLayout editTagLayout = popupView.findViewById(R.id.pw_edit_tag);
        View editTagSpace = popupView.findViewById(R.id.spEditTag);
        // Edit tag is made visible for every song and every tag value.
        editTagLayout.setVisibility(View.VISIBLE);
        editTagSpace.setVisibility(View.VISIBLE);
        editTagLayout.setBackgroundResource(style.backgroundResId);
        editTagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                editTag(song);
            }
        });

        // Properties
        LinearLayout propertyLayout = popupView.findViewById(R.id.pw_song_properties);
        propertyLayout.setBackgroundResource(style.backgroundResId);
        propertyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showProperties(context, song);
            }
        });

        TextView tvProperty = popupView.findViewById(R.id.tv_properties);
        // The header shows the song title when a song was given.
        if (song != null) {
            tvProperty.setText(song.getTitle());
        }
    }

    /**
     * Fills the dialog from the song fields and from the file at song.data. Size, type and
     * modified date come from FileUtils, and File.length gives 0 when the file does not exist.
     */
    public static void showProperties(Context context, Song song) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.dialog_properties_song, null);

        TextView tvSong = dialogView.findViewById(R.id.tv_song_name);
        TextView tvAlbum = dialogView.findViewById(R.id.tv_album_name);
        TextView tvArtist = dialogView.findViewById(R.id.tv_artist_name);
        TextView tvFolder = dialogView.findViewById(R.id.tv_location);
        TextView tvFileSize = dialogView.findViewById(R.id.tv_file_size);
        TextView tvFileType = dialogView.findViewById(R.id.tv_file_type);
        TextView tvFileModif = dialogView.findViewById(R.id.tv_file_modified);


        tvSong.setText(song.title);
        tvAlbum.setText(song.albumName);
        tvArtist.setText(song.artistName);
        tvFolder.setText(song.data);
        tvFileSize.setText(FileUtils.formatSize(new File(song.data).length()));
        tvFileType.setText(FileUtils.getFileType(song.data));
        tvFileModif.setText(FileUtils.getLastModified(song.data, FileUtils.getDateFormat(context)));

        new MaterialDialog.Builder(context)
                .title(R.string.tt_file_properties)
                .customView(dialogView, true)
                .positiveText(R.string.ok)
                .show();
    }

    /**
     * Shows the tag editor as a dialog fragment, tagged EditSongTag, on the FragmentManager passed
     * to the constructor.
     */
    public void editTag(Song song) {
        DialogEditTagSong.newInstance(song).show(fragmentManager, "EditSongTag");
    }

    /**
     * A null song does nothing. The dialog body is the title and the path on two lines, and
     * deletion starts only from the positive button.
     */
    public void confirmDelete(final Song song) {
        if (song == null) {
            return;
        }
        String path = song.title + "\n" + song.getData();
        new MaterialDialog.Builder(context)
                .title(R.string.confirm_delete_song)
                .content(path)
                .negativeText(R.string.msg_cancel)
                .positiveText(R.string.mi_delete)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // When write access to the storage must be granted first, the delete is
                        // queued on a BaseActivity and runs after the grant; otherwise it runs now.
                        if (FileUtils.needsWriteAccess(context, song)) {
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context)
                                        .setResultHandler(new SongActionRunner(SongActionRunner.SongActionType.DELETE, song));
                                FileUtils.requestWriteAccess(context);
                            }
                        } else {
                            MusicPlayer.deleteSong(context, song);
                        }
                    }
                })

                .build()
                .show();
    }

}
