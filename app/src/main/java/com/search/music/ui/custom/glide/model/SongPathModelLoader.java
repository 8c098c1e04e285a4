/*
 * A Glide model loader that turns a SongPathModel into a fetcher, ignoring the width and height
 * Glide passes, since the fetcher returns the whole embedded picture. The fetcher does all its
 * work in loadData, keyed for Glide's cache by the file path alone. It holds no stream or handle
 * between calls, so cleanup and cancel have nothing to do.
 */
package com.search.music.ui.custom.glide.model;

import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Streams the picture embedded in a song file. MediaMetadataRetriever is asked first; when it has
 * none, the file's tag is read with jaudiotagger. With neither, the load fails and Glide shows
 * the request's error image. Requests name it: Glide.with(context).using(new SongPathModelLoader()).
 */
public class SongPathModelLoader implements StreamModelLoader<SongPathModel> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(SongPathModel model, int width, int height) {
        return new SongPathFetcher(model);
    }

    static class SongPathFetcher implements DataFetcher<InputStream> {
        private final SongPathModel model;

        SongPathFetcher(SongPathModel model) {
            this.model = model;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            byte[] picture = null;
            // The retriever is released in finally whether or not setDataSource succeeds; a
            // RuntimeException from it only leaves picture null, so the tag reader gets a try.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(model.getPath());
                picture = retriever.getEmbeddedPicture();
            } catch (RuntimeException ignored) {
            } finally {
                retriever.release();
            }
            if (picture == null) {
                // AudioFileIO.read can throw on a file it cannot parse; that exception leaves
                // loadData and fails the load.
                Tag tag = AudioFileIO.read(new File(model.getPath())).getTag();
                Artwork artwork = tag == null ? null : tag.getFirstArtwork();
                if (artwork != null)
                    picture = artwork.getBinaryData();
            }
            if (picture == null)
                throw new FileNotFoundException("No embedded picture in " + model.getPath());
            // The whole picture is held in memory; Glide decodes and scales it to the requested
            // size.
            return new ByteArrayInputStream(picture);
        }

        @Override
        public void cleanup() {
        }

        @Override
        public String getId() {
            return model.getPath();
        }

        @Override
        public void cancel() {
        }
    }
}
