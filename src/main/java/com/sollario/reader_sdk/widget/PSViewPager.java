package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off or kept to one direction. A swipe that is not
 * allowed is swallowed and reported to mSwipePreventedListener.
 */
public class PSViewPager extends ViewPager {

    /**
     * As an allowed direction: LEFT lets the user go to the page on the left (previous), RIGHT to
     * the page on the right (next). As the last swipe: LEFT is a finger moving left (to the next
     * page), RIGHT a finger moving right (to the previous page).
     */
    public enum SwipeDirection {BOTH, LEFT, RIGHT, NONE}

    public interface SwipePreventedListener {
        void onSwipePrevented();
    }

    public SwipePreventedListener mSwipePreventedListener;
    private boolean mSwipeEnabled = true;
    private SwipeDirection mAllowedDirection = SwipeDirection.BOTH;
    private SwipeDirection mLastSwipeDirection = SwipeDirection.NONE;
    private float mDownX;

    public PSViewPager(Context context) {
        super(context);
    }

    public PSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enablePageSwipe(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public void setAllowedDirection(SwipeDirection direction) {
        mAllowedDirection = direction;
    }

    public SwipeDirection getLastSwipeDirection() {
        return mLastSwipeDirection;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isSwipeAllowed(event) && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isSwipeAllowed(event) && super.onTouchEvent(event);
    }

    private boolean isSwipeAllowed(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            return true;
        }
        float dx = event.getX() - mDownX;
        SwipeDirection swipe = dx < 0 ? SwipeDirection.LEFT : dx > 0 ? SwipeDirection.RIGHT : SwipeDirection.NONE;
        if (swipe == SwipeDirection.NONE) {
            return true;
        }
        mLastSwipeDirection = swipe;
        boolean allowed = mSwipeEnabled && (mAllowedDirection == SwipeDirection.BOTH
                || (mAllowedDirection == SwipeDirection.RIGHT && swipe == SwipeDirection.LEFT)
                || (mAllowedDirection == SwipeDirection.LEFT && swipe == SwipeDirection.RIGHT));
        if (!allowed && mSwipePreventedListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            mSwipePreventedListener.onSwipePrevented();
        }
        return allowed;
    }
}
