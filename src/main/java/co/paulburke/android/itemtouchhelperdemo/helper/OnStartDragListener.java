package co.paulburke.android.itemtouchhelperdemo.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a list row's drag handle is pressed, so the list's ItemTouchHelper can start dragging that row.
 */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
