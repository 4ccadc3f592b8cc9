// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: the camera's target and zoom.
package com.wsi.mapsdk.utils;

public class WCameraPosition {
    private final WLatLng target;
    private final double zoom;

    public WCameraPosition(WLatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public double getZoom() { return zoom; }

    public static WLatLng getTarget(WCameraPosition position) { return position.target; }

    public static WCameraPosition newLatLngZoom(WLatLng target, double zoom) { return new WCameraPosition(target, zoom); }
}
