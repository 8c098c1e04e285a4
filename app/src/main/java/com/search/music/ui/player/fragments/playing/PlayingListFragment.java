/*
 * Keeps a copy of the player's queue and current index in QueueAdapter. It reloads that copy from
 * MusicPlayer on playback callbacks, on resume, after a removal and after each drop. Taps and the
 * remove button call MusicPlayer with the row's adapter position. Dragging by the handle only
 * swaps rows in the local copy, recording where the drag started and where it last reached; the
 * drop then sends a single moveSong to the player. While a drag is in progress loadQueue returns
 * early, so callbacks cannot overwrite the rows being moved.
 */
package com.search.music.ui.player.fragments.playing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.search.music.data.models.Song;
import com.search.music.pservices.MusicPlayer;
import com.search.music.pservices.callbacks.PlaybackCallbacks;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.base.ServiceBoundActivity;
import com.sound.music.mp3.musicplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Player page 0: the playing queue. The current song is marked; a tap plays a row, the remove
 * button takes it out of the queue and the handle drags it to another place. It follows the
 * queue through the host's playback callbacks while resumed.
 */
public class PlayingListFragment extends BaseFragment implements PlaybackCallbacks {

    private RecyclerView rvPlayingList;
    private TextView tvPlayingCount;
    private LinearLayoutManager layoutManager;
    /**
     * The adapter outlives view recreation; a reload replaces its songs list rather than editing
     * it.
     */
    private final QueueAdapter adapter = new QueueAdapter();
    private ItemTouchHelper touchHelper;
    /**
     * Start of the drag in progress, -1 when none. The queue is moved once, on drop.
     */
    private int dragFrom = -1;
    /**
     * Last target of the drag in progress, -1 when none.
     */
    private int dragTo = -1;

