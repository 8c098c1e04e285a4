package com.search.music.ui.tageditor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.search.music.data.DatabaseManager;
import com.search.music.data.models.Song;
import com.search.music.events.MessageEvent;
import com.search.music.events.MusicEvent;
import com.search.music.scan.SongActionRunner;
import com.search.music.ui.base.BaseActivity;
import com.search.music.utils.UiUtils;
import com.search.music.utils.file.FileUtils;
import com.sound.music.mp3.musicplayer.R;

import org.greenrobot.eventbus.EventBus;
import org.jaudiotagger.tag.FieldKey;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Tag editor of one song: title, artist, album, album artist, genre, year and track, read from the
 * file's tag and written back through TagEditTask. A successful save posts EDIT_TAG_SUCCESS.
 */
public class DialogEditTagSong extends TagEditContract {

    private static final String SONG_ID_KEY = "LONG_SONG_ID_KEY";

    private Song song;
    private EditText etTitle;
    private EditText etArtist;
    private EditText etAlbum;
    private EditText etAlbumArtist;
    private EditText etGenre;
    private EditText etYear;
    private EditText etTrack;

    public static DialogEditTagSong newInstance(Song song) {
        Bundle args = new Bundle();
        if (song != null && song.getId() != null) args.putLong(SONG_ID_KEY, song.getId());
        DialogEditTagSong dialog = new DialogEditTagSong();
        dialog.song = song;
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * A dialog recreated by the system gets its song back from the database by id.
     */
    private Song getSong() {
        if (song == null && getArguments() != null && getArguments().containsKey(SONG_ID_KEY)) {
            song = DatabaseManager.getInstance().getGreenDAOHelper().getSong(getArguments().getLong(SONG_ID_KEY));
        }
        return song;
    }

    @Override
    protected List<String> getFilePaths() {
        List<String> filePaths = new ArrayList<>(1);
        if (getSong() != null) filePaths.add(getSong().data);
        return filePaths;
    }

    @Override
    protected int getLayoutResId(Bundle savedInstanceState) {
        return R.layout.dialog_edit_tag_song;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState, View root) {
        etTitle = root.findViewById(R.id.et_tag_title);
        etArtist = root.findViewById(R.id.et_tag_artist);
        etAlbum = root.findViewById(R.id.et_tag_album);
        etAlbumArtist = root.findViewById(R.id.et_tag_album_artist);
        etGenre = root.findViewById(R.id.et_tag_genre);
        etYear = root.findViewById(R.id.et_tag_year);
        etTrack = root.findViewById(R.id.et_tag_track);
        root.findViewById(R.id.btn_tag_cancel).setOnClickListener(v -> dismiss());
        root.findViewById(R.id.btn_tag_save).setOnClickListener(v -> saveTags());
        if (savedInstanceState == null) prepareViews();
    }

    /**
     * Fills the fields from the file's tag; an empty tag falls back to what the library knows.
     */
    @Override
    protected void prepareViews() {
        Song song = getSong();
        etTitle.setText(firstOf(readTag(FieldKey.TITLE), song.title));
        etArtist.setText(firstOf(readTag(FieldKey.ARTIST), song.artistName));
        etAlbum.setText(firstOf(getAlbum(), song.albumName));
        etAlbumArtist.setText(firstOf(getAlbumArtist(), ""));
        etGenre.setText(firstOf(getGenre(), ""));
        etYear.setText(firstOf(digitsOf(getYear()), song.getYear() > 0 ? String.valueOf(song.getYear()) : ""));
        etTrack.setText(firstOf(digitsOf(readTag(FieldKey.TRACK)), song.getTrackNumber() > 0 ? String.valueOf(song.getTrackNumber()) : ""));
    }

    private String readTag(FieldKey key) {
        try {
            return EditLyricsActivity.readAudioFile(getSong().data).getTagOrCreateAndSetDefault().getFirst(key);
        } catch (Exception e) {
            return null;
        }
    }

    private static String firstOf(String value, String fallback) {
        return TextUtils.isEmpty(value) ? (fallback == null ? "" : fallback) : value;
    }

    /**
     * Year and track are stored as plain numbers: "2001-05-01" gives "2001" and "3/12" gives "3".
     */
    private static String digitsOf(String value) {
        if (value == null) return null;
        int end = 0;
        String text = value.trim();
        while (end < text.length() && Character.isDigit(text.charAt(end))) end++;
        return text.substring(0, end);
    }

    private void saveTags() {
        final Song song = getSong();
        final Map<FieldKey, String> tags = new EnumMap<>(FieldKey.class);
        tags.put(FieldKey.TITLE, etTitle.getText().toString().trim());
        tags.put(FieldKey.ARTIST, etArtist.getText().toString().trim());
        tags.put(FieldKey.ALBUM, etAlbum.getText().toString().trim());
        tags.put(FieldKey.ALBUM_ARTIST, etAlbumArtist.getText().toString().trim());
        tags.put(FieldKey.GENRE, etGenre.getText().toString().trim());
        tags.put(FieldKey.YEAR, digitsOf(etYear.getText().toString()));
        tags.put(FieldKey.TRACK, digitsOf(etTrack.getText().toString()));

        // A file on an SD card needs the document tree grant first; the edit then runs from
        // BaseActivity's result handler.
        if (FileUtils.needsDocumentPermission(getActivity(), song) && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setResultHandler(new SongActionRunner(SongActionRunner.SongActionType.EDITAG, song, tags));
            FileUtils.requestDocumentPermission(getActivity());
        } else {
            final android.content.Context context = getActivity().getApplicationContext();
            writeTags(song, tags, null, new TagEditCallbacks() {
                @Override
                public void onSuccess() {
                    UiUtils.showToast(context, R.string.edit_tag_success);
                    EventBus.getDefault().post(new MessageEvent(MusicEvent.EDIT_TAG_SUCCESS));
                }

                @Override
                public void onFailure() {
                    // TagEditTask reports failures from its worker thread.
                    new Handler(Looper.getMainLooper()).post(() -> UiUtils.showToast(context, R.string.edit_tag_fail));
                }
            });
        }
        dismiss();
    }
}
