/*
 * ItemTouchHelper callback that allows only vertical dragging, with long-press dragging and
 * swiping turned off, so a drag starts only through the helper's startDrag. Each step of a drag
 * reports source and target adapter positions to the adapter. When the dragged row is released,
 * the adapter gets onClearView.
 */
package com.sollario.peltato.widgets;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.components.Listeners;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback 
{

    private final Listeners.ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(Listeners.ItemTouchHelperAdapter adapter)
    {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled()
    {
        // False means rows are not picked up by long press.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled()
    {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        return makeMovementFlags( ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target)
    {
        if(mAdapter != null)
        {
            mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returning true tells the helper the move took place, even when no adapter is set.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
    {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        super.clearView(recyclerView, viewHolder);
        // Adapter errors on release are printed, not thrown, after the base cleanup has already
        // reset the row.
        try
        {
            if(mAdapter != null)
            {
                mAdapter.onClearView(recyclerView, viewHolder);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Not reached while swipe flags are 0 and swiping is disabled.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) { }

}
