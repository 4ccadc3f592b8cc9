/*
 * Sets each item's offsets from its adapter position and the item count: every item gets spacing
 * on its leading sides, and only the last item in a row or column gets it on the trailing side.
 * Neighbours therefore share one gap, not two.
 */
package com.sollario.reader_sdk.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same gap around every item of a list: [spacing] pixels between neighbours and at the list's edges.
 * displayMode says how the items run: HORIZONTAL (0), VERTICAL (1) or GRID (2).
 */
public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int GRID = 2;

    private final int spacing;
    private final int displayMode;

    public EqualSpacingItemDecoration(int spacing, int displayMode) {
        this.spacing = spacing;
        this.displayMode = displayMode;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no offsets.
        if (position == RecyclerView.NO_POSITION) return;
        int count = state.getItemCount();
        boolean last = position == count - 1;
        if (displayMode == HORIZONTAL) {
            outRect.set(spacing, spacing, last ? spacing : 0, spacing);
        } else if (displayMode == VERTICAL) {
            outRect.set(spacing, spacing, spacing, last ? spacing : 0);
        } else if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int columns = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // Rows are rounded up: 7 items in 3 columns give (7+2)/3 = 3 rows. Item 5 sits in the
            // last column, so it gets right spacing but no bottom; item 6 is in the last row, so
            // it gets bottom spacing but no right. With GRID mode and a layout manager that is not
            // a GridLayoutManager, outRect is left as it came.
            int rows = (count + columns - 1) / columns;
            outRect.set(spacing, spacing, position % columns == columns - 1 ? spacing : 0,
                    position / columns == rows - 1 ? spacing : 0);
        }
    }
}
