// Stand-in for the media information Android's MediaPlayer reads from a file, which Robolectric's MediaPlayer
// lacks: each data source that names an audio file on the emulated storage gets that file's duration (read by
// jaudiotagger) and no preparation delay; other sources get none, so setDataSource fails on them
// (IllegalArgumentException) as it fails on a missing file.
package standin;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public class MediaPlayerStandIn {

    /** Installs the media info provider; Robolectric resets it after each test. */
    public static void register() {
        ShadowMediaPlayer.setMediaInfoProvider(MediaPlayerStandIn::mediaInfo);
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        for (File file : MediaStoreStandIn.audioFiles()) {
            if (source.equals(DataSource.toDataSource(file.getPath()))
                    || source.equals(DataSource.toDataSource("file://" + file.getPath()))) {
                int duration = MediaStoreStandIn.durationMs(file);
                return duration < 0 ? null : new ShadowMediaPlayer.MediaInfo(duration, 0);
            }
        }
        return null;
    }
}
