/*
 * Robolectric tests for the song editors reached from the songs list: the tag dialog, cover
 * replacement through a picker and uCrop, and lyrics editing from the player screen. Each test
 * installs the test library and builds MainActivity fresh. Helpers search fragments recursively,
 * lay out the songs list to read its visible titles, open a row's popup menu, and read tags back
 * from disk with jaudiotagger, so the checks look at the file, the database and the list.
 */
package com.search.music.ui.tageditor;

import static com.search.music.TestLibrary.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.search.music.TestLibrary;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.player.PlayerActivity;
import com.search.music.ui.player.fragments.player.PlayingPlayerFragment;
import com.search.music.ui.songs.SongsFragment;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;
import com.yalantis.ucrop.UCropActivity;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode runs real bitmap code, so the cover test can create, fill and compress an
 * image to PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorsTest {
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        TestLibrary.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }


    /**
     * Depth-first search returning the first fragment of the class or null; children are searched
     * only for added fragments, since an unattached fragment's child manager cannot be used.
     */
    static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> cls) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) return cls.cast(f);
            T child = f.isAdded() ? fragment(f.getChildFragmentManager().getFragments(), cls) : null;
            if (child != null) return child;
        }
        return null;
    }

    private View songs() {
        return fragment(activity.getSupportFragmentManager().getFragments(), SongsFragment.class).getView();
    }

    private List<String> songTitles() {
        RecyclerView rv = songs().findViewById(R.id.rv_songs);
        // A 1080 by 5000 layout makes room for every row, so the titles come out in display order
        // and their index matches the child position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_item_song_title)).getText().toString());
        }
        return out;
    }

    private View songRow(String title) {
        int i = songTitles().indexOf(title);
        // Fails with the title in the message when the row is not on screen.
        assertTrue(title + " shown", i >= 0);
        return ((RecyclerView) songs().findViewById(R.id.rv_songs)).getChildAt(i);
    }

    private void songMenu(String title, int action) throws InterruptedException {
        // The row's more button opens a popup window; the action is clicked inside the latest
        // popup's content view.
        songRow(title).findViewById(R.id.ib_item_song_more).performClick();
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(action).performClick();
        settle();
    }

    private static Song song(String title) {
        // Linear search of the database by title; null when no song has it, which the failure test
        // relies on.
        for (Song s : DatabaseManager.getInstance().getGreenDAOHelper().getSongList()) if (title.equals(s.getTitle())) return s;
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static Tag tag(String path) throws Exception {
        return AudioFileIO.read(new File(path)).getTag();
    }

    @Test
    public void editTagsWritesFileDatabaseAndList() throws Exception {
        String path = song("City Rain").getData();
        songMenu("City Rain", R.id.pw_edit_tag);
        DialogEditTagSong editor = fragment(activity.getSupportFragmentManager().getFragments(), DialogEditTagSong.class);
        View form = editor.getDialog().getWindow().getDecorView();
        assertEquals("City Rain", text(form, R.id.et_tag_title));
        assertEquals("Nora Vale", text(form, R.id.et_tag_artist));
        assertEquals("Grey Streets", text(form, R.id.et_tag_album));
        type(form, R.id.et_tag_title, "City Lights");
        type(form, R.id.et_tag_genre, "Jazz");
        // A year that is not a number must not stop the save; the title and genre must still reach
        // the file.
        type(form, R.id.et_tag_year, "soon");
        form.findViewById(R.id.btn_tag_save).performClick();
        settle();
        assertEquals("City Lights", tag(path).getFirst(FieldKey.TITLE));
        assertEquals("Jazz", tag(path).getFirst(FieldKey.GENRE));
        // The database row is found under the new title and keeps its artist, so only edited
        // fields change.
        assertEquals("Nora Vale", song("City Lights").getArtistName());
        assertTrue(songTitles().contains("City Lights"));
    }

    @Test
    public void editTagsOfUnreadableFileReportsFailure() throws Exception {
        // Three bytes replace the audio file, so jaudiotagger cannot read it and the save must
        // fail with a toast while the database keeps the old title.
        Files.write(new File(song("City Rain").getData()).toPath(), new byte[]{1, 2, 3});
        songMenu("City Rain", R.id.pw_edit_tag);
        View form = fragment(activity.getSupportFragmentManager().getFragments(), DialogEditTagSong.class).getDialog().getWindow().getDecorView();
        type(form, R.id.et_tag_title, "City Lights");
        form.findViewById(R.id.btn_tag_save).performClick();
        settle();
        assertEquals(activity.getString(R.string.edit_tag_fail), ShadowToast.getTextOfLatestToast());
        assertNotNull(song("City Rain"));
    }

    @Test
    public void tagEditorWithoutFileShowsNoDialog() throws Exception {
        // With no song the dialog fragment must create no dialog.
        DialogEditTagSong editor = DialogEditTagSong.newInstance(null);
        editor.show(activity.getSupportFragmentManager(), null);
        settle(1);
        assertNull(editor.getDialog());
    }

    @Test
    public void changeCoverCropsAndStoresIt() throws Exception {
        Song rain = song("City Rain");
        songMenu("City Rain", R.id.pw_song_changecover);
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The cover screen receives the song's database id under LONG_SONG_ID_KEY; -1 is returned
        // when it is missing.
        assertEquals(rain.getId().longValue(), open.getLongExtra("LONG_SONG_ID_KEY", -1));
        EditCoverActivity cover = Robolectric.buildActivity(EditCoverActivity.class, open).setup().get();
        cover.findViewById(R.id.btn_choose_cover).performClick();
        Intent pick = shadowOf(cover).getNextStartedActivityForResult().intent;
        File image = new File(cover.getCacheDir(), "picked.png");
        // A 60 by 40 red PNG in the cache folder stands as the picked image returned to the picker
        // request.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cover).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The picked image starts uCrop for a result, and that crop activity is built from the
        // started intent.
        Intent cropIntent = shadowOf(cover).getNextStartedActivityForResult().intent;
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        // The button is reached by its position in uCrop's view tree: content child 0, its child
        // 3, then that row's child 2.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup row = (ViewGroup) ((ViewGroup) buttons).getChildAt(3);
        ((Button) row.getChildAt(2)).performClick();
        // uCrop's result code and intent are passed back to the cover screen before saving.
        shadowOf(cover).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(cover).clickMenuItem(R.id.action_save);
        settle();
        // The saved art file for the song's cursor id must be non-empty and the song marked as
        // having its own cover.
        assertTrue(new File(UiUtils.getAlbumArtUri(rain.getCursorId()).getPath()).length() > 0);
        assertTrue(song("City Rain").getCphoto());
    }

    @Test
    public void editLyricsWritesTagAndPlayerShowsIt() throws Exception {
        songRow("City Rain").performClick();
        // Playback is paused right after the row starts it, so the current song stays City Rain.
        MusicPlayer.pause();
        settle();
        assertEquals("City Rain", MusicPlayer.getCurrentSong().getTitle());
        activity.findViewById(R.id.iv_cover_playing_song).performClick();
        // The cover starts PlayerActivity for a result; its intent builds the player, and the
        // add-lyrics view then opens the lyrics editor.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        settle();
        PlayingPlayerFragment playing = fragment(player.getSupportFragmentManager().getFragments(), PlayingPlayerFragment.class);
        playing.getView().findViewById(R.id.tvAddLyrics).performClick();
        EditLyricsActivity lyrics = Robolectric.buildActivity(EditLyricsActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        type(lyrics.getWindow().getDecorView(), R.id.et_lyric, "Rain on the roofs");
        shadowOf(lyrics).clickMenuItem(R.id.action_save);
        settle();
        // The lyrics must be written to the file's LYRICS field and shown by the open player
        // fragment.
        assertEquals("Rain on the roofs", tag(song("City Rain").getData()).getFirst(FieldKey.LYRICS));
        assertEquals("Rain on the roofs", text(playing.getView(), R.id.tv_lyrics_detail));
    }

    @Test
    public void editLyricsReplacesFileLeftByFailedTagWrite() throws Exception {
        Song rain = song("City Rain");
        UiUtils.createLyricsFolder();
        // A lyrics file with old words is placed at the song's lyrics path before the editor opens
        // with the song id.
        Files.write(new File(UiUtils.getLyricsFilePath(rain.getCursorId())).toPath(), "Old words".getBytes());
        EditLyricsActivity lyrics = Robolectric.buildActivity(EditLyricsActivity.class, new Intent().putExtra("LONG_SONG_ID_KEY", rain.getId().longValue())).setup().get();
        type(lyrics.getWindow().getDecorView(), R.id.et_lyric, "New words");
        shadowOf(lyrics).clickMenuItem(R.id.action_save);
        settle();
        // readLyrics must return the new words, so saving replaces the old file's content.
        assertEquals("New words", EditLyricsActivity.readLyrics(rain));
    }
}
