package com.sollario.reader_sdk.component.reader.pdf;

/**
 * Hears the gestures on a PDF page view (through its PSToolManager).
 */
public interface PdfChangeListener {
    void moved();

    void tapped();

    /** True when the move is used up by the listener. */
    boolean onMove();

    void scaleBegin();

    void scaleChange(boolean isFromDoubleTap);

    void onScaleEnd(boolean isFromDoubleTap);
}
