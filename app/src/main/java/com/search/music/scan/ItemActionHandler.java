/*
 * Turns a menu choice on an album, artist, playlist or folder into work: playback, queueing,
 * favourites, exclude, share, the add-to-playlist picker, rename or delete. handleAction is the
 * single entry point. Rename and delete first show a dialog. They then run at once through
 * renameItem or deleteItem, or, when FileUtils reports that write access is needed, store a
 * SongActionRunner holding the action and its arguments on the BaseActivity and request access.
 * Play-style actions resolve the item to a song list and pass it to applySongAction. Rename and
 * delete results come back on the main thread, where toasts and EventBus messages report what
 * changed.
 */
package com.search.music.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.cursor.AppPreferences;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Folder;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.pservices.MusicPlayer;
import com.search.music.pservices.loader.MostPlayedProvider;
import com.search.music.pservices.loader.RecentlyAddedProvider;
import com.search.music.ui.base.BaseActivity;
import com.search.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.search.music.utils.UiUtils;
import com.search.music.utils.file.FileOperationResult;
import com.search.music.utils.file.FileUtils;
import com.search.music.utils.file.SongFileHelper;
import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs menu actions on albums, artists, playlists and folders. Database and file work for album,
 * artist, rename, delete and favourites runs on the io scheduler, and results are handled on the
 * main thread. Subscriptions are never disposed, so work continues after the screen goes away.
 */
@SuppressLint("CheckResult")
public class ItemActionHandler {
    /**
     * Used for dialogs, toasts, activity starts and preference reads. The write-access deferral
     * and the delete wait message work only when this is a BaseActivity.
     */
    private final Context context;

    /**
     * Shared by showProgress and hideProgress. It is null whenever no rename progress dialog is
     * up, and rename is the only path that shows it.
     */
    MaterialDialog progressDialog;
    private final WriteSettingsHelper actionHelper;


    /**
     * The helper is built from the same context this handler uses for everything else.
     */
    public ItemActionHandler(Context context) {
        this.context = context;
        actionHelper = new WriteSettingsHelper(context);
    }


    /**
     * Delete and rename open a confirmation dialog for any object. Every other action is
     * dispatched by type, and objects of any other type are ignored.
     */
    public void handleAction(Object object, SongMenuAction action) {
        // Delete and rename are checked before the type dispatch, so all four model types share
        // one confirmation path, and a null object reaches showDeleteConfirm or showRenameDialog
        // rather than being dropped here.
        if (action == SongMenuAction.DELETE) {
            showDeleteConfirm(object);
            return;
        }
        if (action == SongMenuAction.RENAME) {
            showRenameDialog(object);
            return;
        }
        // For example, an Album with PLAY goes to handleAlbumAction, which loads its songs and
        // starts playback through applySongAction.
        if (object instanceof Album) {
            handleAlbumAction((Album) object, action);
        } else if (object instanceof Artist) {
            handleArtistAction((Artist) object, action);
        } else if (object instanceof Playlist) {
            handlePlaylistAction((Playlist) object, action);
        } else if (object instanceof Folder) {
            handleFolderAction((Folder) object, action);
        }
    }

