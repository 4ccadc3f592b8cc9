package com.sollario.peltato.viewholder.tvfront;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout manager that scales each child by its distance from the parent's horizontal center. The
 * centered view keeps full size, and views farther out get smaller.
 */
public class CarouselCenterZoomLayoutManager extends LinearLayoutManager {

    /*Fraction by which a view is shrunk once it is at the shrink distance from
    the center. 0.0f means no shrinking at all.*/
    private final float mShrinkAmount = 0.12f;

    /*Distance from the center, as a fraction of half the width, at which a view
    reaches its full shrinkage. The smaller it is, the earlier views will shrink
    and the more views will be shrunk at the same time.*/
    private final float mShrinkDistance = 1.0f;

    public CarouselCenterZoomLayoutManager(Context context) {
        super(context);
    }

    public CarouselCenterZoomLayoutManager(Context context, int orientation,
                                       boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == HORIZONTAL) {
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            float mid = getWidth() / 2.0f;
            float fullShrinkDistance = mShrinkDistance * mid;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if(child != null) {
                    float childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f;
                    float distance = Math.min(fullShrinkDistance, Math.abs(mid - childMid));
                    // Scale falls linearly from 1 at the center to 1 - mShrinkAmount at distance
                    // fullShrinkDistance and beyond. For example, at width 1000 (mid 500) a child
                    // centered at 250 gets distance=250 and scale 1 - 0.12*250/500 = 0.94.
                    float scale = 1 + (-1 * mShrinkAmount * (distance - 0) / (fullShrinkDistance - 0));
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }
            }
            return scrolled;
        } else {
            // In vertical orientation nothing is scrolled horizontally and no scaling is applied.
            return 0;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // A zero-length scroll reapplies the scaling after every layout pass, so children are
        // scaled before the user first scrolls.
        scrollHorizontallyBy(0, recycler, state);
    }
}
