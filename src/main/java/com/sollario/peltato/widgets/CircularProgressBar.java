/*
 * Draws a round progress indicator: a full ring, then an arc that starts at twelve o'clock and
 * sweeps clockwise by progress over max. Each setter changes a paint or field and calls
 * invalidate, so onDraw works out the bounds and sweep again from the current values.
 */
package com.sollario.peltato.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress: a ring in the background colour with an arc in the progress colour over a part of max.
 */
public class CircularProgressBar extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mProgress;
    private int mMax = 100;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStyle(Paint.Style.STROKE);
        // The default is an opaque black ring at 40% alpha and a white arc at 70%. setColor
        // applies each alpha after its colour because Paint.setColor replaces the paint's alpha.
        setColor(0xFF000000, 0xFFFFFFFF, 0.4f, 0.7f);
        setStrokeWidth(4);
    }

    /** Ring and arc colours with their alphas (0 to 1). */
    public void setColor(int ringColour, int progressColour, float ringAlpha, float progressAlpha) {
        mRingPaint.setColor(ringColour);
        mRingPaint.setAlpha(Math.round(ringAlpha * 255));
        mArcPaint.setColor(progressColour);
        mArcPaint.setAlpha(Math.round(progressAlpha * 255));
        invalidate();
    }

    public void setStrokeWidth(int width) {
        mRingPaint.setStrokeWidth(width);
        mArcPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on the oval's edge, so insetting by half its width keeps it inside
        // the view.
        float inset = mArcPaint.getStrokeWidth() / 2;
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(mBounds, mRingPaint);
        // Progress is capped at max, so the sweep stops at 360 degrees. For example, 25 of 100
        // gives 90 degrees, a quarter ring. When max is 0 or less only the ring is drawn, which
        // avoids dividing by zero.
        if (mMax > 0) canvas.drawArc(mBounds, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mArcPaint);
    }
}
