// Stand-in for Amazon Publisher Services (APS, com.amazon.android:aps-sdk), which the registry does not
// serve: only the members this app calls. No bid server stands behind it: bid requests fail with no fill.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    private final DTBAdNetwork network;

    public DTBAdNetworkInfo(DTBAdNetwork network) { this.network = network; }
}
