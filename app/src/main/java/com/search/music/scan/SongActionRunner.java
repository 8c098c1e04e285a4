/*
 * Records one pending item action with its arguments, then performs it when execute is given a
 * Context. Songs go to MusicPlayer, other items go to a new ItemActionHandler, and tag edits go to
 * a TagEditTask that reports its result by toast. Arguments are read by position and cast at
 * execute time, so a wrong count or type fails only then.
 */
package com.search.music.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.search.music.data.models.Song;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.tageditor.TagEditContract;
import com.search.music.ui.tageditor.TagEditTask;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

import java.util.Collections;
import java.util.Map;

import org.jaudiotagger.tag.FieldKey;

public class SongActionRunner {
    public enum SongActionType {
        DELETE, RENAME, EDITAG;
    }

    /**
     * The varargs arrive as one array and are stored as passed. Nothing is checked until execute.
     */
    public SongActionRunner(SongActionType action, Object... args) {
        this.action = action;
        this.args = args;
    }

    /**
     * DELETE uses args[0]. RENAME uses args[0] plus two Strings for a Song, or one String
     * otherwise. EDITAG uses a Song and a Map<FieldKey, String>, and does nothing for anything that
     * is not a Song.
     */
    public void execute(final Context context) {
        switch (action) {
            case DELETE:
                if (this.args[0] instanceof Song) {
                    MusicPlayer.deleteSong(context, (Song) this.args[0]);
                } else {
                    new ItemActionHandler(context).deleteItem(this.args[0]);
                }
                break;
            case RENAME:
                if (this.args[0] instanceof Song) {
                    MusicPlayer.renameSong(context, (Song) this.args[0], (String) this.args[1], (String) this.args[2]);
                } else {
                    new ItemActionHandler(context).renameItem(this.args[0], (String) args[1]);
                }
                break;
            case EDITAG:
                if (this.args[0] instanceof Song) {
                    final Song song = (Song) this.args[0];
                    Map<FieldKey, String> map = (Map<FieldKey, String>) this.args[1];
                    // onFailure posts its toast to the main Looper, so it can be called from a
                    // worker thread. onSuccess shows its toast on whatever thread calls it.
                    TagEditTask tagEditTask = new TagEditTask(context, new TagEditContract.TagEditCallbacks() {
                        @Override
                        public void onSuccess() {
                            UiUtils.showToast(context, R.string.edit_tag_success);
                        }

                        @Override
                        public void onFailure() {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtils.showToast(context, R.string.edit_tag_fail);
                                }
                            });
                        }
                    });
                    // Edits exactly one target, given by song.getData(), with the field map; the
                    // last parameter is null.
                    tagEditTask.execute(new TagEditTask.TagSaveParams(song, Collections.singletonList(song.getData()), map, null));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both fields are public and are read only when execute runs, so changing action or args after
     * construction changes what is done.
     */
    public SongActionType action;
    public Object[] args;
}
