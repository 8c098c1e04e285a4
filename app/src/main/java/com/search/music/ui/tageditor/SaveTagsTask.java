/*
 * Writes tag fields and, optionally, artwork into audio files on a background thread while a
 * progress dialog counts the files. doInBackground first saves a new artwork bitmap as a PNG file
 * and reads it back as jaudiotagger Artwork. For each path it then reads the file, sets every
 * requested field, replaces or deletes the artwork and commits. It returns the request on success
 * and null on failure. onFailure is called from the worker thread, while onSuccess is called from
 * onPostExecute on the UI thread, and only for a non-null result. A failure on one file stops the
 * loop, leaving the files already committed changed.
 */
package com.search.music.ui.tageditor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.data.models.ArtworkInfo;
import com.search.music.data.models.Song;
import com.search.music.pservices.helper.AlbumArtUris;
import com.sound.music.mp3.musicplayer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

public class SaveTagsTask extends ProgressDialogTask<SaveTagsTask.SaveRequest, Integer, SaveTagsTask.SaveRequest> {


    TagEditContract.TagEditCallbacks callback;
    Context context;

    public SaveTagsTask(Context context, TagEditContract.TagEditCallbacks callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected SaveRequest doInBackground(SaveRequest... requestArray) {
        try {

            final SaveRequest request = requestArray[0];
            Artwork artworkToSave = null;
            if (request.artwork != null && request.artwork.artwork != null) {
                try {
                    // PNG is lossless, so compress ignores the 0 quality value.
                    File output = AlbumArtUris.getAlbumArtFile().getCanonicalFile();

                    request.artwork.artwork.compress(Bitmap.CompressFormat.PNG, 0, new FileOutputStream(output));
                    // If saving the bitmap throws IOException, artworkToSave stays null and the
                    // artwork branch below keeps the existing artwork.
                    artworkToSave = ArtworkFactory.createArtworkFromFile(output);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            int processed = 0;
            for (String filePath : request.files) {
                // With three files, the dialog receives (1, 3), (2, 3) and (3, 3), each before
                // that file is written.
                publishProgress(++processed, request.files.size());
                try {
                    final AudioFile audioFile = AudioFileIO.read(new File(filePath));
                    final Tag tag = audioFile.getTagOrCreateAndSetDefault();

                    if (request.tags != null) {
                        for (Map.Entry<FieldKey, String> entry : request.tags.entrySet()) {

                            // A field the tag rejects is skipped, and the remaining entries are
                            // still set.
                            try {
                                tag.setField(entry.getKey(), entry.getValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (request.artwork != null) {
                        // An ArtworkInfo with a null bitmap means the artwork should be removed.
                        if (request.artwork.artwork == null) {
                            tag.deleteArtworkField();
                        } else if (artworkToSave != null) {
                            tag.deleteArtworkField();
                            tag.setField(artworkToSave);
                        }
                    }
                    audioFile.commit();
                } catch (CannotReadException | IOException | CannotWriteException
                        | TagException | ReadOnlyFileException | InvalidAudioFrameException e) {
                    e.printStackTrace();
                    // The callback runs here on the worker thread, before onPostExecute receives
                    // null.
                    if (callback != null)
                        callback.onFailure();

                    return null;
                }

            }
            return request;
        } catch (Exception e) {
            e.printStackTrace();

            if (callback != null)
                callback.onFailure();
            return null;
        }
    }

    @Override
    protected void onCancelled(SaveRequest request) {
        super.onCancelled(request);
        onSaveFailed(request);
    }

    @Override
    protected void onPostExecute(SaveRequest request) {
        super.onPostExecute(request);
        // onSaved is called even when the result is null, whereas onSuccess is called only for a
        // non-null result.
        if (request != null && callback != null) callback.onSuccess();
        onSaved(request);
    }

    @Override
    protected Dialog createDialog(Context context) {
        // The dialog cannot be cancelled and shows determinate progress; the maximum of 0 is
        // replaced by the first progress update.
        return new MaterialDialog.Builder(context)
                .title(R.string.saving_changes)
                .cancelable(false)
                .progress(false, 0)
                .build();
    }


    @Override
    protected void updateProgress(final Dialog dialog, final Integer... values) {
        super.updateProgress(dialog, values);
        final MaterialDialog progressDialog = (MaterialDialog) dialog;
        // values[1] is the file count and values[0] the number of files started so far, as
        // published by doInBackground.
        progressDialog.setMaxProgress(values[1]);
        progressDialog.setProgress(values[0]);
    }

    protected void onSaved(final SaveRequest request) {
    }

    protected void onSaveFailed(final SaveRequest request) {
    }

    /**
     * Carries the inputs of one save; files and tags are read by doInBackground, and artwork
     * decides whether artwork is replaced, deleted or left alone.
     */
    public static class SaveRequest {

        private Song song;
        public final Collection<String> files;
        public final Map<FieldKey, String> tags;
        private ArtworkInfo artwork;

        public SaveRequest(final Song song, final Collection<String> files, final Map<FieldKey, String> tags, final ArtworkInfo artworks) {
            this.files = files;
            this.tags = tags;
            this.artwork = artworks;
            this.song = song;
        }
    }
}
