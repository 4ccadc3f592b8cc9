// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: the first and last time of a raster layer's frame loop.
package com.wsi.mapsdk.map;

public class WSIRasterLayerLoopTimes {
    public final long startTime;
    public final long endTime;

    public WSIRasterLayerLoopTimes(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
