// Stand-in for Prebid Mobile (org.prebid:prebid-mobile-sdk), which the registry does not serve: only the
// members this app calls. No bid server stands behind it: demand requests answer NO_BIDS.
package org.prebid.mobile;

public class InterstitialAdUnit extends AdUnit {
    public InterstitialAdUnit(String configId, int minWidthPerc, int minHeightPerc) { super(configId); }
}
