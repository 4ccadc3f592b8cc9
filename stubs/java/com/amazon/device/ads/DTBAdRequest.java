// Stand-in for Amazon Publisher Services (APS, com.amazon.android:aps-sdk), which the registry does not
// serve: only the members this app calls. No bid server stands behind it: bid requests fail with no fill.
package com.amazon.device.ads;

public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public DTBAdRequest(DTBAdNetworkInfo networkInfo) {}

    public void setSizes(DTBAdSize... sizes) { this.sizes = sizes; }

    /** There is no bidder: every request fails with no fill. */
    public void loadAd(DTBAdCallback callback) {
        callback.onFailure(new AdError("No fill"));
    }
}
