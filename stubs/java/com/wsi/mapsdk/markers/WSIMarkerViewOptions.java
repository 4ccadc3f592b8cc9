// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: a map marker's position, icon and title.
package com.wsi.mapsdk.markers;

import android.graphics.Bitmap;

import com.wsi.mapsdk.utils.WLatLng;

public class WSIMarkerViewOptions {
    private WLatLng position;
    private Bitmap icon;
    private String title;

    public WSIMarkerViewOptions position(WLatLng position) { this.position = position; return this; }

    public WSIMarkerViewOptions icon(Bitmap icon) { this.icon = icon; return this; }

    public WSIMarkerViewOptions title(String title) { this.title = title; return this; }

    public WLatLng getPosition() { return position; }

    public Bitmap getIcon() { return icon; }

    public String getTitle() { return title; }
}
