// Stand-in for Amazon Publisher Services (APS, com.amazon.android:aps-sdk), which the registry does not
// serve: only the members this app calls. No bid server stands behind it: bid requests fail with no fill.
package com.amazon.device.ads

import com.google.android.gms.ads.admanager.AdManagerAdRequest

object DTBAdUtil {
    /** An ad request builder for a bid; no bid ever arrives here, so it carries no bid targeting. */
    @JvmStatic
    fun createAdManagerAdRequestBuilder(response: DTBAdResponse): AdManagerAdRequest.Builder = AdManagerAdRequest.Builder()
}
