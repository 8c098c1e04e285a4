/*
 * Shows a list of songs as audiobook rows, each with a progress bar and resume time taken from the
 * matching saved AudioBook entry, found by comparing its track id to the song's cursor id. Rows
 * forward taps and menu presses to a SongActionListener; when that listener is null, a layout
 * without press handling is used and the menu button gets zero width. Dragging through an
 * ItemTouchHelper reorders the shared songs list in place, and the delete button opens a dialog
 * that removes the entry from the database, the list and the player. setItemTouchHelper must be
 * called before a drag can start.
 */
package com.search.music.ui.audiobook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.search.music.data.DatabaseManager;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.Song;
import com.search.music.events.MusicEvent;
import com.search.music.events.MessageEvent;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.base.BindableViewHolder;
import com.search.music.ui.songs.SongItemTouchCallback;
import com.search.music.ui.songs.SongActionListener;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;
import com.utility.DebugLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AudioBookAdapter extends RecyclerView.Adapter implements SongItemTouchCallback.ItemTouchHelperAdapter {
    private Context context;
    /**
     * Assigned directly from the constructor argument, so moves and removals here change the
     * caller's list too.
     */
    private final List<Song> songs;
    /**
     * Saved positions looked up by track id for each bound row and for deletion; entries are not
     * removed from this list here.
     */
    private final List<AudioBook> audioBooks;
    private SongActionListener listener;
    private long selectedId = 0;
    private ItemTouchHelper itemTouchHelper;
    private boolean dragEnabled = false;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BindableViewHolder) holder, position);
    }

    public AudioBookAdapter(Context context, List<Song> songs, List<AudioBook> audioBooks, SongActionListener listener) {
        this.context = context;
        this.songs = songs;
        this.audioBooks = audioBooks;
        this.listener = listener;
    }

    public void setDragEnabled(boolean enable) {
        dragEnabled = enable;

    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Rows without a listener use a separate layout, and the holder also shrinks the menu
        // button to zero width.
        View view = LayoutInflater.from(context).inflate(listener == null ? R.layout.item_audiobook_no_press : R.layout.item_audiobook, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removing then inserting shifts the items in between: moving 0 to 2 in A,B,C,D gives
        // B,C,A,D.
        final Song song = songs.remove(fromPosition);
        songs.add(toPosition, song);
        notifyItemMoved(fromPosition, toPosition);
        // The listener is told on every call, not once at the end of a drag.
        if (listener != null)
            listener.onSongsReordered();
    }

    @Override
    public void onItemDismiss(int position) {
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    public void bindViewHolder(BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    private int indexOfSong(Song searchSong) {
        // Matches by object identity, not equality, so only the exact Song instance in the list is
        // found.
        for (int i = 0; i < songs.size(); i++)
            if (songs.get(i) == searchSong)
                return i;
        return 0;
    }

    public void showRemoveDialog(Song song) {
        (new MaterialDialog.Builder(context))
                .title(R.string.remove_from_audiobooks)
                .content(song.getTitle())
                .negativeText(R.string.msg_cancel)
                .positiveText(R.string.mi_delete)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        AudioBook existAb = null;
                        // The first audiobook whose track id equals the song's cursor id is the
                        // one deleted; with no match the dialog closes and nothing changes.
                        for (AudioBook audioBook : audioBooks)
                            if (audioBook.getTrackId() == song.getCursorId()) {
                                existAb = audioBook;
                                break;
                            }
                        if (existAb == null)
                            return;
                        // The database removal and the change event come before the in-memory list
                        // and player are updated, and notifyDataSetChanged then redraws every row.
                        DatabaseManager.getInstance().getGreenDAOHelper().deleteAudioBook(existAb);
                        EventBus.getDefault().post(new MessageEvent(MusicEvent.AUDIO_BOOK_LIST_CHANGED));
                        songs.remove(song);
                        MusicPlayer.removeSong(song);
                        notifyDataSetChanged();
                    }
                })
                .build().show();
    }

    public class ViewHolder extends BindableViewHolder {
        @BindView(R.id.iv_item_song_visualization)
        ImageView ivItemSongVisualization;
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;
        @BindView(R.id.ib_item_song_del)
        ImageButton ibItemSongDel;
        @BindView(R.id.bestplayer_iv_item_drag)
        ImageView ivDrag;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;
        @BindView(R.id.playProgress)
        ProgressBar playProgress;
        @BindView(R.id.rl_song)
        RelativeLayout rlSong;
        /**
         * Taps on the row within 400 ms of the last accepted tap are ignored.
         */
        private final long clickIntervalMs = 400;
        private long lastClickTime = 0;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Progress is a percentage from 0 to 100, set from the saved position in bindPosition.
            playProgress.setMax(100);
            playProgress.setProgress(0);
            if (listener == null) {
                ibItemSongMore.getLayoutParams().width = 0;
            }
        }

        @Override
        protected void onBind() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            Song song = songs.get(position);
            String mediaPath = song.getData();
            UiUtils.loadArtwork(context, mediaPath, R.drawable.audio_book_default, ivItemSongAvatar);
            AudioBook existAb = null;
            for (AudioBook audioBook : audioBooks)
                if (audioBook.getTrackId() == song.getCursorId()) {
                    existAb = audioBook;
                    break;
                }
            // With no saved audiobook entry the paused point stays 0, so the bar is empty.
            long pausedPoint = 0;
            int progress = 0;
            if (existAb != null)
                pausedPoint = existAb.getSeekPos();
            // The percentage is computed in long before the cast: a paused point of 30000 in a
            // duration of 120000 gives 30000*100/120000 = 25; a non-positive duration gives 0 and
            // avoids dividing by zero.
            if (song.duration <= 0) {
                progress = 0;
            } else {
                progress = (int) (pausedPoint * 100 / song.duration);
            }
            playProgress.setProgress(progress);
            String pausedPointTxt = context.getString(R.string.paused_point_txt);
            tvItemSongTitle.setText(song.getTitle());
            // Without a positive duration the resume text is left blank.
            if (song.duration <= 0)
                tvItemSongArtist.setText("");
            else tvItemSongArtist.setText(pausedPointTxt + "  " + UiUtils.formatDuration(pausedPoint));
            tvItemSongDuration.setText(UiUtils.formatDuration(song.getDuration()));
            // An animated wave marks the song the service is playing, matched by file path; a
            // static wave marks the current song when it is not playing, matched by cursor id;
            // other rows hide the indicator.
            if (MusicPlayer.isServicePlaying() && MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
                DebugLog.loge("Playing : " + song.getTitle());
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.raw.wave).into(ivItemSongVisualization);
            } else if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                DebugLog.loge("Pause : " + song.getTitle());
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                ivItemSongVisualization.setImageResource(R.drawable.music_wave_active);
            } else ivItemSongVisualization.setVisibility(View.GONE);
            // Listeners capture this song and position at bind time, so they are set again on
            // every bind.
            ibItemSongDel.setOnClickListener((view) -> this.onDeleteClick(song, view));
            ibItemSongMore.setOnClickListener((view) -> this.onMoreClick(song, position, view));
            ivDrag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() ==
                            MotionEvent.ACTION_DOWN) {
                        // Returning false leaves the touch unconsumed after the drag starts.
                        itemTouchHelper.startDrag(ViewHolder.this);
                    }
                    return false;
                }


            });
            itemView.setOnClickListener((view) -> this.onItemClick(song, position, view));
            if (dragEnabled) {
                ivDrag.setVisibility(View.VISIBLE);
                ivDrag.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() ==
                                MotionEvent.ACTION_DOWN) {
                            itemTouchHelper.startDrag(ViewHolder.this);
                        }
                        return false;
                    }


                });

            } else
                ivDrag.setVisibility(View.GONE);
        }

        private void onDeleteClick(Song song, View view) {
            showRemoveDialog(song);
        }

        private void onMoreClick(Song song, int position, View view) {
            if (listener == null)
                return;
            view.setTag(-789L);
            // With dragging on, rows may have moved since this holder was bound, so the current
            // index is looked up instead of using the captured position.
            if (dragEnabled)
                listener.onSongMenuClick(view, song, indexOfSong(song));
            else
                listener.onSongMenuClick(view, song, position);
        }

        private void onItemClick(Song song, int position, View view) {
            // Example: after an accepted tap at 1000 ms, a tap at 1300 ms is ignored (300 < 400)
            // and one at 1450 ms is accepted (450 since the last accepted tap).
            long currentClickTime = System.currentTimeMillis();
            long elapsedTime = currentClickTime - lastClickTime;
            if (elapsedTime < clickIntervalMs)
                return;
            // The time is recorded before the listener check, so the interval applies even with no
            // listener.
            this.lastClickTime = currentClickTime;
            if (listener == null)
                return;
            if (dragEnabled)
                listener.onSongClick(song, indexOfSong(song));
            else
                listener.onSongClick(song, position);
        }
    }
}
