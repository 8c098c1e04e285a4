/*
 * Base dialog fragment for tag editors. onCreateDialog inflates and binds the subclass layout,
 * fetches the subclass's file paths and, when there are none, shows no dialog. Otherwise it lets
 * the subclass fill the view and wraps it in a MaterialDialog. The getters read one field from the
 * first file's tag and return null on any failure, which makes them depend on onCreateDialog
 * having stored the paths. The writeTags methods start TagEditTask, with or without a song, and
 * onStart widens the dialog to 80% of the activity width.
 */
package com.search.music.ui.tageditor;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.data.models.ArtworkInfo;
import com.search.music.data.models.Song;
import com.utility.DebugLog;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

public abstract class TagEditContract extends androidx.fragment.app.DialogFragment {
    protected Unbinder unbinder;
    private List<String> filePaths;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = null;
        // A layout id of 0 means no view is inflated or bound, and setupViews and customView then
        // receive null.
        final int layoutResId = getLayoutResId(savedInstanceState);

        if (layoutResId != 0) {
            view = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            unbinder = ButterKnife.bind(this, view);
        }

        // Stored for the getters below, which read only the first path.
        filePaths = getFilePaths();

        // With no files there is nothing to edit, so the fragment shows no dialog.
        if (filePaths.isEmpty()) {
            setShowsDialog(false);
            return null;
        }


        setupViews(savedInstanceState, view);

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .customView(view, false);


        return builder.build();
    }

    protected void writeTags(Song song, Map<FieldKey, String> tags, ArtworkInfo artworks, TagEditCallbacks callback) {
        new TagEditTask(getActivity(), callback).execute(new TagEditTask.TagSaveParams[]{new TagEditTask.TagSaveParams(
                song, getFilePaths(), tags, artworks)});
    }

    /**
     * Same as the overload above, but the request carries no song.
     */
    protected void writeTags(Map<FieldKey, String> tags, ArtworkInfo artworks, TagEditCallbacks callback) {
        new TagEditTask(getActivity(), callback).execute(new TagEditTask.TagSaveParams[]{new TagEditTask.TagSaveParams(getFilePaths(), tags, artworks)});
    }

    protected abstract List<String> getFilePaths();

    protected String getAlbum() {
        try {
            // Before onCreateDialog, or with no paths, filePaths is null or empty; the exception
            // is caught and the getter returns null.
            return readAudioFile(filePaths.get(0)).getTagOrCreateAndSetDefault().getFirst(FieldKey.ALBUM);
        } catch (Exception e) {

        }
        return null;
    }

    protected String getAlbumArtist() {
        try {
            return readAudioFile(filePaths.get(0)).getTagOrCreateAndSetDefault().getFirst(FieldKey.ALBUM_ARTIST);
        } catch (Exception e) {

        }
        return null;
    }

    protected String getYear() {
        try {
            return readAudioFile(filePaths.get(0)).getTagOrCreateAndSetDefault().getFirst(FieldKey.YEAR);
        } catch (Exception e) {

        }
        return null;
    }

    protected String getGenre() {
        try {
            return readAudioFile(filePaths.get(0)).getTagOrCreateAndSetDefault().getFirst(FieldKey.GENRE);
        } catch (Exception e) {

        }
        return null;
    }

    protected String getLyrics() {
        try {
            return readAudioFile(filePaths.get(0)).getTagOrCreateAndSetDefault().getFirst(FieldKey.LYRICS);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Returns an empty AudioFile instead of throwing, so the getters fail only when reading that
     * object's tag fails.
     */
    private AudioFile readAudioFile(String path) {
        try {
            return AudioFileIO.read(new File(path));
        } catch (Exception e) {
            DebugLog.loge("Could not read audio file " + path);
            return new AudioFile();
        }
    }

    protected abstract int getLayoutResId(Bundle savedInstanceState);

    protected abstract void setupViews(Bundle savedInstanceState, View root);

    protected abstract void prepareViews();

    @Override
    public void onStart() {
        super.onStart();
        // When onCreateDialog returned null because there were no files, there is no window to
        // size.
        if (this.getDialog() == null) return;
// Get the dialog, and set the size
        Window window = this.getDialog().getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (this.getDialog().getWindow() != null) {
            // With a decor width of 1080 px, the dialog becomes 864 px wide, with height wrapping
            // its content.
            this.getDialog().getWindow().setLayout((this.getActivity().getWindow().getDecorView().getWidth() * 8) / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinder.EMPTY is skipped, and the field is nulled below so the fragment drops the
        // binding.
        if (this.unbinder != null && this.unbinder != Unbinder.EMPTY) {
            this.unbinder.unbind();
        }
        this.unbinder = null;
    }

    /**
     * Lets the save tasks report the outcome; SaveTagsTask calls onFailure from its background
     * thread and onSuccess on the UI thread.
     */
    public interface TagEditCallbacks {
        void onSuccess();

        void onFailure();
    }

}
