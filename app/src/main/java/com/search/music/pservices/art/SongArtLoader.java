/*
 * Builds Glide bitmap requests for a song's artwork. SongArtRequestBuilder collects the request
 * manager, song and circle flag, and SongArtRequest turns them into a configured
 * BitmapRequestBuilder. loadSongArt picks the image source from the circle flag.
 */
package com.search.music.pservices.art;

import android.graphics.Bitmap;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.search.music.data.models.Song;
import com.search.music.pservices.helper.AlbumArtUris;
import com.search.music.ui.custom.glide.model.SongPathModel;
import com.search.music.ui.custom.glide.model.SongPathModelLoader;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

public class SongArtLoader {
    /**
     * Nothing loaded through these requests is written to or read from the disk cache.
     */
    public static final DiskCacheStrategy cacheStrategy = DiskCacheStrategy.NONE;

    public static class SongArtRequestBuilder {
        final RequestManager requestManager;
        final Song song;
        /**
         * Defaults to false, which makes loadSongArt load album art.
         */
        boolean circle;

        public static SongArtRequestBuilder create(RequestManager requestManager, Song song) {
            return new SongArtRequestBuilder(requestManager, song);
        }

        private SongArtRequestBuilder(RequestManager requestManager, Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        public SongArtRequest createRequest() {
            return new SongArtRequest(this);
        }

        public SongArtRequestBuilder setCircle(boolean circle) {
            this.circle = circle;
            return this;
        }
    }

    public static class SongArtRequest {
        private final SongArtRequestBuilder options;

        public SongArtRequest(SongArtRequestBuilder builder) {
            this.options = builder;
        }

        /**
         * Every request gets the same settings: bitmap decoding, no disk cache, a 400x400 size, a
         * default error image, a fade-in and a signature taken from dateModified.
         */
        public BitmapRequestBuilder<?, Bitmap> build() {
            //@formatter:off
            return loadSongArt(options.requestManager,options.song, options.circle).asBitmap().diskCacheStrategy(cacheStrategy)
                    .override(400,400)
                    .error(R.drawable.ic_img_song_default)
                    .animate(android.R.anim.fade_in)
                    .signature(signatureOf(options.song));
            //@formatter:on
        }
    }

    public static Key signatureOf(Song song) {
        // Only dateModified varies, so a song whose dateModified changes gets a new cache key,
        // while an unchanged one reuses the old key.
        return new MediaStoreSignature("", song.dateModified, 0);
    }

    // Loads the song's own artwork when requested, otherwise the album art.
    public static DrawableTypeRequest<?> loadSongArt(RequestManager requestManager, Song song, boolean isCircleView) {
        if (isCircleView) {
            // getCphoto decides between the cover URI for the song's cursor id and a SongPathModel
            // built from song.data, which is loaded through SongPathModelLoader.
            if (song.getCphoto()) {
                return requestManager.load(UiUtils.getCoverUri(song.getCursorId()));
            }
            return requestManager.using(new SongPathModelLoader()).load(new SongPathModel(song.data));
        } else {
            // With circle off, the source is always the album art URI for song.albumId, regardless
            // of getCphoto.
            return requestManager.load(AlbumArtUris.getAlbumArtUri(song.albumId));
        }
    }
}
