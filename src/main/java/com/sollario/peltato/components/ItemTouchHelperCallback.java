/*
 * Connects ItemTouchHelper's gesture callbacks to an ItemTouchHelperAdapterTwo. Vertical drags
 * report moves by adapter position, and horizontal swipes in either direction report a dismissal.
 * View holders that implement ItemTouchHelperViewHolder are told when a gesture picks them up and
 * when it ends, and after that the adapter gets onClearView.
 */
package com.sollario.peltato.components;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag to reorder and swipe to remove, for an adapter that handles both (Listeners.ItemTouchHelperAdapterTwo).
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final Listeners.ItemTouchHelperAdapterTwo mAdapter;

    public ItemTouchHelperCallback(Listeners.ItemTouchHelperAdapterTwo adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Every row gets the same flags, so no row is exempt from reordering or swiping away.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The adapter's boolean is passed straight back; ItemTouchHelper takes true to mean the
        // move happened.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only non-idle states (a drag or swipe starting) notify the holder; the return to idle is
        // handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof Listeners.ItemTouchHelperViewHolder) {
            ((Listeners.ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof Listeners.ItemTouchHelperViewHolder) {
            ((Listeners.ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
        // Runs after the holder's own onItemClear, and for every holder, whether or not it
        // implements the view-holder interface.
        mAdapter.onClearView(recyclerView, viewHolder);
    }
}
