// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: a vector overlay (alerts, tracks, earthquakes) that is turned on or off per map view.
package com.wsi.mapsdk.map;

public class WSIMapGeoOverlay {
    private final String name;

    public WSIMapGeoOverlay(String name) { this.name = name; }

    public String getName() { return name; }

    public boolean isTurnedOn(WSIMapView mapView) { return mapView != null && mapView.getWSIMap().isOverlayOn(this); }

    public void turnOnOverlay(WSIMapView mapView) { if (mapView != null) mapView.getWSIMap().setOverlay(this, true); }

    public void turnOffOverlay(WSIMapView mapView) { if (mapView != null) mapView.getWSIMap().setOverlay(this, false); }

    @Override public String toString() { return name; }
}
