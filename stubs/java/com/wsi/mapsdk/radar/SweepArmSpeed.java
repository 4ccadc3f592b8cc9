// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: a local radar's sweep period (ms).
package com.wsi.mapsdk.radar;

public class SweepArmSpeed {
    public final long periodMillis;

    public SweepArmSpeed(long periodMillis) { this.periodMillis = periodMillis; }
}
