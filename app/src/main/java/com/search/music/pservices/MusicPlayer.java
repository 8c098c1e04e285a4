/*
 * A static facade over one shared MusicService reference, forwarding playback, queue, shuffle and
 * repeat requests to it and returning neutral values (empty lists, -1, 0, false or
 * Song.EMPTY_SONG) while no service is connected. Binding starts the service and then binds to it.
 * ConnectionWrapper stores the service in the static field on connect and unbinds right away, so
 * the field is cleared only by onServiceDisconnected, release or a recreate. Queue helpers reuse
 * the current queue when it matches by cursor id and otherwise reset and reopen it. The enqueue
 * helpers remove songs before reinserting them. File actions (delete, rename, favorites) combine
 * file helpers, the GreenDAO database and toasts.
 */
package com.search.music.pservices;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.InputType;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.scan.SongActionRunner;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.ui.audiobook.AudioBookUtils;
import com.search.music.ui.base.BaseActivity;
import com.search.music.ui.settings.AlphabetSettings;
import com.search.music.utils.UiUtils;
import com.search.music.utils.file.FileUtils;
import com.search.music.utils.file.SongFileHelper;
import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.WeakHashMap;

public class MusicPlayer {
    public static final String TAG = "MusicPlayer";

    /**
     * Set by ConnectionWrapper and cleared on disconnect, release or recreate; each forwarding
     * method null-checks it, so calls made before a connection arrives are silently ignored or
     * return defaults.
     */
    public static MusicService service;
    private static final WeakHashMap<Context, ConnectionWrapper> connections = new WeakHashMap<>();
    /**
     * One-shot flag read by playQueue: when false, the next playQueue skips resetQueue and sets it
     * back to true. playShuffled clears it before delegating so that reopen does not call
     * clearQueue and resetState.
     */
    public static boolean resetQueueOnPlay = true;

    /**
     * Picks the context to start and bind on: an Activity is replaced by its parent when it has
     * one, and any other context is wrapped directly. On API 26 and later startForegroundService
     * is used, which obliges the service to call startForeground shortly after. The same wrapper
     * is returned so the caller binds on the context that started the service.
     */
    private static ContextWrapper startMusicService(Context context) {
        ContextWrapper contextWrapper;
        if (!(context instanceof Activity)) {
            contextWrapper = new ContextWrapper(context);

            if (Build.VERSION.SDK_INT >= 26) {
                contextWrapper.startForegroundService(new Intent(contextWrapper, MusicService.class));
            } else {
                contextWrapper.startService(new Intent(contextWrapper, MusicService.class));
            }
        } else {
            Activity activity = (Activity) context;
            // getParent is null for an activity that is not embedded, so the activity itself is
            // used then.
            Activity parent = activity.getParent();
            if (parent == null) {
                parent = activity;
            }

            contextWrapper = new ContextWrapper(parent);

            if (Build.VERSION.SDK_INT >= 26) {
                contextWrapper.startForegroundService(new Intent(contextWrapper, MusicService.class));
            } else {
                contextWrapper.startService(new Intent(contextWrapper, MusicService.class));
            }
        }


        return contextWrapper;
    }

    /**
     * Binds only when no service is held or the held one reports needsRecreate. A BoundContext is
     * returned only when bindService accepts the request. When the service is already usable, the
     * callback is posted with null name and binder and the method returns null, so callers must
     * read MusicPlayer.service rather than the binder. new Handler() needs a Looper on the calling
     * thread.
     */
    public static MusicPlayer.BoundContext bindMusicService(Context contextWrapper, ServiceConnection callback) {

        if (!(MusicPlayer.service != null && !MusicPlayer.service.needsRecreate())) {
            Log.d("MusicPlayer", "service is not exist. create service");
            // Dropped before rebinding so forwarding calls stop reaching a service that asked to
            // be recreated.
            MusicPlayer.service = null;
            ContextWrapper wrapper = startMusicService(contextWrapper);
            MusicPlayer.ConnectionWrapper connectionWrapper = new MusicPlayer.ConnectionWrapper(callback, wrapper);
            Intent service = (new Intent()).setClass(wrapper, MusicService.class);
            if (wrapper.bindService(service, connectionWrapper, Context.BIND_AUTO_CREATE)) {
                Log.d("MusicPlayer", "call bindService return true");

                return new MusicPlayer.BoundContext(wrapper);
            }
        } else if (callback != null) {
            (new Handler()).post(() -> notifyConnected(callback));
        }

        return null;
    }

