// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: the map view's callout callbacks.
package com.wsi.mapsdk.map;

import android.view.View;

public interface WSIMapViewDelegate {
    View onOpenGeoCalloutView(WSIMapView mapView, WSIMapCalloutInfoList calloutInfoList, Object geoObject);
    void onDismissGeoCalloutView(View view, Object geoObject);
}
