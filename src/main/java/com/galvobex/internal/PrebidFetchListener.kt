/*
 * Completes a suspended Prebid bid fetch: onComplete logs the result code and resumes the waiting
 * coroutine with a success holding an empty map, for every code.
 */
package com.galvobex.internal

import com.galvobex.adConfigs.BaseAdConfig
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import org.prebid.mobile.OnCompleteListener
import org.prebid.mobile.ResultCode

internal class PrebidFetchListener(
    private val owner: PrebidBidClient,
    private val config: BaseAdConfig,
    private val continuation: CancellableContinuation<BidResult>
) : OnCompleteListener {

    override fun onComplete(code: ResultCode) {
        owner.logger.logD(
            owner.tag,
            "Prebid fetch status: $code for adUnitId: ${config.adUnitId}"
        )

        // isActive is false once the continuation is cancelled or already resumed, so a repeated
        // callback does not resume it a second time.
        if (continuation.isActive) {
            continuation.resume(BidResult.Success(emptyMap()))
        }
    }
}
