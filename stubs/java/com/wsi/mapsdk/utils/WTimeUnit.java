// Stand-in for the WSI map SDK (com.wsi.mapsdk), which no registry serves: a time converter (WTimeUnit.fromSeconds.toMillisLong(seconds)).
package com.wsi.mapsdk.utils;

public class WTimeUnit {
    private final long millisPerUnit;

    private WTimeUnit(long millisPerUnit) { this.millisPerUnit = millisPerUnit; }

    public static final WTimeUnit fromSeconds = new WTimeUnit(1000L);
    public static final WTimeUnit fromMinutes = new WTimeUnit(60_000L);

    public long toMillisLong(long value) { return value * millisPerUnit; }
}
