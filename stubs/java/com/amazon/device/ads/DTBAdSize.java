// Stand-in for Amazon Publisher Services (APS, com.amazon.android:aps-sdk), which the registry does not
// serve: only the members this app calls. No bid server stands behind it: bid requests fail with no fill.
package com.amazon.device.ads;

public class DTBAdSize {
    private final int width, height;
    private final String slotUuid;

    public DTBAdSize(int width, int height, String slotUuid) {
        this.width = width;
        this.height = height;
        this.slotUuid = slotUuid;
    }
}
