// Stand-in for Amazon Publisher Services (APS, com.amazon.android:aps-sdk), which the registry does not
// serve: only the members this app calls. No bid server stands behind it: bid requests fail with no fill.
package com.amazon.device.ads;

public class DTBAdResponse {
    private final String bidId;

    public DTBAdResponse(String bidId) { this.bidId = bidId; }

    public String getBidId() { return bidId; }
}
