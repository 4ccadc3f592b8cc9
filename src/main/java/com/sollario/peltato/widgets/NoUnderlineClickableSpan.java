/*
 * Base span for clickable text that is drawn without an underline; subclasses supply only the
 * click action.
 */
package com.sollario.peltato.widgets;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public abstract class NoUnderlineClickableSpan extends ClickableSpan
{
    /**
     * -1 keeps the paint's own colour; any other value replaces it when the span is drawn.
     */
    public int mLinkColour = -1;

    public NoUnderlineClickableSpan()
    {
        super();
    }
    @Override
    public abstract void onClick(@NonNull View widget);

    @Override
    public void updateDrawState(@NonNull TextPaint paint)
    {
        if(mLinkColour != -1)
        {
            paint.setColor(mLinkColour);
        }
        paint.setUnderlineText(false);
    }
}
