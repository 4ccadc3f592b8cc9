// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: the map model behind a WSIMapView: its raster layers and grouped geo overlays (the layer set the
// app's layer lists and legends name), the active layer and its display modes, the camera, base map type and markers.
package com.wsi.mapsdk.map;

import com.wsi.mapsdk.markers.WSIMarkerViewOptions;
import com.wsi.mapsdk.utils.WCameraPosition;
import com.wsi.mapsdk.utils.WLatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WSIMap {
    private final WSIMapView mapView;
    private final List<WSIMapRasterLayer> rasterLayers = new ArrayList<>();
    private final Map<String, List<WSIMapGeoOverlay>> geoOverlaysGroups = new LinkedHashMap<>();
    private final Set<WSIMapGeoOverlay> overlaysOn = new HashSet<>();
    private final List<WSIMarkerViewOptions> markers = new ArrayList<>();
    private WSIMapRasterLayer activeRasterLayer;
    private WSIMapRasterLayerDataDisplayMode dataDisplayMode = WSIMapRasterLayerDataDisplayMode.STATIC;
    private WSIMapRasterLayerTimeDisplayMode timeDisplayMode = WSIMapRasterLayerTimeDisplayMode.PAST;
    private WCameraPosition cameraPosition = new WCameraPosition(new WLatLng(0, 0), 0);
    private WSIMapType mapType = WSIMapType.HYBRID;
    private WSIMapDelegate delegate;

    WSIMap(WSIMapView mapView) {
        this.mapView = mapView;
        for (String id : Arrays.asList("None", "Radar", "RadarOverSatellite", "Satellite", "Temperature", "WindSpeed", "Snowfall")) {
            rasterLayers.add(new WSIMapRasterLayer(id, id.equals("None") ? null : "legend_" + id.toLowerCase()));
        }
        geoOverlaysGroups.put("Overlays", overlays("StormTracks", "Lightning", "Earthquakes", "Tropical Tracks", "RoadWeather"));
        geoOverlaysGroups.put("Alerts", overlays("WeatherAlertsSevere", "WeatherAlertsTropical", "WeatherAlertsFlood",
                "WeatherAlertsMarine", "WeatherAlertsWinter", "WeatherAlertsOther"));
    }

    private static List<WSIMapGeoOverlay> overlays(String... names) {
        List<WSIMapGeoOverlay> list = new ArrayList<>();
        for (String name : names) list.add(new WSIMapGeoOverlay(name));
        return list;
    }

    void addRasterLayer(WSIMapRasterLayer layer) { rasterLayers.add(layer); }

    public List<WSIMapRasterLayer> getAvailableRasterLayers() { return Collections.unmodifiableList(rasterLayers); }

    public Map<String, List<WSIMapGeoOverlay>> getGeoOverlaysGroups() { return geoOverlaysGroups; }

    public List<WSIMapGeoOverlay> getAllGeoOverlays() {
        List<WSIMapGeoOverlay> all = new ArrayList<>();
        for (List<WSIMapGeoOverlay> group : geoOverlaysGroups.values()) all.addAll(group);
        return all;
    }

    boolean isOverlayOn(WSIMapGeoOverlay overlay) { return overlaysOn.contains(overlay); }

    void setOverlay(WSIMapGeoOverlay overlay, boolean on) {
        if (on) overlaysOn.add(overlay); else overlaysOn.remove(overlay);
        mapView.invalidate();
        if (delegate != null) delegate.onGeoOverlayUpdated(overlay);
    }

    public WSIMapRasterLayer getActiveRasterLayer() { return activeRasterLayer; }

    public void setActiveRasterLayer(WSIMapRasterLayer layer, WSIMapView view) {
        activeRasterLayer = layer;
        view.restartLoop();
        view.invalidate();
        if (delegate != null) delegate.onActiveRasterLayerChanged(layer);
    }

    public WSIMapRasterLayerDataDisplayMode getActiveRasterLayerDataDisplayMode() { return dataDisplayMode; }

    public void setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode mode) {
        dataDisplayMode = mode;
        mapView.restartLoop();
        if (delegate != null) delegate.onActiveRasterLayerDataDisplayModeChanged(mode);
    }

    public WSIMapRasterLayerTimeDisplayMode getActiveRasterLayerTimeDisplayMode() { return timeDisplayMode; }

    public void setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode mode) {
        timeDisplayMode = mode;
        mapView.restartLoop();
        if (delegate != null) delegate.onActiveRasterLayerTimeDisplayModeChanged(mode);
    }

    public WCameraPosition getCameraPosition() { return cameraPosition; }

    public void moveCamera(WCameraPosition position) {
        cameraPosition = position;
        mapView.invalidate();
    }

    public WSIMapType getMapType() { return mapType; }

    public void setMapType(WSIMapType type) {
        mapType = type;
        mapView.invalidate();
    }

    public void setDelegate(WSIMapDelegate delegate) { this.delegate = delegate; }

    WSIMapDelegate getDelegate() { return delegate; }

    public void addMarker(WSIMarkerViewOptions options) {
        markers.add(options);
        mapView.invalidate();
    }

    public List<WSIMarkerViewOptions> getMarkers() { return markers; }
}
