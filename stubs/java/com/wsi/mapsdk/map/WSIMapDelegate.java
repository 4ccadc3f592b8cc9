// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: the map's layer and data callbacks.
package com.wsi.mapsdk.map;

public interface WSIMapDelegate {
    void onActiveRasterLayerChanged(WSIMapRasterLayer rasterLayer);
    void onActiveRasterLayerTilesFrameChanged(int frameIndex, int frameCount, long timeValue, long duration, WSIRasterLayerLoopTimes loopTimes);
    void onActiveRasterLayerTilesUpdateFailed(String errorMessage);
    void onTimeChanged(String time, long timeValue);
    void onGeoOverlayUpdated(WSIMapGeoOverlay overlay);
    void onGeoOverlayUpdateFailed(WSIMapGeoOverlay overlay);
    void onActiveRasterLayerDataDisplayModeChanged(WSIMapRasterLayerDataDisplayMode mode);
    void onActiveRasterLayerTimeDisplayModeChanged(WSIMapRasterLayerTimeDisplayMode mode);
    void onActveRasterLayerLoopTimesChanged(WSIRasterLayerLoopTimes loopTimes);
    void onDataCompleted();
    void onDataFailed(String message);
    void onDataStartLoading();
}