    /**
     * Fakes a connection event; both arguments are null.
     */
    private static void notifyConnected(ServiceConnection callback) {
        callback.onServiceConnected(null, null);
    }

    /**
     * Does nothing, and never calls the listener, unless the current service reports
     * needsRecreate. It parks the old instance in MusicService.previousInstance, clears the shared
     * field and notifies the listener. The rebind is then posted so it runs after the current
     * message has finished.
     */
    public static void recreateService(Context contextWrapper, RecreateListener callback) {
        if (MusicPlayer.service != null && MusicPlayer.service.needsRecreate()) {
            Log.d("MusicPlayer", "recreate service");
            MusicService.previousInstance = MusicPlayer.service;
            MusicPlayer.service = null;
            if (callback != null) {
                callback.onServiceRecreate();
            }


            (new Handler()).post(() -> {
                bindRecreatedService(contextWrapper, callback);
            });

        }
    }

    /**
     * Same start-and-bind sequence as bindMusicService, but the bindService result is ignored. The
     * listener later receives onServiceConnected through ConnectionWrapper.
     */
    private static void bindRecreatedService(Context contextWrapper, RecreateListener callback) {
        contextWrapper = startMusicService(contextWrapper);
        // A RecreateListener can serve as the connection because the interface extends
        // ServiceConnection.
        ConnectionWrapper connectionWrapper = new MusicPlayer.ConnectionWrapper(callback, contextWrapper);
        Intent service = (new Intent()).setClass(contextWrapper, MusicService.class);
        contextWrapper.bindService(service, connectionWrapper, Context.BIND_AUTO_CREATE);
    }


    /**
     * Forwards to updateSongs; renameSong calls it with a one-element list holding the renamed
     * song.
     */
    public static void setPlaylist(List<Song> songList) {
        if (service != null)
            service.updateSongs(songList);
    }

    public static void playAt(int position) {
        if (service != null) {
            service.playSongAt(position);
        }
    }

    public static void selectPosition(int position) {
        if (service != null) {
            service.selectPosition(position);
        }
    }

    public static void stop() {
        if (service != null) {
            service.stop();
        }
    }

    public static void pause() {
        if (service != null) {
            service.pause(true);
        }
    }

    /**
     * Matches the song against the queue by file path (getData) and plays the first hit. If the
     * song is not queued, nothing plays, although the playback state has already been saved.
     */
    public static void playSong(Song song) {
        if (service != null && service.getQueue() != null) {
            service.savePlaybackState();
            for (int i = 0; i < service.getQueue().size(); i++) {
                if (service.getQueue().get(i).getData().equals(song.getData())) {
                    playAt(i);
                    break;
                }
            }
        }
    }

    public static void playNext() {
        if (service != null) {
            service.playNext(true);
        }
    }

    /**
     * True for position 0 or a negative value such as -1; false when no service is held.
     */
    public static boolean isFirstTrack() {
        return service != null ? service.getPosition() < 1 : false;
    }

    public static boolean isPlayingNow() {
        if (service != null) {
            return service.isPlaying();
        }
        return false;
    }

    public static boolean isServicePlaying() {
        if (service != null) {
            return service.isActive();
        }

        return false;
    }

    public static void resumePlayback() {
        if (service != null) {
            service.play();
        }
    }

