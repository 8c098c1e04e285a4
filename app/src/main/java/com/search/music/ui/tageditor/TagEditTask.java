/*
 * Writes edited tag fields and optional cover art into one or more audio files in the background,
 * then updates the app's song record and album-art cache. A TagSaveParams carries the file paths,
 * the field values, optional artwork and optionally the original Song. saveTags encodes any new
 * artwork once, rewrites each file in turn and publishes a (current, total) progress pair per
 * file, which updateProgress shows in the dialog. On success the params come back from
 * doInBackground, and onSaveFinished or onSaveCancelled turn them into a Song through toSong and
 * store it. On failure, null comes back and the listener's onFailure has already been called.
 */
package com.search.music.ui.tageditor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.ArtworkInfo;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicPlayer;
import com.search.music.pservices.helper.AlbumArtUris;
import com.search.music.utils.file.SongFileHelper;
import com.sound.music.mp3.musicplayer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

/**
 * Input is a single TagSaveParams, progress is reported as Integer pairs, and the result is that
 * same TagSaveParams on success or null on any failure.
 */
public class TagEditTask extends ProgressDialogTask<TagEditTask.TagSaveParams, Integer, TagEditTask.TagSaveParams> {

    Context context;
    TagEditContract.TagEditCallbacks listener;

    public TagEditTask(Context context, TagEditContract.TagEditCallbacks listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected TagSaveParams doInBackground(TagSaveParams... params) {
        return saveTags(params);
    }

    @Override
    protected void onPostExecute(TagSaveParams args) {
        onSaveFinished(args);
    }

    @Override
    protected void onCancelled(TagSaveParams args) {
        onSaveCancelled(args);
    }

    /**
     * Only params[0] is read. Artwork is encoded once before the loop so every file gets the same
     * Artwork object, and the album-art cache is updated once after the loop rather than per file.
     */
    protected TagSaveParams saveTags(TagSaveParams... params) {
        try {

            TagSaveParams args = params[0];
            File albumArtFile;
            Artwork artwork;
            // A non-null bitmap means "replace the cover": it is written to the album-art file and
            // read back as a jaudiotagger Artwork.
            if (args.artwork != null
                    && args.artwork.artwork != null) {
                albumArtFile = null;
                try {
                    albumArtFile = AlbumArtUris.getAlbumArtFile().getCanonicalFile();
                    // PNG is lossless, so the quality argument of 0 has no effect on the saved
                    // image.
                    args.artwork.artwork.compress(Bitmap.CompressFormat.PNG, 0,
                            new FileOutputStream(albumArtFile));

                    artwork = ArtworkFactory.createArtworkFromFile(albumArtFile);
                } catch (IOException e) {
                    e.printStackTrace();

                    // With artwork null, files keep their existing cover and updatedArtwork stays
                    // false, so the album-art cache is left alone.
                    artwork = null;
                }
            } else {
                albumArtFile = null;
                artwork = null;
            }
            boolean deletedArtwork = false;
            boolean updatedArtwork = false;
            boolean failed = false;

            int progress = 0;
            for (String file : args.files) {
                // The pair is (file number, file count); for three files the dialog shows 1/3,
                // 2/3, then 3/3 before each file is read.
                publishProgress(++progress, args.files.size());
                // A failure on one file is logged and skipped, and the remaining files are still
                // processed; the save then reports failure.
                try {
                    AudioFile audioFile = AudioFileIO.read(new File(file));
                    Tag tag = audioFile.getTagOrCreateAndSetDefault();
                    if (args.tags != null) {
                        for (Map.Entry<FieldKey, String> entry : args.tags.entrySet()) {
                            try {
                                // Each field is set on its own, so one rejected value is logged
                                // and skipped while the other fields are still written.
                                tag.setField(entry.getKey(), entry.getValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Three cases: a null ArtworkInfo leaves the cover untouched, an ArtworkInfo
                    // with a null bitmap removes it, and a bitmap replaces it, but only if
                    // encoding it succeeded.
                    if (args.artwork != null) {
                        if (args.artwork.artwork == null) {
                            tag.deleteArtworkField();
                            deletedArtwork = true;
                        } else {
                            if (artwork != null) {
                                tag.deleteArtworkField();
                                tag.setField(artwork);
                                updatedArtwork = true;
                            }
                        }
                    }
                    // Nothing reaches the file until commit, so a read or tag error on this file
                    // leaves it unchanged on disk.
                    audioFile.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }
            }

            Context context = getContext();
            if (context != null) {
                // Replacement wins over removal; updatedArtwork can only be true when artwork, and
                // therefore albumArtFile, was set above.
                if (updatedArtwork) {
                    AlbumArtUris.updateAlbumArt(context, args.artwork.albumId, albumArtFile.getPath());
                } else if (deletedArtwork) {
                    AlbumArtUris.deleteAlbumArt(context, args.artwork.albumId);
                }
            }

            // Failure is reported to the listener here, and the null result makes
            // updateSongInDatabase skip both the database write and onSuccess.
            if (failed && listener != null)
                listener.onFailure();
            return failed ? null : args;
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onFailure();
        }
        return null;
    }

    protected void onSaveFinished(TagSaveParams args) {
        super.onPostExecute(args);
        updateSongInDatabase(args);
    }

    protected void onSaveCancelled(TagSaveParams args) {
        super.onCancelled(args);
        updateSongInDatabase(args);
    }

    /**
     * Runs for both finished and cancelled saves; a null result skips all of it. toSong is called
     * for each use, so the check, the database write and the playlist each get their own equal
     * Song.
     */
    private void updateSongInDatabase(TagSaveParams args) {
        if (args != null && args.files != null) {
            // toSong returns null when tags or song is null.
            if (SongFileHelper.canUpdateSong(getContext(), args.toSong())) {
                DatabaseManager.getInstance().getGreenDAOHelper().updateSong(args.toSong());
                // The player's playlist is replaced by a one-song list holding the edited song.
                MusicPlayer.setPlaylist(Arrays.asList(new Song[]{args.toSong()}));
                if (listener != null)
                    listener.onSuccess();
            }
        }
    }

    @Override
    protected Dialog createDialog(Context context) {
        // The dialog cannot be dismissed by the user and starts as a determinate bar with a
        // maximum of 0 until the first progress pair arrives.
        return new MaterialDialog.Builder(context)
                .title(R.string.saving_changes)
                .cancelable(false)
                .progress(false, 0)
                .build();
    }

    @Override
    protected void updateProgress(Dialog dialog, Integer... progress) {
        super.updateProgress(dialog, progress);
        MaterialDialog materialDialog = (MaterialDialog) dialog;
        // The maximum comes from progress[1] and is set before the current value from progress[0].
        materialDialog.setMaxProgress(progress[1].intValue());
        materialDialog.setProgress(progress[0].intValue());
    }

    /**
     * toSong copies ids from song, so it gives null without one, as from the three-argument
     * constructor.
     */
    public static class TagSaveParams {
        public final Collection<String> files;
        public final Map<FieldKey, String> tags;
        private ArtworkInfo artwork;
        private Song song;

        public TagSaveParams(Collection<String> files, Map<FieldKey, String> tags, ArtworkInfo artwork) {
            this.files = files;
            this.tags = tags;
            this.artwork = artwork;
        }

        public TagSaveParams(Song song, Collection<String> files, Map<FieldKey, String> tags, ArtworkInfo artwork) {
            this.files = files;
            this.tags = tags;
            this.artwork = artwork;
            this.song = song;
        }

        public Song toSong() {
            Song song = null;
            if (tags != null && this.song != null) {
                song = new Song();
                song.setTitle(tags.get(FieldKey.TITLE));
                song.setAlbumName(tags.get(FieldKey.ALBUM));
                song.setArtistName(tags.get(FieldKey.ARTIST));
                // YEAR and TRACK must hold plain integers such as "7" when present, since
                // Integer.parseInt throws on anything else, for example "7/12".
                if (!TextUtils.isEmpty(tags.get(FieldKey.YEAR))) {
                    song.setYear(Integer.parseInt(tags.get(FieldKey.YEAR)));
                }
                if (!TextUtils.isEmpty(tags.get(FieldKey.TRACK))) {
                    song.setTrackNumber(Integer.parseInt(tags.get(FieldKey.TRACK)));
                }
                // Title, album, artist, year and track come from the edited tags; every id, path,
                // date, duration and exclusion flag is copied from the original song.
                song.setId(this.song.getId());
                song.setAlbumId(this.song.getAlbumId());
                song.setCursorId(this.song.getCursorId());
                song.setArtistId(this.song.getArtistId());
                song.setData(this.song.getData());
                song.setDateModified(this.song.getDateModified());
                song.setDuration(this.song.getDuration());
                song.setFolderId(this.song.getFolderId());
                song.setNameFile(this.song.getNameFile());
                song.setExclude(this.song.getExclude());
                song.setExcludeOnlySongList(this.song.getExcludeOnlySongList());

            }
            return song;
        }
    }
}
