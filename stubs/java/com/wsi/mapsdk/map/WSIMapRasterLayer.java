// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: a raster (tile) layer such as radar or temperature.
package com.wsi.mapsdk.map;

public class WSIMapRasterLayer {
    private final String layerIdentifier;
    private final String legendName;

    public WSIMapRasterLayer(String layerIdentifier, String legendName) {
        this.layerIdentifier = layerIdentifier;
        this.legendName = legendName;
    }

    public String getLayerIdentifier() { return layerIdentifier; }

    public String getName() { return layerIdentifier; }

    public boolean hasLegend() { return legendName != null; }

    /** The legend drawable's name; forecast frames have their own legend, named with a _future suffix. */
    public String getLegendName(WSIMapRasterLayerTimeDisplayMode mode, boolean small) {
        if (legendName == null) return null;
        return mode == WSIMapRasterLayerTimeDisplayMode.FUTURE ? legendName + "_future" : legendName;
    }

    @Override public String toString() { return layerIdentifier; }
}
