/*
 * Supplies the default styling. Colour lookups return their fallback, text colours and fonts are
 * left at their defaults, and a background is set only when a non-transparent colour is given.
 */
package com.sollario.reader_sdk.component.styling;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.sollario.utilities.ColourUtils;

public class PSStylingManager implements IStylingManager {

    @Override
    public int getColor(String styleKey, String fallbackColor) {
        // Returns the fallback string converted by ColourUtils, whatever the key.
        return ColourUtils.convertRgbToColour(fallbackColor);
    }

    @Override
    public int getColor(String styleKey, int fallbackColor) {
        return fallbackColor;
    }

    /** Texts keep the colour their layout gives them. */
    @Override
    public void applyTextColor(TextView textView, String styleKey) {
    }

    @Override
    public Typeface getPrimaryFont() {
        return null;
    }

    @Override
    public Typeface getSecondaryFont() {
        return null;
    }

    @Override
    public void applyBackgroundColor(View view, String styleKey, int color) {
        // Color.TRANSPARENT (0) leaves the view's own background untouched, and a null view is
        // ignored.
        if (view != null && color != Color.TRANSPARENT) {
            view.setBackgroundColor(color);
        }
    }
}