    /**
     * Adding to a playlist opens the picker with the album name, without querying songs. Other
     * actions load the album's songs off the main thread, sorted by the user's song sort
     * preference.
     */
    private void handleAlbumAction(Album album, SongMenuAction action) {
        // The picker gets only the album name under the ALBUM_NAME key, so no database work
        // happens on this path.
        if (action == SongMenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("ALBUM_NAME", album.getAlbumName());
            context.startActivity(intent);
            return;
        }

        // The Observable is untyped, so the emitted list arrives as Object and is cast back to a
        // raw List. dispatchAlbumSongs then narrows it to List<Song>.
        Observable.create(emitter -> loadAlbumSongs(album, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> dispatchAlbumSongs(action, (List) songs), ItemActionHandler::logAlbumActionError);
    }

    @SuppressWarnings("unchecked")
    private void loadAlbumSongs(Album album, ObservableEmitter emitter) {
        // Any exception from the query goes to onError, so the subscriber routes it to
        // logAlbumActionError instead of the song dispatch.
        try {
            List<Song> songList = DatabaseManager.getInstance().getGreenDAOHelper()
                    .getSongListInAlbum(album.getAlbumName(), AppPreferences.getSongSortBy(context), AppPreferences.isSongSortAscending(context));
            // A null query result becomes an empty list, so PLAY shows the no-song toast instead
            // of failing.
            emitter.onNext(songList == null ? new ArrayList<>() : songList);
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    @SuppressWarnings("unchecked")
    private void dispatchAlbumSongs(SongMenuAction action, List songList) {
        // loadAlbumSongs replaces a null result with an empty list, so for emitted values this
        // check always passes.
        if (songList != null) {
            applySongAction((List<Song>) songList, action, "");
        }
    }

    /**
     * Failures are only logged. The user gets no message.
     */
    private static void logAlbumActionError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * This mirrors the album path: the picker receives the artist name, and other actions load
     * songs on the io scheduler.
     */
    private void handleArtistAction(Artist artist, SongMenuAction action) {
        // The picker gets the artist name under ARTIST_NAME, the key that differs from the album
        // path.
        if (action == SongMenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("ARTIST_NAME", artist.getArtistName());
            context.startActivity(intent);
            return;
        }

        // The sort preferences are read inside loadArtistSongs, so they are read on the io thread
        // when the query runs.
        Observable.create(emitter -> loadArtistSongs(artist, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> dispatchArtistSongs(action, (List) songs), ItemActionHandler::logArtistActionError);
    }

    @SuppressWarnings("unchecked")
    private void loadArtistSongs(Artist artist, ObservableEmitter emitter) {
        try {
            List<Song> songList = DatabaseManager.getInstance().getGreenDAOHelper()
                    .getSongListOfArtist(artist.getArtistName(), AppPreferences.getSongSortBy(context), AppPreferences.isSongSortAscending(context));
            emitter.onNext(songList == null ? new ArrayList<>() : songList);
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    @SuppressWarnings("unchecked")
    private void dispatchArtistSongs(SongMenuAction action, List songList) {
        if (songList != null) {
            applySongAction((List<Song>) songList, action, "");
        }
    }

    private static void logArtistActionError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * Unlike album and artist, playlist songs are queried on the calling thread.
     */
    private void handlePlaylistAction(Playlist playlist, SongMenuAction action) {
        // Playlists pass their numeric id under PLAYLIST_ID rather than a name, so the picker
        // works for the negative special ids as well.
        if (action == SongMenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("PLAYLIST_ID", playlist.getId());
            context.startActivity(intent);
        } else {
            playlist.resetSongList();
            List<Song> songList = null;
            //-1 is the auto-generated history playlist
            if (playlist.getId() == -1) {
                songList = DatabaseManager.getInstance().getGreenDAOHelper().getSongListInHistory(AppPreferences.getSongSortBy(context), AppPreferences.isSongSortAscending(context));
            } else if (playlist.getId() == -2) {
                // Ids -2 and -3 take songs from provider classes that receive only the context, so
                // the user's sort preference is not applied, unlike the history branch and the
                // stored-playlist branch.
                songList = MostPlayedProvider.getSongs(context);
            } else if (playlist.getId() == -3) {
                songList = RecentlyAddedProvider.getSongs(context);
            } else if (playlist.getSongList() != null) {
                // Ids other than -1, -2 and -3 are queried as stored playlists by id with the
                // user's sort, gated on the model's own list being non-null after resetSongList.
                songList = DatabaseManager.getInstance().getGreenDAOHelper().getSongListOfPlaylist(playlist.getId(), AppPreferences.getSongSortBy(context), AppPreferences.isSongSortAscending(context));
            }
            applySongAction(songList, action, playlist.getShowedPlaylistName());
        }
    }

    /**
     * The folder query runs on the calling thread. Nothing happens unless the folder model already
     * has a song list.
     */
    private void handleFolderAction(Folder folder, SongMenuAction action) {
        if (action == SongMenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("FOLDER_ID", folder.getId());
            context.startActivity(intent);
        } else {
            if (folder.getSongList() != null) {
                List<Song> songList = DatabaseManager.getInstance().getGreenDAOHelper().getSongListInFolder(folder.getId(), AppPreferences.getSongSortBy(context), AppPreferences.isSongSortAscending(context));
                applySongAction(songList, action, "");
            }
        }
    }

    //=======================================start rename ======================================================
    private void showRenameDialog(final Object object) {
        // An object of any other type leaves both strings empty, so the dialog opens with no title
        // and an empty field.
        String title = "";
        String inputName = "";
        if (object instanceof Album) {
            title = context.getString(R.string.lbl_rename_album);
            inputName = ((Album) object).getAlbumName();
        } else if (object instanceof Artist) {
            title = context.getString(R.string.lbl_rename_artist);
            inputName = ((Artist) object).getArtistName();
        } else if (object instanceof Playlist) {
            title = context.getString(R.string.rename_playlist);
            inputName = ((Playlist) object).getShowedPlaylistName();
        } else if (object instanceof Folder) {
            title = context.getString(R.string.lbl_rename_folder);
            inputName = ((Folder) object).getName();
        }
        // The trimmed input is compared case-sensitively against this value.
        final String originalName = inputName;
        // autoDismiss(false) keeps the dialog open after a button press, which lets an empty name
        // show a toast without closing. Each button therefore dismisses the dialog itself.
        // cancelable(false) blocks back and outside taps, so the keyboard is always hidden through
        // a button.
        new MaterialDialog.Builder(context)
                .title(title)
                .autoDismiss(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.lbl_name), inputName, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        //do nothing
                    }
                })
                .negativeText(R.string.msg_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The keyboard is hidden before dismissal, because the input view is gone
                        // afterwards.
                        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .positiveText(R.string.lbl_change)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // For example, "  Rock " becomes "Rock". If the original name was "Rock",
                        // the dialog just closes and nothing is written.
                        String input = dialog.getInputEditText().getText().toString().trim();
                        // The empty-name toast uses the playlist message for every type, and the
                        // dialog stays open for another try.
                        if (input.isEmpty()) {
                            UiUtils.showToast(context, R.string.msg_playlist_name_empty);
                        } else if (input.equals(originalName)) {
                            dialog.dismiss();
                        } else {
                            // When write access is needed, the runner stores RENAME, the object
                            // and the trimmed name on the activity before the request. If the
                            // context is not a BaseActivity, nothing is renamed, but the dialog
                            // still closes below.
                            if (FileUtils.needsWriteAccess(context, object)) {
                                if (context instanceof BaseActivity) {
                                    SongActionRunner songActionRunner = new SongActionRunner(SongActionRunner.SongActionType.RENAME, object, input);
                                    ((BaseActivity) context).setResultHandler(songActionRunner);
                                    FileUtils.requestWriteAccess(context);
                                }
                            } else renameItem(object, input);
                            // This runs on both the deferred and the immediate path, so the dialog
                            // closes as soon as the rename is started or parked.
                            UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                            dialog.dismiss();
                        }
                    }
                }).build().show();
    }

    @SuppressWarnings("unchecked")
    public void renameItem(final Object object, final String name) {
        // The duplicate-name check runs on the calling thread before the progress dialog appears.
        // A taken name only shows a toast and leaves the dialog's effects at that.
        if (object instanceof Playlist) {
            Playlist tmpPlaylist = DatabaseManager.getInstance().getGreenDAOHelper().getPlaylistByName(name);
            if (tmpPlaylist != null) {
                UiUtils.showToast(context, R.string.msg_playlist_name_exist);
                return;
            }
        }

        // Every outcome reaches onRenameFinished, which hides this dialog. The error handler maps
        // a thrown exception to false, so the progress dialog never stays up.
        showProgress();
        Observable.create(emitter -> performRename(object, name, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> onRenameFinished(object, (Boolean) success), throwable -> {
                    logRenameError(throwable);
                    onRenameFinished(object, false);
                });
    }

    @SuppressWarnings("unchecked")
    private void performRename(Object object, String name, ObservableEmitter emitter) {
        // Starting at true means an object of any other type is reported to the caller as a
        // successful rename.
        boolean isOk = true;
        if (object instanceof Album) {
            isOk = renameAlbum((Album) object, name);

        } else if (object instanceof Artist) {

            isOk = renameArtist((Artist) object, name);

        } else if (object instanceof Playlist) {

            Playlist playlist = (Playlist) object;
            // The caller's playlist object carries the new name even if the database update fails.
            playlist.setPlaylistName(name);
            // The playlist result is whatever updatePlayList returns, so a database refusal
            // becomes the failure toast.
            isOk = DatabaseManager.getInstance().getGreenDAOHelper().updatePlayList(playlist);

        } else if (object instanceof Folder) {
            isOk = renameFolder((Folder) object, name);
        }
        emitter.onNext(isOk);
        emitter.onComplete();
    }

    @SuppressWarnings("unchecked")
    private void onRenameFinished(Object object, Boolean isOk) {
        // Progress is hidden before any toast, whichever result arrived.
        hideProgress();
        if (isOk) {
            if (object instanceof Album) {
                UiUtils.showToast(context, R.string.msg_rename_album_ok);
                // Album and artist renames broadcast a change event so lists can reload. Playlist
                // and folder renames only show a toast.
                EventBus.getDefault().post(new MessageEvent(MusicEvent.ALBUM_CHANGED));
            } else if (object instanceof Artist) {
                UiUtils.showToast(context, R.string.msg_rename_artist_ok);
                EventBus.getDefault().post(new MessageEvent(MusicEvent.ARTIST_CHANGED));
            } else if (object instanceof Playlist) {
                UiUtils.showToast(context, R.string.msg_rename_playlist_success);
            } else if (object instanceof Folder) {
                UiUtils.showToast(context, R.string.msg_rename_folder_success);
            }
        } else {
            if (object instanceof Album) {
                UiUtils.showToast(context, R.string.msg_rename_album_failure);
            } else if (object instanceof Artist) {
                UiUtils.showToast(context, R.string.msg_rename_artist_failure);
            } else if (object instanceof Playlist) {
                UiUtils.showToast(context, R.string.msg_rename_playlist_failure);
            } else if (object instanceof Folder) {
                UiUtils.showToast(context, R.string.msg_rename_folder_failure);
            }
        }
    }

    private static void logRenameError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * Each song's album tag is written to its file. Only songs whose file update succeeded are
     * saved to the database. This always returns true, including for an empty or null album.
     */
    private boolean renameAlbum(Album audioAlbum, String name) {
        if (audioAlbum != null) {
            // The songs are fetched by the old album name, so this has to run before any database
            // update changes that name.
            final List<Song> songList = DatabaseManager.getInstance().getGreenDAOHelper().getSongListInAlbum(audioAlbum.getAlbumName(), SongSort.NAME, true);
            if (songList != null && !songList.isEmpty()) {

                final List<Song> songs = new ArrayList<>();
                for (Song song : songList) {
                    song.setAlbumName(name);
                    // The new name is set on every song before its file is written. Songs whose
                    // file write fails keep that name only in memory and are left out of the
                    // database update.
                    if (SongFileHelper.updateSongFile(context, song)) {
                        songs.add(song);
                    }
                }

                // A single batch update is made with only the songs whose files were written. An
                // empty batch is passed if every file write failed.
                DatabaseManager.getInstance().getGreenDAOHelper().updateSongs(songs);
            }
        }
        return true;
    }

    /**
     * Same as renameAlbum but for the artist tag. This also always returns true.
     */
    private boolean renameArtist(Artist audioArtist, String name) {
        if (audioArtist != null) {
            final List<Song> songList = DatabaseManager.getInstance().getGreenDAOHelper().getSongListOfArtist(audioArtist.getArtistName(), SongSort.NAME, true);
            if (songList != null && !songList.isEmpty()) {

                final List<Song> songs = new ArrayList<>();
                for (Song song : songList) {
                    song.setArtistName(name);
                    if (SongFileHelper.updateSongFile(context, song)) {
                        songs.add(song);
                    }
                }

                DatabaseManager.getInstance().getGreenDAOHelper().updateSongs(songs);
            }
        }
        return true;
    }

    /**
     * For example, a folder at /storage/Music/Old renamed to New gets the path
     * /storage/Music/New. A path without "/" yields just the new name. The folder model changes
     * only after the rename on disk succeeds.
     */
    private boolean renameFolder(Folder folder, String name) {
        if (folder != null) {
            // The new path is built before the rename on disk, so the same value can feed both the
            // folder model and every song path afterwards.
            String newPath = folder.getPath().substring(0, folder.getPath().lastIndexOf("/") + 1) + name;

            // renameFile receives the new bare name and the old full path, not the computed
            // newPath.
            FileOperationResult result = FileUtils.renameFile(context, name, folder.getPath());
            if (result.isSuccess()) {
                folder.setName(name);
                folder.setPath(newPath);
                List<Song> songList = folder.getSongList();
                if (songList != null && !songList.isEmpty()) {
                    for (Song song : songList) {
                        // Each song path is rebuilt from the new folder path plus the song's own
                        // file name.
                        song.setData(newPath + File.separator + song.getNameFile());
                        // The per-song file update result is not checked. Each song is saved below
                        // whether or not its write succeeded.
                        SongFileHelper.updateSongFile(context, song);
                    }
                    // The database and the player are updated only when the folder model holds
                    // songs.
                    DatabaseManager.getInstance().getGreenDAOHelper().updateFolder(folder);
                    DatabaseManager.getInstance().getGreenDAOHelper().updateSongs(songList);
                    // The player's playlist is replaced with this folder's updated song list, so
                    // its entries point at the new paths.
                    MusicPlayer.setPlaylist(songList);
                }
            }
            // Only the disk rename decides the result. The database updates above do not affect
            // it.
            return result.isSuccess();
        }
        // A null folder yields false, which shows the folder rename failure toast.
        return false;
    }

    //=======================================start delete =====================================================

    private void showDeleteConfirm(final Object object) {
        // Nothing is shown for null, so a null item in handleAction with DELETE does nothing.
        if (object == null) {
            return;
        }
        String title = "";
        String content = "";
        if (object instanceof Album) {
            title = context.getString(R.string.confirm_delete_album);
            Album audioAlbum = (Album) object;
            // For example, an album with 12 tracks shows its name, a line break, then the tracks
            // label followed by " 12".
            content = audioAlbum.getAlbumName() + "\n" + context.getString(R.string.lbl_no_of_tracks) + " " + audioAlbum.getNoOfTracks();
        } else if (object instanceof Artist) {
            title = context.getString(R.string.confirm_delete_artist);
            Artist audioArtist = (Artist) object;
            content = audioArtist.getArtistName() + "\n" + context.getString(R.string.lbl_no_of_tracks) + " " + audioArtist.getNoOfTracks();
        } else if (object instanceof Playlist) {
            title = context.getString(R.string.confirm_delete_playlist);
            Playlist playlist = (Playlist) object;
            content = playlist.getPlaylistName() + "\n" + context.getString(R.string.lbl_no_of_tracks) + " " + playlist.getNoOfTracks();
        } else if (object instanceof Folder) {
            title = context.getString(R.string.confirm_delete_folder);
            Folder folder = (Folder) object;
            // Folders count their in-memory song list, 0 when it is null, while the other types
            // use their stored track count.
            int size = folder.getSongList() == null ? 0 : folder.getSongList().size();
            content = folder.getName() + "\n" + folder.getPath() + "\n" + context.getString(R.string.lbl_no_of_tracks) + " " + size;
        }
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .negativeText(R.string.msg_cancel)
                .positiveText(R.string.mi_delete)
                .onPositive((dialog, which) -> {
                    // This follows the rename pattern, but the runner stores only DELETE and the
                    // object. Without a BaseActivity context, nothing happens on confirm.
                    if (FileUtils.needsWriteAccess(context, object)) {
                        if (context instanceof BaseActivity) {
                            SongActionRunner songActionRunner = new SongActionRunner(SongActionRunner.SongActionType.DELETE, object);
                            ((BaseActivity) context).setResultHandler(songActionRunner);
                            FileUtils.requestWriteAccess(context);
                        }
                    } else deleteItem(object);
                }).build().show();
    }


    /**
     * The wait message appears only for a BaseActivity context and is dismissed in
     * onDeleteFinished.
     */
    public void deleteItem(Object object) {
        // This shares its condition with onDeleteFinished, so the message is dismissed only when
        // it was shown.
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).showMessage(context.getString(R.string.lbl_please_wait));
        }

        // Delete results and errors both reach onDeleteFinished, so the wait message is always
        // dismissed.
        Observable.create(emitter -> performDelete(object, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> onDeleteFinished(object, (Boolean) success), throwable -> {
                    logDeleteError(throwable);
                    onDeleteFinished(object, false);
                });
    }

    @SuppressWarnings("unchecked")
    private void performDelete(Object object, ObservableEmitter emitter) {
        // As in performRename, an object of any other type is reported as deleted.
        boolean isOk = true;
        if (object instanceof Album) {
            Album audioAlbum = (Album) object;
            // Albums and artists are deleted by name, so this acts on whatever the helper matches
            // for that name.
            isOk = DatabaseManager.getInstance().getGreenDAOHelper().deleteAlbum(audioAlbum.getAlbumName());
        } else if (object instanceof Artist) {
            Artist audioArtist = (Artist) object;
            isOk = DatabaseManager.getInstance().getGreenDAOHelper().deleteArtist(audioArtist.getArtistName());
        } else if (object instanceof Playlist) {
            Playlist playlist = (Playlist) object;
            isOk = DatabaseManager.getInstance().getGreenDAOHelper().deletePlayList(playlist);
        } else if (object instanceof Folder) {
            Folder folder = (Folder) object;
            // The folder's database row is removed only after the files are deleted. A failed file
            // delete leaves the database unchanged and reports failure.
            FileOperationResult result = new FileUtils().deleteFile(context, new File(folder.getPath()));
            if (result.isSuccess()) {
                DatabaseManager.getInstance().getGreenDAOHelper().deleteFolder(folder);
            }
            isOk = result.isSuccess();
        }
        emitter.onNext(isOk);
        emitter.onComplete();
    }

    private void onDeleteFinished(Object object, Boolean isOk) {
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).dismissMessage();
        }

