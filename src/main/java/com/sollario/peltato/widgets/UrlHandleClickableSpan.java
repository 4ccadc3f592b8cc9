package com.sollario.peltato.widgets;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in the given colour whose tap goes to the listener with its URL, instead of opening it.
 */
public class UrlHandleClickableSpan extends ClickableSpan {

    public interface Listener_ClickableSpan {
        void onSpanClicked(View widget, String url);
    }

    private final String mUrl;
    private final int mColour;
    private final Listener_ClickableSpan mListener;

    public UrlHandleClickableSpan(String url, int colour, Listener_ClickableSpan listener) {
        mUrl = url;
        mColour = colour;
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) mListener.onSpanClicked(widget, mUrl);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(mColour);
    }
}