    /**
     * Saves the state and then tries to reuse the current queue. Only when the lists differ does
     * it clear the queue, unless the one-shot flag was lowered, and call openQueue. Without a
     * service the reopen branch is skipped.
     */
    public static void playQueue(List<Song> queue, int startPosition, boolean startPlaying) {
        if (service != null) {
            service.savePlaybackState();
        }

        if (!tryPlayWithinQueue(queue, startPosition, startPlaying) && service != null) {
            if (resetQueueOnPlay) {
                resetQueue();
            } else {
                // Consumes the one-shot flag so the next ordinary call resets the queue again.
                resetQueueOnPlay = true;
            }

            service.openQueue(queue, startPosition, startPlaying);
        }
    }

    /**
     * Stores the current progress against the song's cursorId, only for audio book songs. The
     * identity check against EMPTY_SONG excludes the placeholder returned when nothing is loaded.
     */
    public static void saveAudioBookPosition() {
        if (service != null) {
            Song song = service.getCurrentSong();
            if (song != null && song != Song.EMPTY_SONG && AudioBookUtils.isAudioBookSong(song)) {
                DatabaseManager.getInstance().getGreenDAOHelper().updateSongInAudioBookPosition(song.cursorId, service.getSongProgressMillis());
            }
        }
    }

    /**
     * The start index is uniform over [0, size), so 10 songs give 0 to 9; an empty list keeps 0.
     * Shuffle mode is set first so tryPlayWithinQueue compares against the unshuffled original
     * queue. When the queue is reused, or no service is held, playQueue is not called to consume
     * the lowered flag, so the else branch restores it.
     */
    public static void playShuffled(List<Song> songlist, boolean startPlaying) {
        int startPosition = 0;
        if (!songlist.isEmpty()) {
            startPosition = new Random().nextInt(songlist.size());
        }
        setShuffleMode(MusicService.SHUFFLE_MODE_SHUFFLE);

        MusicPlayer.resetQueueOnPlay = false;
        if (!tryPlayWithinQueue(songlist, startPosition, startPlaying) && service != null)
            MusicPlayer.playQueue(songlist, startPosition, startPlaying);
        else MusicPlayer.resetQueueOnPlay = true;

    }

