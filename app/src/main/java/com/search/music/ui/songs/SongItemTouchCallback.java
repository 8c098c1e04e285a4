/*
 * Turns ItemTouchHelper drag steps into calls on the wrapped adapter. Each step passes the adapter
 * positions of the dragged row and the row it crossed, and the adapter moves its own list to
 * match.
 */
package com.search.music.ui.songs;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets rows be dragged up and down through an ItemTouchHelper. Drags start from the adapter's
 * handle (startDrag), not from a long press; swiping is off.
 */
public class SongItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * SongAdapter implements this; onItemMove must reorder the backing list and notify the move.
     */
    public interface ItemTouchHelperAdapter {
        void onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
    }

    private final ItemTouchHelperAdapter adapter;

    public SongItemTouchCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A swipe direction of 0 means no row can be swiped away.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Positions are read at each step. For example, dragging row 2 down past row 3 gives
        // onItemMove(2, 3).
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // True tells ItemTouchHelper the move was applied, so the drag goes on from the new
        // position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
