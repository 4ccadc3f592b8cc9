/*
 * Extends the PDF tool manager so that a change listener, when one is set, hears about scale
 * begin, scale changes, scale end, confirmed taps and moves. Each hook still passes the event on
 * to the base tool manager. The one exception is a move the listener claims as handled.
 */
package com.sollario.reader_sdk.component.reader.pdf;

import android.view.MotionEvent;

import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.tools.ToolManager;

/**
 * The reader's tool manager for a PDF view: tells the change listener, when one is set, of taps, moves and scaling.
 */
public class PSToolManager extends ToolManager {

    /**
     * Public and possibly null; every hook checks it before calling.
     */
    public PdfChangeListener mPdfChangeListener;

    public PSToolManager(PDFViewCtrl pdfViewCtrl) {
        super(pdfViewCtrl);
    }

    @Override
    public boolean onScaleBegin(float focusX, float focusY) {
        if (mPdfChangeListener != null) {
            mPdfChangeListener.scaleBegin();
        }
        return super.onScaleBegin(focusX, focusY);
    }

    @Override
    public boolean onScale(float focusX, float focusY) {
        if (mPdfChangeListener != null) {
            // Pinch scaling is always reported with isFromDoubleTap false.
            mPdfChangeListener.scaleChange(false);
        }
        return super.onScale(focusX, focusY);
    }

    @Override
    public boolean onScaleEnd(float x, float y) {
        if (mPdfChangeListener != null) {
            mPdfChangeListener.onScaleEnd(false);
        }
        return super.onScaleEnd(x, y);
    }

    @Override
    public void onPostSingleTapConfirmed() {
        // The base tool manager handles the tap first, then the listener is told.
        super.onPostSingleTapConfirmed();
        if (mPdfChangeListener != null) {
            mPdfChangeListener.tapped();
        }
    }

    @Override
    public boolean onMove(MotionEvent e1, MotionEvent e2, float x_dist, float y_dist) {
        if (mPdfChangeListener != null) {
            mPdfChangeListener.moved();
            // When the listener's onMove returns true, the base move handling is skipped and the
            // move is treated as consumed.
            if (mPdfChangeListener.onMove()) {
                return true;
            }
        }
        return super.onMove(e1, e2, x_dist, y_dist);
    }
}
