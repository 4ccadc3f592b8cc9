// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: draws a drawable resource into a marker bitmap.
package com.wsi.mapsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class DrawUtils {
    private DrawUtils() {}

    /** The drawable at its own size (or 48 px when it has none), or at size[0] x size[1] when a size is given. */
    public static Bitmap getMarkerIconFromDrawableSized(Context context, int drawableRes, int[] size) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        int w = size != null ? size[0] : drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
        int h = size != null ? size[1] : drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
