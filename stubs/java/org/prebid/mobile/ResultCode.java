// Stand-in for Prebid Mobile (org.prebid:prebid-mobile-sdk), which the registry does not serve: only the
// members this app calls. No bid server stands behind it: demand requests answer NO_BIDS.
package org.prebid.mobile;

public enum ResultCode { SUCCESS, NO_BIDS, TIMEOUT, INVALID_SIZE, PREBID_SERVER_ERROR }
