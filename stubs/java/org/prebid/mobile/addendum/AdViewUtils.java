// Stand-in for Prebid Mobile (org.prebid:prebid-mobile-sdk), which the registry does not serve: only the
// members this app calls. No bid server stands behind it: demand requests answer NO_BIDS.
package org.prebid.mobile.addendum;

import android.view.View;

public final class AdViewUtils {
    public interface PbFindSizeListener {
        void success(int width, int height);
        void failure(PbFindSizeError error);
    }

    private AdViewUtils() {}

    /** No Prebid creative is ever served here, so no creative size is found. */
    public static void findPrebidCreativeSize(View adView, PbFindSizeListener listener) {
        listener.failure(new PbFindSizeError("No Prebid creative in the view"));
    }
}
