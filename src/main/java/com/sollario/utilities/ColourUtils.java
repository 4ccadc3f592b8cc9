package com.sollario.utilities;

import android.graphics.Color;

public class ColourUtils {

    /** Parses "r,g,b" (also "rgb(r, g, b)") or a "#rrggbb" colour; black when it cannot be read. */
    public static int convertRgbToColour(String rgb) {
        if (rgb == null) return Color.BLACK;
        String[] parts = rgb.replaceAll("[^0-9,]", "").split(",");
        try {
            if (parts.length == 3) {
                return Color.rgb(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            }
            return Color.parseColor(rgb.trim());
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }
}
