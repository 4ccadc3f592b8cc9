/*
 * Provides a clickable text span whose subclasses supply onClick, drawn without an underline and
 * in mLinkColour when it is set.
 */
package com.peltato.readerui.widgets;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class NoUnderlineClickableSpan extends ClickableSpan {

    /**
     * -1 keeps the colour the paint already has.
     */
    public int mLinkColour = -1;

    @Override
    public abstract void onClick(View view);

    @Override
    public void updateDrawState(TextPaint ds) {
        if(mLinkColour != -1) {
            ds.setColor(mLinkColour);
        }
        ds.setUnderlineText(false); // Remove underline
    }
}
