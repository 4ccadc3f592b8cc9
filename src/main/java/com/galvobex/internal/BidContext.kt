package com.galvobex.internal

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.galvobex.adConfigs.BaseAdConfig
import org.prebid.mobile.AdUnit

/**
 * State shared by a bidder fetch: the ad request to update, its configuration,
 * a completion tracker and a logger.
 */
class BidContext(
    val adRequest: AdManagerAdRequest,
    val config: BaseAdConfig,
    adUnit: AdUnit?
) {
    val tracker = SyncGuard()
    val logger = Loggers.getLogger()
    val label = "Acme Bidder Fetch"
    /**
     * Callbacks check this before applying targeting. Set it to drop late results.
     */
    var canceled = false
}
