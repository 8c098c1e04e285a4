/*
 * Lets the user view, edit and save the lyrics of one song. onCreate looks up the song from the id
 * extra, and setupViews fills the editor from readLyrics, which prefers a lyrics file keyed by the
 * song's cursor id and falls back to the audio file's LYRICS tag. On save, the edited text is
 * compared with readLyrics and, only when it differs, a LYRICS tag map goes through SaveTagsTask.
 * On success the lyrics file is deleted; on failure the text is written to that file instead, and
 * both paths post the same EDIT_LYRICS_TAG_SUCCESS event. The song field is shared by every step
 * and stays null when no id is passed.
 */
package com.search.music.ui.tageditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.data.DatabaseManager;
import com.search.music.data.models.ArtworkInfo;
import com.search.music.data.models.Song;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.ui.base.BaseActivity;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

public class EditLyricsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbarEditLyrics;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(com.utility.R.id.container)
    View container;
    @BindView(R.id.tv_clear_hint)
    TextView tv_clear_hint;
    @BindView(R.id.tv_search_hint)
    TextView tv_search_hint;
    @BindView(R.id.tv_paste_hint)
    TextView tv_paste_hint;
    @BindView(R.id.et_lyric)
    EditText et_lyric;
    /**
     * Stays null when the intent carries no id; the editor then starts empty and the save action
     * does nothing.
     */
    private Song song = null;
    private Context activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_lyrics);
        ButterKnife.bind(this);
        activity = this;
        // -1 is the marker for both a missing intent and a missing extra, and it is checked before
        // the database lookup.
        long songId = getIntent() != null ?
                getIntent().getLongExtra("LONG_SONG_ID_KEY", -1) : -1;

        if (songId != -1)
            song = DatabaseManager.getInstance().getGreenDAOHelper().getSong(songId);
        setupViews();
        onSetup();
    }


    private void setupViews() {

        setSupportActionBar(toolbarEditLyrics);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With no song this stays empty, so the toolbar shows only the label followed by ": ".
        String titleWithArtist = "";
        if (song != null)
            titleWithArtist = song.title + " " + song.artistName;
        try {

            // Let the toolbar title scroll as a marquee
            Field mTitleTextViewField = toolbarEditLyrics.getClass().getDeclaredField("mTitleTextView");
            mTitleTextViewField.setAccessible(true);
            TextView mTitleTextView = (TextView) mTitleTextViewField.get(toolbarEditLyrics);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            // A marquee only scrolls while its view is selected or focused, which is why focus and
            // selection are both set.
            mTitleTextView.requestFocus();
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setSelected(true);
            // -1 makes the marquee repeat without end.
            mTitleTextView.setMarqueeRepeatLimit(-1);

            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException ignored) {
        }

        String toolbarTitle = getString(R.string.edit_lyrics_txt) + ": " + titleWithArtist;
        getSupportActionBar().setTitle(toolbarTitle);


        applyTheme(container);
        // readLyrics returns null for a missing song or unreadable data; that becomes "" so the
        // editor always gets non-null text.
        String lyrics = readLyrics(song);
        lyrics = lyrics == null ? "" : lyrics;
        et_lyric.setText(lyrics);

        // An effectively final copy is needed for capture by the anonymous listener below.
        String searchTitleWithArtist = titleWithArtist;
        tv_clear_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_lyric.setText("");
            }
        });

        tv_search_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For title "Hello" and artist "Adele", the query text is "lyrics Hello Adele",
                // which Uri.encode turns into "lyrics%20Hello%20Adele".
                String googleQuery = "https://www.google.com/search?q="
                        + Uri.encode("lyrics " + searchTitleWithArtist);
                openUrl(googleQuery);
            }
        });


        tv_paste_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.content.ClipboardManager clipboard =
                        (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Only a plain-text clip is pasted, and its first item replaces the whole editor
                // content rather than being inserted at the cursor.
                if(clipboard.hasPrimaryClip()) {
                    android.content.ClipDescription description =clipboard.getPrimaryClipDescription();
                    if(description.hasMimeType(android.content.ClipDescription.MIMETYPE_TEXT_PLAIN))
                    {
                        String pasteData = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                        et_lyric.setText(pasteData);

                    }

                }
            }
        });
    }

    public void openUrl(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // When no installed app can open the URL, the tap does nothing instead of throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only action_save from this menu is handled below; any other item goes to the superclass.
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {


            // With no song there is nothing to write, so the click is consumed and the screen
            // stays open.
            if (song == null) return true;




            String lyrics = et_lyric.getText().toString();
            String currentLyrics = readLyrics(song);
            // isSameText treats null and "" as equal, so opening a song without lyrics and saving
            // an empty editor starts no write.
            if (!isSameText(currentLyrics, lyrics)) {
                saveLyrics(lyrics);
            }

            // The screen closes right after the task starts; the callbacks below still run against
            // this activity afterwards.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void saveLyrics(String lyrics) {

        if(lyrics==null)
            return;

        final Map<FieldKey, String> tags = new EnumMap<>(FieldKey.class);

        // The tag gets the trimmed text, while the failure path below writes the untrimmed lyrics
        // to the file.
        tags.put(FieldKey.LYRICS, lyrics.trim());

        // A null artwork makes SaveTagsTask leave any existing artwork untouched.
        writeTags(song, tags, null, new TagEditContract.TagEditCallbacks() {

            @Override
            public void onSuccess() {
                // A lyrics file left by an earlier failed tag write would be read before the tag.
                new File(UiUtils.getLyricsFilePath(song.getCursorId())).delete();
                UiUtils.showMessage(getHostActivity(), R.string.msg_edit_lyrics_ok);
                EventBus.getDefault().post(new MessageEvent(MusicEvent.EDIT_LYRICS_TAG_SUCCESS));
            }

            // When the tag cannot be written, the lyrics are kept in a separate file
            @Override
            public void onFailure() {
                // Without a valid song id, nothing is written and neither a message nor an event
                // follows.
                if (song == null || song.getId() == -1)
                    return;
                try {
                    // The file is keyed by cursor id, the same path readLyrics checks first. Once
                    // written, it wins over the tag until a tag write succeeds.
                    File myExternalFile = new File(UiUtils.getLyricsFilePath(song.getCursorId()));
                    UiUtils.createLyricsFolder();
                    // The stream below opens with append false, so an existing file is overwritten
                    // rather than extended.
                    if (!myExternalFile.exists()) {
                        myExternalFile.createNewFile();
                    }

                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(myExternalFile, false);
                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
                        outputStreamWriter.append(lyrics);
                        outputStreamWriter.close();

                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        return;
                    } finally {
                        if (fos != null)
                            fos.close();
                    }
                } catch (Exception e) {
                    // A failure to create or write the folder or file ends here with no message
                    // and no event.
                    return;
                }


                // The same event as the tag path is posted, so listeners cannot tell which storage
                // was used.
                EventBus.getDefault().post(new MessageEvent(MusicEvent.EDIT_LYRICS_TAG_SUCCESS));

                String msg = getString(R.string.msg_edit_lyrics_ok);
                // onFailure is called from SaveTagsTask's background thread, so the message is
                // posted to the main looper; onSuccess runs from onPostExecute on the UI thread
                // and shows its message directly.
                new Handler(Looper.getMainLooper())
                        .post(() -> showMessage(msg));
            }

            private void showMessage(String msg) {
                UiUtils.showMessageText(getHostActivity(), msg);
            }

        });
    }

    /**
     * Holds one path, or none when the song is null.
     */
    protected List<String> getFilePaths() {
        List<String> filePaths = new ArrayList<>(1);
        if (song != null) filePaths.add(song.data);
        return filePaths;
    }


    /**
     * The song travels inside the request, and the paths come from getFilePaths, so with no song
     * the task processes no files.
     */
    protected void writeTags(Song song, Map<FieldKey, String> tags, ArtworkInfo artwork, TagEditContract.TagEditCallbacks callback) {
        new SaveTagsTask(getHostActivity(), callback)
                .execute(new SaveTagsTask.SaveRequest(
                        song,
                        getFilePaths(),
                        tags,
                        artwork));
    }

    /**
     * Returns the lyrics file content when that file exists and can be read, otherwise the LYRICS
     * tag, otherwise null.
     */
    public static String readLyrics(Song song) {

        if (song == null) return null;

        try {
            // Any exception from getId is treated like an invalid id.
            if (song.getId() == -1) return null;
        } catch (Exception e) {
            return null;
        }
        try {
            File myExternalFile = new File(UiUtils.getLyricsFilePath(song.getCursorId()));

            if (myExternalFile.exists()) {
                BufferedReader br = null;

                try {
                    br = new BufferedReader(new FileReader(myExternalFile));
                    String line;
                    StringBuilder text = new StringBuilder();
                    // readLine strips line endings and each line gets '\n' back, so a file holding
                    // "a\r\nb" returns "a\nb\n".
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        text.append('\n');
                    }
                    return text.toString();
                } catch (Exception ignored) {

                } finally {
                    if (br != null) br.close();
                }
            }
        } catch (Exception ignored) {
        }

        try {
            // readAudioFile does not throw, but any exception while reading the tag still ends in
            // null.
            return readAudioFile(song.data).getTagOrCreateAndSetDefault().getFirst(FieldKey.LYRICS);
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * An unreadable file is logged and replaced by an empty AudioFile, so callers always get an
     * object to query.
     */
    public static AudioFile readAudioFile(String path) {
        try {
            return AudioFileIO.read(new File(path));
        } catch (Exception e) {
            DebugLog.loge("Could not read audio file " + path);
            return new AudioFile();
        }
    }


    /**
     * Null counts as "", so null and "" compare equal, while "a" and "a\n" do not.
     */
    private boolean isSameText(String s1, String s2) {
        if (s1 == null) s1 = "";
        if (s2 == null) s2 = "";

        return s1.equals(s2);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    @Override
    protected void onSetup() {
        // The banner is loaded into the bottom layout bound from the view.
        loadBannerAd(llBannerBottom, getString(R.string.banner_id));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private Activity getHostActivity() {
        return this;
    }

    @Override
    public void onDestroy() {
        try {
            // The whole app cache directory is removed when this screen is destroyed; any failure
            // is ignored.
            clearCache(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteRecursively(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when every child and then the directory itself are deleted, and stops at
     * the first failure; a null or missing path returns false.
     */
    public static boolean deleteRecursively(File filedir) {
        if (filedir != null && filedir.isDirectory()) {
            String[] children = filedir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(filedir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return filedir.delete();
        } else if (filedir != null && filedir.isFile()) {
            return filedir.delete();
        } else {
            return false;
        }
    }


}
