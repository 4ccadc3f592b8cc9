// Stand-in for PDFTron's ToolManager (com.pdftron:tools, not served by the registry): PDFViewCtrl hands it the
// gestures on the page through these hooks; answering false leaves the gesture to the view. One tool, PAN.
package com.pdftron.pdf.tools;

import android.view.MotionEvent;

import com.pdftron.pdf.PDFViewCtrl;

public class ToolManager {

    public enum ToolMode { PAN }

    /** A tool made by createTool. */
    public static class Tool {
        private final ToolMode mMode;

        Tool(ToolMode mode) {
            mMode = mode;
        }
    }

    protected final PDFViewCtrl mPdfViewCtrl;
    private Tool mTool = new Tool(ToolMode.PAN);

    public ToolManager(PDFViewCtrl pdfViewCtrl) {
        mPdfViewCtrl = pdfViewCtrl;
    }

    public Tool createTool(ToolMode mode, Tool previous) {
        return new Tool(mode);
    }

    public void setTool(Tool tool) {
        mTool = tool;
    }

    public Tool getTool() {
        return mTool;
    }

    /** The stand-in's view draws no page number indicator. */
    public void setBuiltInPageNumberIndicatorVisible(boolean visible) {
    }

    public boolean onScaleBegin(float focusX, float focusY) {
        return false;
    }

    public boolean onScale(float focusX, float focusY) {
        return false;
    }

    public boolean onScaleEnd(float x, float y) {
        return false;
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    public void onPostSingleTapConfirmed() {
    }

    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    public void onDoubleTapEnd(MotionEvent e) {
    }

    public boolean onMove(MotionEvent e1, MotionEvent e2, float x_dist, float y_dist) {
        return false;
    }

    public boolean onLongPress(MotionEvent e) {
        return false;
    }
}
