/*
 * Lets touches that land inside the inner layout reach that layout instead of being taken by the
 * list for scrolling. The inner layout is looked up by id on each intercept, and its bounds are
 * compared with the raw screen touch point; a touch inside it tells the list to stay out, and any
 * other touch, or any exception, gets the normal RecyclerView handling.
 */
package com.sollario.peltato.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;

public class KustomRecyclerView extends RecyclerView {

    public KustomRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public KustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try{
            // Found among this view's own descendants, so it is null, and the check skipped, while
            // that row is not attached.
            ViewGroup mRvInnerLayout = (ViewGroup) findViewById(R.id.layout_recyclerview_inner);
            if (mRvInnerLayout != null) {
                int mX = (int) event.getRawX(); int mY = (int) event.getRawY();

                int [] mLocation = new int[2];
                Rect mRect = new Rect();

                mRvInnerLayout.getHitRect(mRect);
                mRvInnerLayout.getLocationOnScreen(mLocation);
                // getHitRect is in parent coordinates, so it is moved to the inner layout's
                // screen position before comparing with the raw touch point.
                mRect.offsetTo(mLocation[0], mLocation[1]);
                if (mRect.contains(mX, mY)) {
                    // Stops ancestors of the inner layout from intercepting the rest of this
                    // gesture, and returning false keeps the list from taking it.
                    mRvInnerLayout.requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return super.onInterceptTouchEvent(event);
    }
}
