// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: a raster layer shows past or forecast frames.
package com.wsi.mapsdk.map;

public enum WSIMapRasterLayerTimeDisplayMode { PAST, FUTURE }
