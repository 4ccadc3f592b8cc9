package com.galvobex.internal

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.galvobex.adConfigs.BaseAdConfig
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Orchestrates concurrent bid requests from multiple BidClients.
 * Writes all customTargeting from BidResult.Success returns to the AdManagerAdRequest.
 */
class BidOrchestrationLambda(
    private val orchestrator: BidOrchestrator,
    private val config: BaseAdConfig,
    private val request: AdManagerAdRequest
) {
    /**
     * The scope's Job is stored first, so it is set even when no client is active and the request
     * returns early.
     */
    suspend operator fun invoke(
        scope: CoroutineScope
    ): AdManagerAdRequest {

        // keep the current job on the orchestrator
        orchestrator.job = scope.coroutineContext[Job]

            // Filter clients that are active for this config
            val activeClients =
                orchestrator.bidClients.filter { it.isActiveFor(config) }

            // With no active client the request comes back untouched and no async work starts.
            if( activeClients.isEmpty() ){
                orchestrator.logger.info(
                    orchestrator.tag,
                    "No active bid clients for slot: ${config.slot}"
                )
                return request
            }

            orchestrator.logger.info(
                orchestrator.tag,
                "Starting bid requests for ${activeClients.size} clients, slot: ${config.slot}"
            )

        // If any fetchBid throws, awaitAll rethrows and all results are lost; only cancellation is
        // caught here.
        try {
            // Request all bids in parallel.
        // Each result is a typed BidResult — Success carries customTargeting, Failure carries an error.
        // Failures are logged and excluded from targeting.
        val results = activeClients
            .map { client -> scope.async(Dispatchers.IO) { BidRequestLambda( client, request, config ).invoke() } }
            .awaitAll()

            // Merge customTargeting from all successful bid responses onto the request.
            val targeting = results
                .mapNotNull {
                    // As an expression this when must cover every BidResult subtype, so a new
                    // subtype needs a branch.
                    when( it ) {
                        is BidResult.Success -> it.customTargeting
                        is BidResult.Failure -> {
                            orchestrator.logger.info(
                                orchestrator.tag,
                                "Bid failed: ${it.error}"
                            )
                            null
                        }
                    }

                }
                .fold( mutableMapOf<String,String>() ){
                    // awaitAll keeps client order, so on a duplicate key the later client wins:
                    // {hb=1} then {hb=2} gives hb=2.
                    acc, map -> acc.putAll( map )
                acc }

            // Apply targeting data to request
            if ( targeting.isNotEmpty() ) {
                targeting
                    .forEach { ( key, value ) ->
                        request.customTargeting.putString( key, value )
                    }
                orchestrator.logger.info(
                    orchestrator.tag,
                    "Applied targeting data: ${targeting} for slot: ${config.slot}"
                )
            }

        return request
        } catch (e: CancellationException) {
            orchestrator.logger.info(
                orchestrator.tag,
                "Bid orchestration cancelled for slot: ${config.slot}"
            )
            // Coroutine cancellation uses this class; rethrowing lets cancellation finish instead
            // of returning a request.
            throw e
        }
    }
}
