/*
 * Declares callback interfaces that reader UI pieces implement to report back to their owners.
 * They cover navigation picks, page numbers, group taps, swipes and taps, interstitial visibility,
 * PDF gestures and scrolling, removal of saved items, and the outcome of a request answered with
 * JSON. None of them holds state, and each is used on its own.
 */
package com.peltato.readerui.components;

import android.view.MotionEvent;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public class ReaderUiListeners
{
    public interface Listener_NaviClicked
    {
        void NaviItemClicked(Object item);
    }

    public interface Listener_PageNumber
    {
        void onPageNumberReturned(int pageNumber, String pageNumberString);
    }

    public interface OnGroupClickListener
    {
        boolean onGroupClick(int groupPosition);
    }

    public interface Listener_Swipe
    {
        void swipe(boolean isLeftToRight);
        void tapped();
    }

    public interface Listener_Interstitial
    {
        void shown();
        void hidden(boolean reachedEnd);
    }

    public interface PDFChangeListener
    {
        boolean onMove(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY);
        void onDoubleTap(MotionEvent motionEvent);
        void onDoubleTapEnd(MotionEvent motionEvent);
        void tapped();
        void scaleBegin(float detectorScale, float scaleFactor);
        void scaleChange(float detectorScale, float scaleFactor);
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface DeletedSavedContentListener
    {
        void deleteItem(final Object deleteItem, final int itemPos);
    }

    public interface RegFinishedListener
    {
        /**
         * Receives the JSON body on success; onErrored receives the Volley error instead.
         */
        public void onFinished(JSONObject json);

        public void onErrored(VolleyError error);
    }
}
