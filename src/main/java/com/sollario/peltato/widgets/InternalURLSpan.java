/*
 * A clickable text span that passes clicks to the listener given at construction and draws its
 * text underlined in black.
 */
package com.sollario.peltato.widgets;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class InternalURLSpan extends ClickableSpan  {
   View.OnClickListener mListener;
    int[] colour;

    public InternalURLSpan(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
         mListener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText( true );
        // Overrides the link color that the base call set.
        ds.setColor(Color.BLACK);
    }
}
