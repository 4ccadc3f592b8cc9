/*
 * An image view that zooms with a pinch through a ScaleGestureDetector and pans with one finger by
 * hand. Both edit one Matrix that is shown in MATRIX scale type. mScale holds the total zoom. Each
 * scale step and each resetZoomMode tell the disabler whether the pager may page, and while
 * zoomed, one-finger touches are consumed here instead of reaching super.
 */
package com.sollario.peltato.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.sollario.peltato.components.Listeners;

/**
 * Image that zooms with a pinch (1x to 4x) and pans while zoomed. While zoomed it tells the gallery's pager not to
 * take the swipes (mImageGalleryViewPagerDisabler); at 1x the pager may page again.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    public Listeners.ImageGalleryViewPagerDisabler mImageGalleryViewPagerDisabler;
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private float mScale = 1f;
    private float mLastX, mLastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so the total scale stays between 1 and MAX_SCALE. For
                // example, at mScale 3 a pinch factor of 2 is cut to 4/3, which brings the scale
                // to exactly 4.
                float factor = Math.max(1f / mScale, Math.min(detector.getScaleFactor(), MAX_SCALE / mScale));
                mScale *= factor;
                // On the first zoom, and again after a reset to FIT_CENTER, the matrix the current
                // scale type produced is copied. This way the zoom starts from the image as it is
                // shown rather than from an unscaled one.
                if (getScaleType() != ScaleType.MATRIX) mMatrix.set(getImageMatrix());
                setScaleType(ScaleType.MATRIX);
                // Scaling about the pinch focus keeps the point between the fingers still.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                notifyPager();
                return true;
            }
        });
    }

    /** Back to the whole image at 1x. */
    public void resetZoomMode() {
        mScale = 1f;
        mMatrix.reset();
        setScaleType(ScaleType.FIT_CENTER);
        notifyPager();
    }

    private void notifyPager() {
        // Passes true at 1x, when the pager may page, and false while zoomed.
        if (mImageGalleryViewPagerDisabler != null) mImageGalleryViewPagerDisabler.ViewPagerDisabledOrEnabled(mScale <= 1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Only a single finger while zoomed pans. Pinches and touches at 1x go on to super.
        if (mScale > 1f && event.getPointerCount() == 1) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // The image moves by the change since the last event. mLastX and mLastY are
                // recorded on every event, including the down event, so the first move measures
                // from the touch-down point.
                mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                setImageMatrix(mMatrix);
            }
            mLastX = event.getX();
            mLastY = event.getY();
            return true;
        }
        // The point is also recorded when not panning, so a pan that follows a pinch starts from
        // the latest position instead of jumping.
        mLastX = event.getX();
        mLastY = event.getY();
        return super.onTouchEvent(event);
    }
}