        if (isOk) {
            if (object instanceof Album) {
                UiUtils.showToast(context, R.string.msg_delete_album_ok);
                EventBus.getDefault().post(new MessageEvent(MusicEvent.ALBUM_DELETED));
            } else if (object instanceof Artist) {
                UiUtils.showToast(context, R.string.msg_delete_artist_ok);
                // The artist deletion event carries the deleted object as its data. A separate
                // list-changed event follows, so two events go out for one artist.
                MessageEvent deleted = new MessageEvent(MusicEvent.ARTIST_DELETED);
                deleted.setData(object);
                EventBus.getDefault().post(deleted);
                EventBus.getDefault().post(new MessageEvent(MusicEvent.ARTIST_LIST_CHANGED));
            } else if (object instanceof Playlist) {
                UiUtils.showToast(context, R.string.msg_delete_playlist_ok);
            } else if (object instanceof Folder) {
                UiUtils.showToast(context, R.string.msg_delete_folder_success);
            }
        } else {
            if (object instanceof Album) {
                UiUtils.showToast(context, R.string.msg_delete_album_failed);
            } else if (object instanceof Artist) {
                UiUtils.showToast(context, R.string.msg_delete_artist_failed);
            } else if (object instanceof Playlist) {
                UiUtils.showToast(context, R.string.msg_delete_playlist_failed);
            } else if (object instanceof Folder) {
                UiUtils.showToast(context, R.string.msg_delete_folder_failed);
            }
        }
    }

    private static void logDeleteError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }


    //=======================================start Song Menu =====================================================

    private void applySongAction(final List<Song> list, SongMenuAction action, String playlistName) {
        Song song = null;
        if (!list.isEmpty()) {
            song = list.get(0);
        }

        // Only PLAY checks for an empty list. The other actions pass an empty list straight to the
        // player, exclude or share calls.
        if (action == SongMenuAction.PLAY) {
            if (list.isEmpty()) {
                UiUtils.showToast(context, R.string.s_no_song_to_play);
            } else {
                // This starts from the first song, index 0.
                MusicPlayer.playQueue(list, 0, true);
            }
        } else if (action == SongMenuAction.PLAY_NEXT) {
            // PLAY_NEXT inserts the whole list after the current track, while ADD_TO_QUEUE appends
            // it to the end.
            MusicPlayer.enqueueAllNext(list);
        } else if (action == SongMenuAction.ADD_TO_QUEUE) {
            MusicPlayer.enqueueAllLast(list);
        } else if (action == SongMenuAction.SHUFFLE_ALL) {
            MusicPlayer.playShuffled(list, true);
        } else if (action == SongMenuAction.ADD_TO_FAVORITES) {
            // Favourites is the only action here that leaves the calling thread. The rest run
            // where applySongAction was called, which is the main thread for album and artist
            // songs.
            addToFavorites(list);
        } else if (action == SongMenuAction.EXCLUDE) {
            // The false argument is passed through to the helper as-is, and no result or event is
            // reported from here.
            DatabaseManager.getInstance().getGreenDAOHelper().excludeSongs(list, false);
        } else if (action == SongMenuAction.SHARE) {
            UiUtils.shareSongs(context, list);
        }
    }

    private void addToFavorites(List list) {
        Observable.create(emitter -> saveToFavorites(list, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> onAddedToFavorites((Boolean) success), ItemActionHandler::logFavoritesError);
    }

    @SuppressWarnings("unchecked")
    private static void saveToFavorites(List list, ObservableEmitter emitter) {
        try {
            // If no favourites playlist exists yet, it is created and then read back, so later
            // steps can use its id.
            Playlist favorites = DatabaseManager.getInstance().getGreenDAOHelper().getFavoritesPlaylist();
            if (favorites == null) {
                DatabaseManager.getInstance().getGreenDAOHelper().saveFavoritesPlaylist();
                favorites = DatabaseManager.getInstance().getGreenDAOHelper().getFavoritesPlaylist();
            }
            if (list != null && !list.isEmpty()) {
                for (Song song : (List<Song>) list) {
                    // Songs already in favourites are skipped. For example, adding three songs
                    // where one is already present saves two joins.
                    if (!DatabaseManager.getInstance().getGreenDAOHelper().isExistSongInPlayList(song.getId(), favorites.getId())) {
                        JoinSongWithPlayList join = new JoinSongWithPlayList();
                        join.setPlaylistId(favorites.getId());
                        join.setSongId(song.getId());
                        DatabaseManager.getInstance().getGreenDAOHelper().saveJoin(join);
                    }
                }
                // The change event is posted only when at least one song was passed in.
                MessageEvent messageEvent = new MessageEvent(MusicEvent.PLAYLIST_CHANGED);
                messageEvent.setPlaylistId(favorites.getId());
                EventBus.getDefault().post(messageEvent);
            }

            // true is emitted even for an empty list, so the success toast still shows.
            emitter.onNext(true);

        } catch (Exception e) {
            // The trace is printed as well as passed to onError, so logFavoritesError also logs
            // the message.
            e.printStackTrace();
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    @SuppressWarnings("unused")
    private void onAddedToFavorites(Boolean success) {

        // The emitted value is ignored. Only the success path reaches this method.
        UiUtils.showToast(context, R.string.msg_add_song_to_playlist_ok);

    }

    private static void logFavoritesError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    //=======================================start progress dialog ===============================================

    private void showProgress() {
        // A new dialog is built only when none is showing, so repeated calls while it is up do not
        // stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new MaterialDialog.Builder(context)
                    .content(R.string.lbl_please_wait)
                    .widgetColor(ContextCompat.getColor(context, R.color.green_common))
                    .progress(true, 100)
                    .build();
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Dismissing a dialog that is not showing is skipped. The field is cleared only on an
        // actual dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the field makes the next showProgress build a fresh dialog.
            progressDialog = null;
        }
    }

}