    public static PlayingListFragment newInstance() {
        Bundle args = new Bundle();
        PlayingListFragment fragment = new PlayingListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playing_list, container, false);
        tvPlayingCount = view.findViewById(R.id.tv_playing_count);
        rvPlayingList = view.findViewById(R.id.rv_playing_list);
        layoutManager = new LinearLayoutManager(getContext());
        rvPlayingList.setLayoutManager(layoutManager);
        rvPlayingList.setAdapter(adapter);
        // Drag is allowed up and down; 0 turns swiping off.
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean isLongPressDragEnabled() {
                // Dragging starts only from the handle's touch listener in the holder.
                return false;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                onSongDragged(from.getAdapterPosition(), to.getAdapterPosition());
                // Returning true tells ItemTouchHelper the row has moved, so it keeps tracking it
                // from the new position.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // clearView runs when the dragged row is released, and this commits the drag.
                onSongDropped();
            }
        });
        touchHelper.attachToRecyclerView(rvPlayingList);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A host that is not a ServiceBoundActivity gives no callbacks, but the queue still loads
        // below.
        if (getActivity() instanceof ServiceBoundActivity) {
            ((ServiceBoundActivity) getActivity()).addListener(this);
        }
        // Picks up any queue changes made while the fragment was paused.
        loadQueue(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof ServiceBoundActivity) {
            ((ServiceBoundActivity) getActivity()).removeListener(this);
        }
    }

    /**
     * Reads the queue and the current index from the player; scrollToCurrent brings the current
     * song to the top of the list.
     */
    private void loadQueue(boolean scrollToCurrent) {
        // rvPlayingList is null until onCreateView has run. During a drag, reloading would undo
        // the local swaps.
        if (rvPlayingList == null || dragFrom != -1) return;
        List<Song> queue = MusicPlayer.getQueue();
        // A copy, so swaps during a drag never touch the player's list; a null queue shows as
        // empty.
        adapter.songs = queue == null ? new ArrayList<>() : new ArrayList<>(queue);
        adapter.current = MusicPlayer.getCurrentPosition();
        adapter.notifyDataSetChanged();
        updateCount();
        // A current index of -1, or one past the end, skips the scroll.
        if (scrollToCurrent && adapter.current >= 0 && adapter.current < adapter.songs.size()) {
            // An offset of 0 puts the current row at the top.
            layoutManager.scrollToPositionWithOffset(adapter.current, 0);
        }
    }

    private void updateCount() {
        // For example, current index 2 in a 10-song queue shows "3/10"; an empty queue shows
        // "0/0".
        tvPlayingCount.setText(String.format(Locale.getDefault(), "%d/%d",
                adapter.songs.isEmpty() ? 0 : adapter.current + 1, adapter.songs.size()));
    }

    private void onSongClicked(int position) {
        if (position == RecyclerView.NO_POSITION) return;
        // The row position is the queue index, because the adapter mirrors the queue.
        MusicPlayer.playAt(position);
    }

    private void onSongRemoved(int position) {
        if (position == RecyclerView.NO_POSITION) return;
        MusicPlayer.removeAtIndex(position);
        // Reloads without scrolling so the user's place in the list is kept.
        loadQueue(false);
    }

    /**
     * Moves the row on screen only, keeping the current mark on the same song.
     */
    private void onSongDragged(int from, int to) {
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) return;
        // Only the first step sets dragFrom, while dragTo follows every step. For example,
        // dragging row 1 down through (1,2) and then (2,3) leaves dragFrom 1 and dragTo 3.
        if (dragFrom == -1) dragFrom = from;
        dragTo = to;
        Collections.swap(adapter.songs, from, to);
        // The mark follows its song: with current at 2, the step (1,2) moves the current song up,
        // so current becomes 1.
        if (adapter.current == from) {
            adapter.current = to;
        } else if (adapter.current == to) {
            adapter.current = from;
        }
        adapter.notifyItemMoved(from, to);
    }

    private void onSongDropped() {
        int from = dragFrom;
        int to = dragTo;
        dragFrom = -1;
        dragTo = -1;
        // Nothing is sent when the row is dropped where it began, or when the drag never moved.
        if (from != -1 && to != -1 && from != to) {
            MusicPlayer.moveSong(from, to);
        }
        // Resynchronizes with the player's order and index, and also picks up callbacks skipped
        // during the drag.
        loadQueue(false);
    }

    // region Music Service events

    @Override
    public void onMusicServiceConnected() {
        // The queue may be available only once the service connects, so the list scrolls to the
        // current song here.
        loadQueue(true);
    }

    @Override
    public void onMusicServiceDisconnected() {
    }

    @Override
    public void onMetaChanged() {
        // Meta, queue, play-state and media-store changes redraw without scrolling, so the user's
        // scroll position is kept.
        loadQueue(false);
    }

    @Override
    public void onQueueChanged() {
        loadQueue(false);
    }

    @Override
    public void onPlayStateChanged() {
        loadQueue(false);
    }

    @Override
    public void onMediaStoreChanged() {
        loadQueue(false);
    }

    @Override
    public void onRepeatModeChanged() {
    }

    @Override
    public void onShuffleModeChanged() {
        // Shuffling reorders the queue, so the list scrolls back to the current song.
        loadQueue(true);
    }

    // endregion

    private class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.ViewHolder> {
        List<Song> songs = new ArrayList<>();
        /**
         * -1 until the first load, so no row is marked.
         */
        int current = -1;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playing_song, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Song song = songs.get(position);
            // Only the row at the current index gets the highlight colour and the icon. INVISIBLE
            // keeps the icon's space, so titles stay aligned.
            boolean playing = position == current;
            holder.tvTitle.setText(song.title);
            holder.tvArtist.setText(song.artistName);
            holder.tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), playing ? R.color.green_common : R.color.white));
            holder.ivPlaying.setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTitle;
            TextView tvArtist;
            View ivPlaying;

            ViewHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_item_song_title);
                tvArtist = itemView.findViewById(R.id.tv_item_song_artist);
                ivPlaying = itemView.findViewById(R.id.iv_item_playing);
                // The position is read at tap time, not bind time, so after moves the tap acts on
                // the row's present place. The handlers drop NO_POSITION.
                itemView.setOnClickListener(v -> onSongClicked(getAdapterPosition()));
                itemView.findViewById(R.id.ib_item_remove).setOnClickListener(v -> onSongRemoved(getAdapterPosition()));
                itemView.findViewById(R.id.iv_item_drag).setOnTouchListener((v, event) -> {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        // The drag begins on the finger-down event on the handle. Returning false
                        // leaves the event free for other handling.
                        touchHelper.startDrag(this);
                    }
                    return false;
                });
            }
        }
    }
}
