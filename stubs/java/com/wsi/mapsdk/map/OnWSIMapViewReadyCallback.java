// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: the map view's ready callback.
package com.wsi.mapsdk.map;

public interface OnWSIMapViewReadyCallback {
    void onMapReady(WSIMapView mapView);
}
