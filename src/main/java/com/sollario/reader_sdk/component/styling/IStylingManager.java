package com.sollario.reader_sdk.component.styling;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * Applies the reader's colours to its views.
 */
public interface IStylingManager {
    /** Gives the view the colour, unless it is transparent (then the view keeps its own). */
    void applyBackgroundColor(View view, String styleKey, int color);

    /** The colour (#rrggbb) the config gives for the key, else the fallback. */
    int getColor(String styleKey, String fallbackColor);

    int getColor(String styleKey, int fallbackColor);

    void applyTextColor(TextView textView, String styleKey);

    /** The font of primary texts, or null for the default. */
    Typeface getPrimaryFont();

    /** The font of secondary texts, or null for the default. */
    Typeface getSecondaryFont();
}
