package com.search.music.ui.songs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.search.music.data.models.Song;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.base.BindableViewHolder;
import com.search.music.utils.UiUtils;
import com.sound.music.mp3.musicplayer.R;

import java.util.List;

/**
 * Song rows (item_song) over the caller's own list, so a drag reorders that list too. The more
 * button is tagged with viewTag before the listener gets it: SongMoreMenu reads a positive tag as
 * the playlist the song is in, and 0 (the default) as a plain song list.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.ViewHolder> implements SongItemTouchCallback.ItemTouchHelperAdapter {
    private final Context context;
    private final List<Song> songs;
    private final SongActionListener listener;
    private long viewTag = 0;
    private ItemTouchHelper touchHelper;
    private boolean dragEnabled = false;

    public SongAdapter(Context context, List<Song> songs, SongActionListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    public void setViewTag(long viewTag) {
        this.viewTag = viewTag;
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Moves the song in the backing list to match the new row order, then reports the reorder.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        songs.add(toPosition, songs.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        if (listener != null)
            listener.onSongsReordered();
    }

    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * By reference, as rows may have moved since they were bound. A song not in the list gives 0.
     */
    private int indexOfSong(Song song) {
        for (int i = 0; i < songs.size(); i++)
            if (songs.get(i) == song)
                return i;
        return 0;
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
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;
        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;
        @BindView(R.id.bestplayer_iv_item_drag)
        ImageView ivDrag;
        /**
         * A row tap within 400 ms of the last accepted one is ignored.
         */
        private final long clickIntervalMs = 400;
        private long lastClickTime = 0;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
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
            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());
            tvItemSongDuration.setText(UiUtils.formatDuration(song.getDuration()));
            // getCphoto picks the art source: the artwork uri by cursor id, or the file itself.
            if (song.getCphoto()) {
                UiUtils.loadArtFromUri(context, UiUtils.getAlbumArtUri(song.getCursorId()), ivItemSongAvatar);
            } else {
                UiUtils.loadArtFromPath(context, song.getData(), ivItemSongAvatar);
            }

            // The playing song shows the animated wave, the current but paused one the still
            // wave, every other row none.
            boolean current = song.getData() != null && song.getData().equals(MusicPlayer.getCurrentSong().getData());
            if (current && MusicPlayer.isServicePlaying()) {
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                Glide.with(context).load(Integer.valueOf(R.raw.wave)).into(ivItemSongVisualization);
            } else if (current) {
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                Glide.clear(ivItemSongVisualization);
                ivItemSongVisualization.setImageResource(R.drawable.music_wave_active);
            } else {
                ivItemSongVisualization.setVisibility(View.GONE);
            }

            ibItemSongMore.setOnClickListener(v -> onMoreClick(song, position, v));
            itemView.setOnClickListener(v -> onItemClick(song, position));
            ivDrag.setVisibility(dragEnabled ? View.VISIBLE : View.GONE);
            ivDrag.setOnTouchListener((v, event) -> onDragTouch(event));
        }

        private boolean onDragTouch(MotionEvent event) {
            if (dragEnabled && touchHelper != null && event.getActionMasked() == MotionEvent.ACTION_DOWN)
                touchHelper.startDrag(this);
            return false;
        }

        private void onMoreClick(Song song, int position, View view) {
            if (listener == null)
                return;
            view.setTag(viewTag);
            listener.onSongMenuClick(view, song, dragEnabled ? indexOfSong(song) : position);
        }

        private void onItemClick(Song song, int position) {
            long now = System.currentTimeMillis();
            if (now - lastClickTime < clickIntervalMs)
                return;
            lastClickTime = now;
            if (listener != null)
                listener.onSongClick(song, dragEnabled ? indexOfSong(song) : position);
        }
    }
}
