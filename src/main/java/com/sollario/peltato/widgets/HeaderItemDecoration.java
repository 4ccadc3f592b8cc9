/*
 * Draws a sticky section header over a RecyclerView on every frame, after the rows are drawn. It
 * asks the StickyHeaderInterface which header the top visible row belongs to, then inflates,
 * binds, measures and lays out a fresh header view by hand and draws it at the top. When the next
 * header row comes within the sticky header's height, the header is shifted up by the overlap, so
 * the new one seems to push it out.
 */
package com.sollario.peltato.widgets;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Sticky section headers: the header of the first visible item is drawn at the top of the list, and the next
 * header pushes it up as it arrives.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    public interface StickyHeaderInterface {
        /** Position of the header that item {@code itemPosition} belongs to. */
        int getHeaderPositionForItem(int itemPosition);

        int getHeaderLayout(int headerPosition);

        void bindHeaderData(View header, int headerPosition);

        boolean isHeader(int itemPosition);
    }

    private final StickyHeaderInterface mListener;

    public HeaderItemDecoration(RecyclerView recyclerView, StickyHeaderInterface listener) {
        mListener = listener;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        View topChild = parent.getChildAt(0);
        if (topChild == null) return;
        int topPosition = parent.getChildAdapterPosition(topChild);
        if (topPosition == RecyclerView.NO_POSITION) return;
        // A negative header position means the top row belongs to no section, so nothing is drawn.
        int headerPosition = mListener.getHeaderPositionForItem(topPosition);
        if (headerPosition < 0) return;
        // The header is inflated again and bound on every frame. It is not attached to the list
        // (attachToRoot is false), so it has no size until the measure and layout calls below.
        View header = LayoutInflater.from(parent.getContext()).inflate(mListener.getHeaderLayout(headerPosition), parent, false);
        mListener.bindHeaderData(header, headerPosition);
        int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        // The width is bounded by the list's width less its horizontal padding. The height is
        // unspecified, so the header takes the height its own layout asks for.
        header.measure(ViewGroup.getChildMeasureSpec(width, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width),
                ViewGroup.getChildMeasureSpec(height, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        float offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Only the first row whose top lies inside the header's height is checked, because of
            // the break. If that row is a header, for example at top 30 with a header 48 px tall,
            // the offset is 30 - 48 = -18 and the sticky header is drawn 18 px higher.
            if (child.getTop() > 0 && child.getTop() < header.getHeight()) {
                int position = parent.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION && mListener.isHeader(position)) offset = child.getTop() - header.getHeight();
                break;
            }
        }
        // Save and restore keep the translation from affecting later drawing on the same canvas.
        c.save();
        c.translate(0, offset);
        header.draw(c);
        c.restore();
    }
}
