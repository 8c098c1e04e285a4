/*
 * Robolectric tests that drive MainActivity's overflow menus and sort popups for songs, albums,
 * artists, folders and playlists against the test library, then check the queue, the database,
 * files on disk and started intents. start() installs the library, keeping its folder in music,
 * and sets up the activity. The static helpers find fragments recursively, lay out a RecyclerView
 * at a fixed size to read its row texts, and tap views or confirm MaterialDialogs. Each tap ends
 * with settle() so posted work is done before asserting. SdCardContext adds a second external
 * files dir so deletions go through the storage-tree flow.
 */
package com.search.music.scan;

import static com.search.music.TestLibrary.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.TestLibrary;
import com.search.music.data.DatabaseManager;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.album.list.AlbumFragment;
import com.search.music.ui.artist.list.ArtistFragment;
import com.search.music.ui.editor.RingtoneEditActivity;
import com.search.music.ui.folder.list.FolderFragment;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.search.music.ui.playlist.details.PlaylistDetailsFragment;
import com.search.music.ui.playlist.list.PlaylistFragment;
import com.search.music.ui.songs.SongsFragment;
import com.sound.music.mp3.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    private MainActivity activity;
    private File music;

    @Before
    public void start() throws Exception {
        // The folder returned by install holds the library files; the folder tests and the SD-card
        // test use it directly.
        music = TestLibrary.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }


    /**
     * Depth-first search over the manager's fragments and their child managers, returning the
     * first instance of cls or null. Only added fragments are descended into, because a child
     * manager is available only once its fragment is attached.
     */
    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            T child = f.isAdded() ? fragment(f.getChildFragmentManager(), cls) : null;
            if (child != null) return child;
        }
        return null;
    }

    /**
     * Measures and lays out the list at 1080x5000 px so the RecyclerView binds its rows. Only
     * bound children are read, so a list is fully captured only if all its rows fit in 5000 px.
     * Texts come back in child order, top to bottom.
     */
    static List<String> texts(View root, int rvId, int textId) {
        RecyclerView rv = root.findViewById(rvId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /**
     * texts() re-lays out the list, so the index it finds is the position of the same child read
     * with getChildAt; the assert fails with the missing text named.
     */
    static View row(View root, int rvId, int textId, String text) {
        int i = texts(root, rvId, textId).indexOf(text);
        assertTrue(text + " shown", i >= 0);
        return ((RecyclerView) root.findViewById(rvId)).getChildAt(i);
    }

    private <T extends Fragment> View screen(Class<T> cls) {
        return fragment(activity.getSupportFragmentManager(), cls).getView();
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * View.NO_ID clicks root itself, which is how a list row is opened rather than one of its
     * buttons.
     */
    static void tap(View root, int id) throws InterruptedException {
        (id == View.NO_ID ? root : root.findViewById(id)).performClick();
        settle();
    }

    /**
     * Assumes the latest dialog is a MaterialDialog; anything else fails the cast.
     */
    static void confirm() throws InterruptedException {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
    }

    private View songMenu(String title) throws InterruptedException {
        tap(row(screen(SongsFragment.class), R.id.rv_songs, R.id.tv_item_song_title, title), R.id.ib_item_song_more);
        return popup();
    }

    private View itemMenu(Class<? extends Fragment> cls, int rvId, int textId, int moreId, String name) throws InterruptedException {
        tap(row(screen(cls), rvId, textId, name), moreId);
        return popup();
    }

    private List<String> songTitles() {
        return texts(screen(SongsFragment.class), R.id.rv_songs, R.id.tv_item_song_title);
    }

    private static GreenDAOHelper db() {
        return DatabaseManager.getInstance().getGreenDAOHelper();
    }

    /**
     * Linear scan of the database by title, returning null when no song matches; the delete tests
     * rely on that null.
     */
    private static Song song(String title) {
        for (Song s : db().getSongList()) if (title.equals(s.getTitle())) return s;
        return null;
    }

    private static List<String> titles(List<Song> songs) {
        List<String> out = new ArrayList<>();
        for (Song s : songs) out.add(s.getTitle());
        return out;
    }

    /**
     * Returns an empty list while no favourites playlist exists; otherwise titles sorted by name
     * ascending, so expected lists are written alphabetically.
     */
    private List<String> favourites() {
        Playlist favorites = db().getFavoritesPlaylist();
        return favorites == null ? new ArrayList<>() : titles(db().getSongListOfPlaylist(favorites.getId(), SongSort.NAME, true));
    }

    @Test
    public void songMenuPlaysAndQueues() throws Exception {
        // "Play" makes the chosen song current; pausing keeps later steps from changing the
        // current song while the queue is edited.
        songMenu("Evening Tide").findViewById(R.id.pw_song_play).performClick();
        assertEquals("Evening Tide", MusicPlayer.getCurrentSong().getTitle());
        MusicPlayer.pause();
        // "Play next" moves City Rain to just after the current song, and "add to queue" then
        // moves it to the end. The queue stays at three songs in both steps, so no duplicate is
        // added.
        tap(songMenu("City Rain"), R.id.pw_song_play_next);
        assertEquals(List.of("Evening Tide", "City Rain", "Morning Light"), titles(MusicPlayer.getQueue()));
        tap(songMenu("City Rain"), R.id.pw_add_song_to_queue);
        assertEquals(List.of("Evening Tide", "Morning Light", "City Rain"), titles(MusicPlayer.getQueue()));
    }

    @Test
    public void songMenuAddsToPlaylistAndFavourites() throws Exception {
        tap(songMenu("City Rain"), R.id.pw_song_add_playlist);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongToPlaylistActivity.class.getName(), next.getComponent().getClassName());
        // The extra carries the database id as a long, so getId() is cast to match the -1
        // default's type.
        assertEquals((long) song("City Rain").getId(), next.getLongExtra("SONG_ID", -1));
        tap(songMenu("City Rain"), R.id.pw_song_add_favorite);
        assertEquals(List.of("City Rain"), favourites());
    }

    @Test
    public void menusOfALowAnchorOpenAboveIt() throws Exception {
        // A 40x10 px view pinned to the bottom of the content frame serves as an anchor too low
        // for a popup to fit under it.
        View anchor = new View(activity);
        anchor.setTag(0L);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(anchor, new FrameLayout.LayoutParams(40, 10, Gravity.BOTTOM));
        settle();
        new SongMoreMenu(activity, activity.getSupportFragmentManager()).show(anchor, song("City Rain"), 0, new ArrayList<>(db().getSongList()));
        assertOpensAbove(anchor);
        new SongMenuPopup(activity).showForItem(anchor, db().getFoldersList().get(0));
        assertOpensAbove(anchor);
    }

    // placed from the screen bottom: the popup's lower edge lies one arrow height below the anchor's top
    private void assertOpensAbove(View anchor) {
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) popup().getRootView().getLayoutParams();
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        // With bottom gravity, window.y is measured up from the screen bottom, so heightPixels - y
        // is the popup's lower edge. For example, a screen 800 px high, an anchor top at 700 and a
        // 20 px arrow require y to be 80.
        assertEquals(Gravity.BOTTOM, window.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(at[1] + activity.getResources().getDimensionPixelSize(R.dimen.dp_popup_arrow),
                activity.getResources().getDisplayMetrics().heightPixels - window.y);
    }

    @Test
    public void songMenuSharesTheFile() throws Exception {
        tap(songMenu("City Rain"), R.id.pw_share_song);
        // The share goes through a chooser, so the actual SEND intent is read from its
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Resolving the stream URI's _data column maps the shared content back to a file path,
        // proving the right file was shared.
        android.database.Cursor c = activity.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(song("City Rain").getData(), c.getString(0));
    }

    @Test
    public void songMenuDeletesFileAndRow() throws Exception {
        // Captured before deleting, since song() returns null once the row is gone.
        File file = new File(song("City Rain").getData());
        tap(songMenu("City Rain"), R.id.pw_song_delete);
        confirm();
        assertFalse(file.exists());
        assertEquals(null, song("City Rain"));
        assertFalse(songTitles().contains("City Rain"));
    }

    @Implements(className = "android.app.ContextImpl")
    public static class SdCardContext extends ShadowContextImpl {
        static File sdCard;

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            File[] dirs = super.getExternalFilesDirs(type);
            return sdCard == null ? dirs : new File[]{dirs[0], new File(sdCard, "Android/data/files")};
        }
    }

    @Test
    @Config(shadows = SdCardContext.class)
    public void songMenuDeleteOnSdCardAsksForFolderThenDeletes() throws Exception {
        SdCardContext.sdCard = music;
        // The volume id registered here is the one named in the tree URI returned below, which
        // ties that grant to the music folder.
        standin.DocumentsStandIn.register("1234-5678", music);
        File file = new File(song("City Rain").getData());
        tap(songMenu("City Rain"), R.id.pw_song_delete);
        confirm();
        // On the simulated SD card, confirming does not delete yet; the app first asks for a
        // document tree with request code 1006. Only after that result is delivered is the file
        // removed and the success toast shown.
        assertTrue(file.exists());
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1006, request.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A")));
        settle();
        assertEquals(activity.getString(R.string.msg_delete_song_ok), ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
    }

    @Test
    public void songMenuRenamesTheFile() throws Exception {
        // The folder is captured first; the rename must keep the file in the same folder and
        // update the song's stored path to match.
        File dir = new File(song("City Rain").getData()).getParentFile();
        tap(songMenu("City Rain"), R.id.pw_song_rename);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("rain.mp3");
        confirm();
        assertTrue(new File(dir, "rain.mp3").exists());
        assertEquals(new File(dir, "rain.mp3").getPath(), song("City Rain").getData());
    }

    @Test
    public void songMenuSetsRingtoneAfterWriteSettingsPermission() throws Exception {
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // With WRITE_SETTINGS denied, tapping the menu item only starts a permission request (code
        // 10) and leaves the ringtone unset. After the op is allowed and the result is delivered,
        // the ringtone is set, and its URI ends in the song's cursor id.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        tap(songMenu("City Rain"), R.id.pw_set_as_ringtone);
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, request.requestCode);
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        assertEquals(String.valueOf(song("City Rain").getCursorId()), ringtone.getLastPathSegment());
    }

    @Test
    public void songMenuCutsRingtoneInEditor() throws Exception {
        tap(songMenu("City Rain"), R.id.pw_make_ringtone);
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1234, request.requestCode);
        assertEquals(RingtoneEditActivity.class.getName(), request.intent.getComponent().getClassName());
        // Building the editor from the recorded intent and checking it does not finish shows the
        // intent carries what the editor needs to open.
        RingtoneEditActivity editor = Robolectric.buildActivity(RingtoneEditActivity.class, request.intent).setup().get();
        assertFalse(editor.isFinishing());
    }

    @Test
    public void songMenuShowsProperties() throws Exception {
        Song rain = song("City Rain");
        tap(songMenu("City Rain"), R.id.pw_song_properties);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("City Rain", ((TextView) dialog.findViewById(R.id.tv_song_name)).getText().toString());
        assertEquals("Grey Streets", ((TextView) dialog.findViewById(R.id.tv_album_name)).getText().toString());
        assertEquals(rain.getData(), ((TextView) dialog.findViewById(R.id.tv_location)).getText().toString());
        // The expected size uses the same formatter on the file's real length, so the test does
        // not depend on the formatter's output format.
        assertEquals(com.search.music.utils.file.FileUtils.formatSize(new File(rain.getData()).length()),
                ((TextView) dialog.findViewById(R.id.tv_file_size)).getText().toString());
    }

    @Test
    public void albumMenuPlaysShufflesAndQueues() throws Exception {
        // In order: the album plays its two songs; the artist's song is appended at index 2; "play
        // next" for Grey Streets places City Rain right after the current position; and shuffling
        // The Test Band leaves a two-song queue of that artist.
        tap(itemMenu(AlbumFragment.class, R.id.rv_albums, R.id.tv_item_album_name, R.id.ib_item_album_more_list, "First Light"), R.id.pw_play);
        assertEquals(List.of("Evening Tide", "Morning Light"), titles(MusicPlayer.getQueue()));
        tap(itemMenu(ArtistFragment.class, R.id.rv_artists, R.id.tv_item_artist_name, R.id.ib_item_artist_more, "Nora Vale"), R.id.pw_add_to_queue);
        assertEquals("City Rain", MusicPlayer.getQueue().get(2).getTitle());
        tap(itemMenu(AlbumFragment.class, R.id.rv_albums, R.id.tv_item_album_name, R.id.ib_item_album_more_list, "Grey Streets"), R.id.pw_play_next);
        assertEquals("City Rain", MusicPlayer.getQueue().get(MusicPlayer.getCurrentPosition() + 1).getTitle());
        tap(itemMenu(ArtistFragment.class, R.id.rv_artists, R.id.tv_item_artist_name, R.id.ib_item_artist_more, "The Test Band"), R.id.pw_shuffle_all);
        assertEquals(2, MusicPlayer.getQueue().size());
        assertTrue(MusicPlayer.getCurrentSong().getArtistName().equals("The Test Band"));
    }

    @Test
    public void albumMenuSharesAddsAndFavourites() throws Exception {
        tap(itemMenu(AlbumFragment.class, R.id.rv_albums, R.id.tv_item_album_name, R.id.ib_item_album_more_list, "First Light"), R.id.pw_share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // One stream URI for each of the album's two songs.
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        tap(itemMenu(AlbumFragment.class, R.id.rv_albums, R.id.tv_item_album_name, R.id.ib_item_album_more_list, "First Light"), R.id.pw_add_playlist);
        assertEquals("First Light", shadowOf(activity).getNextStartedActivity().getStringExtra("ALBUM_NAME"));
        tap(itemMenu(AlbumFragment.class, R.id.rv_albums, R.id.tv_item_album_name, R.id.ib_item_album_more_list, "First Light"), R.id.pw_add_favorite);
        assertEquals(List.of("Evening Tide", "Morning Light"), favourites());
    }

    @Test
    public void folderMenuHidesFolder() throws Exception {
        tap(itemMenu(FolderFragment.class, R.id.rv_folders, R.id.tv_item_folder_title, R.id.ib_item_folder_more, "Music"), R.id.pw_add_blacklist);
        // All three songs live in the music folder, so excluding it empties the song list.
        assertTrue(ExcludedFolders.getExcludedFolders(activity).contains(music.getPath()));
        assertTrue(songTitles().isEmpty());
    }

    @Test
    public void playlistMenuRenamesAndDeletes() throws Exception {
        // The playlist is renamed through the dialog's input field before confirming, and then
        // deleted under its new name from both the database and the list.
        playlist("Road");
        settle();
        tap(itemMenu(PlaylistFragment.class, R.id.rv_playlist, R.id.tv_playlist_name, R.id.ib_item_playlist_more, "Road"), R.id.pw_rename);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("Trip");
        confirm();
        assertNotNull(db().getPlaylistByName("Trip"));
        tap(itemMenu(PlaylistFragment.class, R.id.rv_playlist, R.id.tv_playlist_name, R.id.ib_item_playlist_more, "Trip"), R.id.pw_delete);
        confirm();
        assertEquals(null, db().getPlaylistByName("Trip"));
        assertFalse(texts(screen(PlaylistFragment.class), R.id.rv_playlist, R.id.tv_playlist_name).contains("Trip"));
    }

    @Test
    public void albumMenuDeletesItsFiles() throws Exception {
        File rain = new File(song("City Rain").getData());
        // Deleting Grey Streets removes only City Rain's file, leaving two songs and one album.
        tap(itemMenu(AlbumFragment.class, R.id.rv_albums, R.id.tv_item_album_name, R.id.ib_item_album_more_list, "Grey Streets"), R.id.pw_delete);
        confirm();
        assertFalse(rain.exists());
        assertEquals(List.of("Evening Tide", "Morning Light"), songTitles());
        assertEquals(List.of("First Light"), texts(screen(AlbumFragment.class), R.id.rv_albums, R.id.tv_item_album_name));
    }

    @Test
    public void folderMenuDeletesItsFiles() throws Exception {
        tap(itemMenu(FolderFragment.class, R.id.rv_folders, R.id.tv_item_folder_title, R.id.ib_item_folder_more, "Music"), R.id.pw_delete);
        confirm();
        // Deleting the folder removes the whole music directory, not just its songs.
        assertFalse(music.exists());
        assertTrue(songTitles().isEmpty());
    }

    /**
     * Expects toggling the ascending box to give exactly the reverse of the current order; this
     * holds only when no two rows tie on the active sort key.
     */
    private void sortReverses(View list, int rvId, int textId) throws InterruptedException {
        List<String> reversed = texts(list, rvId, textId);
        java.util.Collections.reverse(reversed);
        tap(list, R.id.btn_sort_list);
        tap(popup(), R.id.chk_ascending);
        assertEquals(reversed, texts(list, rvId, textId));
    }

    private Playlist playlist(String name, String... songs) {
        // Saving assigns the id that the joins use, so savePlayList must run before the loop. Each
        // title must exist in the database, or song(title) returns null and getId throws.
        Playlist playlist = new Playlist(null, name, false, 1, 1, 0, 1);
        db().savePlayList(playlist);
        for (String title : songs) {
            com.search.music.data.models.JoinSongWithPlayList join = new com.search.music.data.models.JoinSongWithPlayList();
            join.setPlaylistId(playlist.getId());
            join.setSongId(song(title).getId());
            db().saveJoin(join);
        }
        // The PLAYLIST_CHANGED event is what makes open screens reload, so the new playlist and
        // its songs show up.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.search.music.events.MessageEvent(com.search.music.events.MusicEvent.PLAYLIST_CHANGED));
        return playlist;
    }

    @Test
    public void sortPopupsSaveAndReorder() throws Exception {
        // Two playlists give the playlist list at least two rows, so reversing its order is
        // observable.
        playlist("Road");
        playlist("Hills");
        settle();
        assertEquals(List.of("City Rain", "Evening Tide", "Morning Light"), songTitles());
        tap(screen(SongsFragment.class), R.id.btn_sort_list);
        tap(popup(), R.id.rb_sort_album);
        assertEquals(SongSort.ALBUM, com.search.music.data.local.cursor.AppPreferences.getSongSortBy(activity));
        // Album sort lists First Light's two songs before Grey Streets' City Rain; turning off
        // ascending gives the exact reverse, checked next.
        assertEquals(List.of("Morning Light", "Evening Tide", "City Rain"), songTitles());
        tap(screen(SongsFragment.class), R.id.btn_sort_list);
        tap(popup(), R.id.chk_ascending);
        assertEquals(List.of("City Rain", "Morning Light", "Evening Tide"), songTitles());
        sortReverses(screen(AlbumFragment.class), R.id.rv_albums, R.id.tv_item_album_name);
        sortReverses(screen(ArtistFragment.class), R.id.rv_artists, R.id.tv_item_artist_name);
        sortReverses(screen(PlaylistFragment.class), R.id.rv_playlist, R.id.tv_playlist_name);
    }

    @Test
    public void playlistDetailSortReorders() throws Exception {
        // Songs are added out of title order, so the title sort below must actually reorder them.
        playlist("Road", "Morning Light", "City Rain", "Evening Tide");
        settle();
        // The extra one-second idle lets delayed loading of the new playlist finish before its row
        // is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(row(screen(PlaylistFragment.class), R.id.rv_playlist, R.id.tv_playlist_name, "Road"), View.NO_ID);
        View details = screen(PlaylistDetailsFragment.class);
        tap(details, R.id.btn_sort_list);
        tap(popup(), R.id.rb_sort_title);
        assertEquals(List.of("City Rain", "Evening Tide", "Morning Light"), texts(details, R.id.rv_pl_detail, R.id.tv_item_song_title));
        tap(details, R.id.btn_sort_list);
        tap(popup(), R.id.chk_ascending);
        assertEquals(List.of("Morning Light", "Evening Tide", "City Rain"), texts(details, R.id.rv_pl_detail, R.id.tv_item_song_title));
    }
}
