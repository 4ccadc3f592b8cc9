/*
 * Configures the tool manager for the PDF view and forwards its gestures. At construction it hides
 * the built-in page number indicator and switches to the pan tool. Scale begin, scale, single tap
 * and double tap notify the optional PDFChangeListener before the superclass handles the event;
 * scroll changes and double-tap end notify it afterwards. A listener exception is printed and
 * never stops the superclass handling. The public fields hold edition details and zoom and page
 * state for other code; this class does not read them.
 */
package com.peltato.readerui.components.reader;

import android.view.MotionEvent;

import com.peltato.readerui.components.ReaderUiListeners;
import com.sollario.reader_sdk.component.reader.pdf.PSToolManager;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.tools.ToolManager;

public class PeltatoReaderToolManager extends PSToolManager {
    public PeltatoReaderToolManager(PDFViewCtrl ctrl) {
        super(ctrl);

        try {
            setBuiltInPageNumberIndicatorVisible(false);
            // Replaces the current tool with a pan tool created from it.
            setTool(createTool(ToolManager.ToolMode.PAN, getTool()));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public double previousZoom;
    public ReaderUiListeners.PDFChangeListener changeListener;
    public int pageNumber;
    /**
     * Starts at 1.0; nothing in this class updates it.
     */
    public double calculatedZoom = 1.0;
    public String editionGuid;
    public String editionName;
    public String editionDate;
    public String pubName;
    public String editionDay;


    @Override
    public boolean onScaleBegin(float focusX, float focusY) {
        try{
            if(changeListener != null){
                changeListener.scaleBegin(focusX, focusY);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The return value comes from the superclass only, never from the listener.
        return super.onScaleBegin(focusX, focusY);
    }

    @Override
    public boolean onScale(float focusX, float focusY) {
        try{
            if(changeListener != null){
                changeListener.scaleChange(focusX, focusY);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onScale(focusX, focusY);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The view scrolls first, so the listener sees the change after the superclass has handled
        // it.
        super.onScrollChanged(l, t, oldl, oldt);
        try{
            if(changeListener != null){
                changeListener.onScrollChanged(l, t, oldl, oldt);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPostSingleTapConfirmed() {
        try{
            if(changeListener != null){
                changeListener.tapped();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onPostSingleTapConfirmed();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        try{
            if(changeListener != null){
                changeListener.onDoubleTap(e);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return super.onDoubleTap(e);
    }

    @Override
    public void onDoubleTapEnd(MotionEvent e) {
        super.onDoubleTapEnd(e);
        try{
            if(changeListener != null){
                changeListener.onDoubleTapEnd(e);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onMove(MotionEvent e1, MotionEvent e2, float x_dist, float y_dist) {
        // Adds nothing to the superclass behaviour and does not notify the listener.
        return super.onMove(e1, e2, x_dist, y_dist);
    }


    /**
     * Returns false without calling the superclass, so the base long-press handling never runs.
     */
    @Override
    public boolean onLongPress(MotionEvent e) {
        // long presses are ignored
        return false;
    }
}