    // Reuses the current queue when it holds the same songs, only moving to the requested position
    private static boolean tryPlayWithinQueue(List<Song> queue, int startPosition, boolean startPlaying) {
        boolean containsSameQueue = true;
        // In shuffle mode the live queue is reordered, so the original order is compared instead,
        // and a list passed in unshuffled order still matches.
        List<Song> currentQueue = MusicPlayer.getQueue();
        if (MusicPlayer.getShuffleState() == MusicService.SHUFFLE_MODE_SHUFFLE) {
            currentQueue = MusicPlayer.getOriginalQueue();
        }

        // Queues match only with equal length and the same cursor id at every index. For example,
        // current ids [5,7,9] against requested [5,9,7] fail at index 1.
        if (currentQueue.size() == queue.size()) {
            for (int i = 0; i < currentQueue.size(); i++) {
                if (currentQueue.get(i).getCursorId() != queue.get(i).getCursorId()) {
                    containsSameQueue = false;
                    break;
                }
            }


            if (containsSameQueue) {
                // The requested index refers to the unshuffled list, so that song's cursor id is
                // looked up in the shuffled queue. Requested index 2 (id 9) in shuffled [9,5,7]
                // becomes 0. If the id is not found, index 0 is used.
                if (getShuffleState() == MusicService.SHUFFLE_MODE_SHUFFLE) {
                    int startPositionShuffled = 0;
                    for (int i = 0; i < MusicPlayer.getQueue().size(); i++) {
                        if (MusicPlayer.getQueue().get(i).getCursorId() == queue.get(startPosition).getCursorId()) {
                            startPositionShuffled = i;
                            break;
                        }
                    }

                    if (startPlaying)
                        playAt(startPositionShuffled);
                    else {
                        selectPosition(startPositionShuffled);
                    }

                } else {
                    if (startPlaying)
                        playAt(startPosition);
                    else {
                        selectPosition(startPosition);
                    }
                }

                // True tells playQueue and playShuffled that the existing queue was reused and
                // must not be reopened.
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns the EMPTY_SONG placeholder rather than null, so callers can read cursorId or compare
     * by identity without null checks.
     */
    public static Song getCurrentSong() {
        if (service != null) {
            return service.getCurrentSong();
        }

        return Song.EMPTY_SONG;
    }

    public static int getCurrentPosition() {
        if (service != null) {
            return service.getPosition();
        }

        return -1;
    }

    /**
     * The fresh list is unrelated to any queue, so changing it has no effect on playback.
     */
    public static List<Song> getQueue() {
        if (service != null) {
            return service.getQueue();
        }

        return new ArrayList<>();
    }

    public static List<Song> getOriginalQueue() {
        if (service != null) {
            return service.getOriginalQueue();
        }

        return new ArrayList<>();
    }

    public static int getPlaybackMode() {
        if (service != null) {
            return service.getPlaybackMode();
        }


        return -1;
    }

    public static int getAudioSessionId() {
        if (service != null) {
            return service.getAudioSessionId();
        }

        return -1;
    }

    /**
     * Notifies the service of the queue change after removing; returns removeTrack's result, or -1
     * without a service.
     */
    public static int removeAtIndex(int index) {
        if (service != null) {
            int deletedItem = service.removeTrack(index);
            service.notifyQueueChanged();
            return deletedItem;
        }

        return -1;
    }


    public static int getProgress() {
        if (service != null) {
            return service.getProgress();
        }
        return 0;
    }

    public static int getShuffleState() {
        if (service != null) {
            return service.getShuffleMode();
        }

        return 0;
    }

    /**
     * The boolean reports only whether a service was held, not whether moving back had any effect.
     */
    public static boolean previous() {
        if (service != null) {
            service.previous();

            return true;
        }

        return false;
    }

    public static boolean toggleRepeat() {
        if (service != null) {
            service.toggleRepeat();

            return true;
        }

        return false;
    }

    public static void resetQueue() {
        if (service != null) {
            service.clearQueue();
            service.resetState();
        }
    }

    public static boolean setShuffleMode(int mode) {

        DebugLog.loge("shuffleMode: " + mode);
        if (service != null) {
            service.setShuffleMode(mode);

            return true;
        }

        return false;
    }

    /**
     * With a non-empty queue, the song is removed from its old place and inserted right after the
     * current position, so it appears once. Re-adding the playing song (same cursorId) changes
     * nothing but still shows the toast. With an empty queue, a one-song queue is opened without
     * starting playback.
     */
    public static boolean enqueueNext(Song song) {
        if (service != null) {
            if (getQueue().size() > 0) {
                if (getCurrentSong().cursorId != song.cursorId) {

                    service.removeSong(song);/* clear song in other queue */
                    // Read after removeSong so the insert index reflects the queue after removal.
                    int newPosition = getCurrentPosition() + 1;
                    service.addSong(newPosition, song);
                }
            } else {

                List<Song> songList = new ArrayList<>();
                songList.add(song);
                playQueue(songList, 0, false);
            }

            UiUtils.showToast(MusicPlayer.service, R.string.add_next_pl_toast);

            return true;
        }

        return false;
    }

    /**
     * Changes the caller's list: the current song is dropped, and the rest are removed from the
     * queue and reinserted after the current position. The insert goes at the current position
     * itself when the current song is the EMPTY_SONG placeholder. An empty queue is simply opened
     * without playing. The toast counts the list after the current song was dropped.
     */
    public static boolean enqueueAllNext(List<Song> songList) {
        if (service != null) {
            if (getQueue().size() > 0) {
                songList.remove(getCurrentSong());
                service.removeSongs(songList);/* clear song in other queue */
                int newPosition = getCurrentPosition() + ((getCurrentSong() == Song.EMPTY_SONG) ? 0 : 1);
                service.addSongs(newPosition, songList);
            } else {
                playQueue(songList, 0, false);
            }

            // A count message such as added + " 3 " + added_x_titles_to_playing_queue, with
            // strings resolved through AlphabetSettings.updateLocale; a single song gets the
            // one-title message instead.
            String countMessage = AlphabetSettings.updateLocale(MusicPlayer.service).getString(R.string.added)
                    + " " + songList.size() + " " + AlphabetSettings.updateLocale(MusicPlayer.service).getString(R.string.added_x_titles_to_playing_queue);
            String msg = songList.size() == 1 ? AlphabetSettings.updateLocale(MusicPlayer.service).getString(R.string.added_title_to_playing_queue) : countMessage;

            UiUtils.showToast(MusicPlayer.service, msg);

            return true;
        }

        return false;
    }


    /**
     * The playing-song check runs before the service check; with no service getCurrentSong returns
     * EMPTY_SONG, so the comparison is against the placeholder's cursorId. Otherwise the song is
     * moved to the end of the queue, or a one-song queue is opened.
     */
    public static boolean enqueueLast(Song song) {
        if (song.cursorId == getCurrentSong().cursorId) {

            UiUtils.showToast(MusicPlayer.service, R.string.msg_cannot_enqueue_the_playing_song);
            return false;
        }
        if (service != null) {
            if (getQueue().size() > 0) {
                service.removeSong(song);/* clear song in other queue */
                service.addSong(song);
            } else {
                List<Song> songList = new ArrayList<>();
                songList.add(song);
                playQueue(songList, 0, false);
            }


            UiUtils.showToast(MusicPlayer.service, R.string.added_title_to_playing_queue);

            return true;
        }

        return false;
    }

    /**
     * Drops the current song from the caller's list and returns false when nothing remains or no
     * service is held. Otherwise the songs are moved to the end of the queue, or opened as a new
     * queue when it is empty.
     */
    public static boolean enqueueAllLast(List<Song> songList) {
        if (songList.contains(getCurrentSong())) {
            songList.remove(getCurrentSong());
        }
        if (songList.size() > 0 && service != null) {
            if (getQueue().size() > 0) {
                service.removeSongs(songList);/* clear song in other queue */
                service.addSongs(songList);
            } else {
                playQueue(songList, 0, false);
            }


            String countMessage = AlphabetSettings.updateLocale(MusicPlayer.service).getString(R.string.added) + " " + songList.size() + " " + AlphabetSettings.updateLocale(MusicPlayer.service).getString(R.string.added_x_titles_to_playing_queue);
            String msg = songList.size() == 1 ? AlphabetSettings.updateLocale(MusicPlayer.service).getString(R.string.added_title_to_playing_queue) : countMessage;

            UiUtils.showToast(MusicPlayer.service, msg);

            return true;
        }

        return false;
    }

    /**
     * The follow-up play call runs after every removal, including when playback was paused before.
     */
    public static boolean removeSong(Song song) {
        if (service != null) {
            service.removeSong(song);
            service.play();

            return true;
        }

        return false;
    }

    public static boolean stopPlayer() {
        if (service != null) {
            service.stopPlayer();

            return true;
        }
        return false;
    }

    public static int getPlayerState() {
        if (service != null) {
            return service.getPlayerState();
        }
        return -1;
    }


    /**
     * Takes the song out of the queue first. The database row is deleted only when the file
     * deletion succeeded, so a failed deletion leaves the record in place.
     */
    public static void deleteSong(final Context context, Song song) {
        removeSong(song);
        if (SongFileHelper.deleteSongFile(context, song.getData())) {
            DatabaseManager.getInstance().getGreenDAOHelper().deleteSong(song);
            UiUtils.showToast(context, R.string.msg_delete_song_ok);
        } else {
            UiUtils.showToast(context, R.string.msg_delete_song_failed);
        }
    }

    /**
     * Creates the favorites playlist on first use, then re-reads it to get its id. Links use the
     * database id (getId), not cursorId, and a duplicate link is refused with a toast.
     */
    public static void addToFavorites(Song song) {
        if (song == null) return;

        Playlist playlist = DatabaseManager.getInstance().getGreenDAOHelper().getFavoritesPlaylist();
        if (playlist == null) {
            DatabaseManager.getInstance().getGreenDAOHelper().saveFavoritesPlaylist();
            playlist = DatabaseManager.getInstance().getGreenDAOHelper().getFavoritesPlaylist();
        }

        if (!DatabaseManager.getInstance().getGreenDAOHelper().isExistSongInPlayList(song.getId(), playlist.getId())) {
            JoinSongWithPlayList joinSongWithPlayList = new JoinSongWithPlayList();
            joinSongWithPlayList.setPlaylistId(playlist.getId());
            joinSongWithPlayList.setSongId(song.getId());
            DatabaseManager.getInstance().getGreenDAOHelper().saveJoin(joinSongWithPlayList);

            UiUtils.showToast(MusicPlayer.service, R.string.msg_added_song_to_favorite);
        } else {
            UiUtils.showToast(MusicPlayer.service, R.string.msg_song_exist_in_playlist);
        }
    }

    /**
     * Audio book entries are removed by cursor id; other playlists by song id and playlist id. The
     * toast is shown in both cases.
     */
    public static void removeFromPlaylist(Song song, long playlistId) {
        if (song == null) return;

        // -789 identifies the audio book list
        if (playlistId == -789L) {
            DatabaseManager.getInstance().getGreenDAOHelper().removeSongInAudioBook(song.getCursorId());
        } else {
            DatabaseManager.getInstance().getGreenDAOHelper().removeSongOutPlaylist(song.getId(), playlistId);
        }

        UiUtils.showToast(MusicPlayer.service, R.string.msg_remove_song_from_playlist);
    }


    /*-----------------------------------------------------------------------------ChangeNameSong-----------------------------------------------------------------------*/
    public static void showRenameDialog(Context context, Song song) {
        // The dialog is not cancelable and has autoDismiss off, so it closes only where onNegative
        // or onPositive call dismiss. The input is prefilled with the current file name.
        new MaterialDialog.Builder(context).content(context.getString(R.string.edit_file_name) + " " + song.getNameFile())
                .title(context.getString(R.string.s_song_name) + song.getTitle())
                .autoDismiss(false).inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                .input(context.getString(R.string.lbl_name), song.getNameFile(), (dialog, sequence) -> onInputChanged(dialog, sequence))
                .negativeText(R.string.msg_cancel).cancelable(false).onNegative((dialog, action) -> onNegative(context, dialog, action))
                .positiveText(R.string.lbl_change).onPositive((dialog, action) -> onPositive(context, song, dialog, action))
                .build().show();
    }

    /**
     * Left empty: input() requires a callback, and the text is read in onPositive instead.
     */
    private static void onInputChanged(MaterialDialog dialog, CharSequence sequence) {
    }

    private static void onNegative(Context context, MaterialDialog dialog, DialogAction action) {
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    /**
     * The input is trimmed, so "  a.mp3 " becomes "a.mp3". A blank name returns with the dialog
     * still open. A name over 50 characters shows a toast and keeps it open. An unchanged name
     * just dismisses. If the target already exists, a toast is shown. Otherwise the rename runs
     * directly, or, when document permission is needed and the context is a BaseActivity, a RENAME
     * action is stored as the result handler before permission is requested. Exceptions are only
     * printed.
     */
    private static void onPositive(Context context, Song song, MaterialDialog dialog, DialogAction action) {
        String newName = dialog.getInputEditText().getText().toString().trim();
        if (newName.isEmpty()) return;

        if (newName.length() > 50) {
            UiUtils.showToast(context, context.getString(R.string.lbl_alert_name_too_long));
            return;
        }

        if (newName.equals(song.getNameFile())) {
            dialog.dismiss();
            return;
        }

        // Same directory as the current file: data /a/b/old.mp3 with name new.mp3 gives
        // /a/b/new.mp3.
        File file = new File(new File(song.data).getParent() + File.separator + newName);

        if (!file.exists()) {
            try {
                if (FileUtils.needsDocumentPermission(context, song) && context instanceof BaseActivity) {
                    ((BaseActivity) context).setResultHandler(new SongActionRunner(SongActionRunner.SongActionType.RENAME, song, newName, ""));
                    FileUtils.requestDocumentPermission(context);
                } else {
                    renameSong(context, song, newName, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            UiUtils.showToast(context, R.string.msg_song_name_exist);
        }

        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }


    /**
     * On a successful file rename the song object is saved to the database and pushed to the
     * service as a one-element list; on failure only a toast is shown.
     */
    public static void renameSong(Context context, Song song, String newName, String coverName) {
        if (SongFileHelper.renameSong(context, song, newName, coverName)) {
            DatabaseManager.getInstance().getGreenDAOHelper().updateSong(song);

            List<Song> currentQueue = new ArrayList<>();
            currentQueue.add(song);
            MusicPlayer.setPlaylist(currentQueue);


            UiUtils.showToast(context, R.string.rename_file_ok);
        } else {
            UiUtils.showToast(context, R.string.cnot_chg_fname);
        }
    }

    public static void setAutoPlay(boolean autoPlay) {
        if (service != null) {
            service.setAutoPlay(autoPlay);
        }
    }

    public static boolean isStarted() {
        if (service != null) {
            return service.isStarted();
        }

        return false;
    }

    public static boolean isPlayerReady() {
        if (service == null) {
            return false;
        }

        return service.isPlayerReady();
    }

    /**
     * Clears the field after releasing, so all forwarding calls become no-ops until the next bind.
     */
    public static void release() {
        if (service != null) {
            service.release();
            service = null;
        }
    }

    /*-----------------------------------------------------------------------------INNER CLASS-----------------------------------------------------------------------*/
    //region
    public interface RecreateListener extends ServiceConnection {
        /**
         * Called by recreateService while MusicPlayer.service is already null and before the
         * rebind is posted.
         */
        void onServiceRecreate();
    }

    /**
     * Holds the context that was bound on; only bindMusicService creates one.
     */
    public static final class BoundContext {

        public ContextWrapper wrapper;

        public BoundContext(ContextWrapper wrapper) {
            this.wrapper = wrapper;
        }
    }

    /**
     * Publishes the service into the static field before forwarding to the caller's callback, so
     * the callback can use it. It then unbinds at once; the service keeps running because it was
     * also started, and a started service runs until stopped.
     */
    public static final class ConnectionWrapper implements ServiceConnection {

        private final ServiceConnection connection;
        /**
         * The context bindService was called on; unbindService has to use that same context.
         */
        private Context context;


        public ConnectionWrapper(ServiceConnection connection, Context context) {
            this.connection = connection;
            this.context = context;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast assumes the binder is MusicService's ServiceBinder.
            MusicPlayer.service = ((MusicService.ServiceBinder) binder).getService();
            if (this.connection != null) {
                this.connection.onServiceConnected(name, binder);
            }


            this.context.unbindService(this);
        }


        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The caller's callback sees the disconnect while the field is still set; the field is
            // cleared afterwards.
            if (this.connection != null) {
                this.connection.onServiceDisconnected(name);
            }

            MusicPlayer.service = null;
        }
    }

    //endregion


    /**
     * ConnectionWrapper already unbinds right after connecting, so nothing is left to unbind here.
     */
    public static void unbindMusicService(BoundContext context) {
    }

    public static void toggleShuffle() {
        if (service != null) {
            service.toggleShuffle();
        }
    }

    public static int getRepeatMode() {
        if (service != null) {
            return service.getRepeatMode();
        }
        return 0;
    }

    /**
     * 0 when no service is held, as with getProgress and getRepeatMode.
     */
    public static int getDuration() {
        if (service != null) {
            return service.getSongDurationMillis();
        }
        return 0;
    }

    public static void seek(int millis) {
        if (service != null) {
            service.seek(millis);
        }
    }

    public static void moveSong(int from, int to) {
        if (service != null) {
            service.moveSong(from, to);
        }
    }


}
