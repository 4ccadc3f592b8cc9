// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: a raster layer shows one frame or loops its frames.
package com.wsi.mapsdk.map;

public enum WSIMapRasterLayerDataDisplayMode { STATIC, LOOPING }
