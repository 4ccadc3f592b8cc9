package com.galvobex.adTypes

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.galvobex.adConfigs.InterstitialAdConfig
import com.galvobex.adEvents.AdFailedToLoad
import com.galvobex.internal.BidOrchestrator
import com.galvobex.internal.BidOrchestratorFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.prebid.mobile.InterstitialAdUnit
import org.prebid.mobile.Signals
import org.prebid.mobile.VideoParameters

/**
 * Fetch and display Interstitial ads from Prebid
 */
class InterstitialAd(
    override val config: InterstitialAdConfig
): BaseAd(config){


    /**
     * True if a preloaded ad is ready to be shown
     */
    var loaded = false
        internal set

    /**
     * True if currently loading an ad
     */
    var loading = false
        internal set

    /**
     * Used to track if the InterstitialAd has been destroyed.
     */
    internal var destroyed = false

    /**
     * Called when a click is recorded for an ad.
     */
    var onAdClicked: (() -> Unit)? = null

    /**
     * Called when an ad dismissed full screen content.
     */
    var onAdDismissedFullScreenContent: (() -> Unit)? = null

    /**
     * Called when an ad failed to load.
     */
    var onAdFailedToLoad: ((AdFailedToLoad) -> Unit)? = null

    /**
     * Called when an ad failed to show full screen content.
     */
    var onAdFailedToShowFullScreenContent: ((String) -> Unit)? = null

    /**
     * Called when an impression is recorded for an ad.
     */
    var onAdImpression: (() -> Unit)? = null

    /**
     * Called when an ad showed full screen content.
     */
    var onAdShowedFullScreenContent: (() -> Unit)? = null


    /**
     * Loads are launched on the main thread. The SupervisorJob keeps one failed child from
     * cancelling the others. destroy() cancels this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    internal var bidOrchestrator: BidOrchestrator? = null

    internal var loadedAd: AdManagerInterstitialAd? = null


    init {
        logger.info(
            "Acme Interstitial Ad",
            "Creating new interstitial ad for slot=${config.slot}, " +
                    "w=${config.width}, h=${config.height}",
        )

        // This must run before createOrchestrator, which is handed the adUnit it sets.
        createAdUnit()
        bidOrchestrator = BidOrchestratorFactory
            .createOrchestrator(adUnit)

    }

    /**
     * Fetch an interstitial ad from Prebid using the specified
     * ad configuration.  Nothing is fetched if the ad is destroyed.
     *
     * The callbacks that are set for the interstitial ad, for example
     * `onAdClicked`, `onAdDismissedFullScreenContent`, etc., are called
     * for the loaded ad.
     *
     * @param callback A callback function to handle a loaded interstitial ad.
     */
    private fun fetchAd(context: Context, callback: (AdManagerInterstitialAd) -> Unit){
        if(destroyed) {
            logger.error("Acme Interstitial Ad", "Cannot fetch ad - interstitial ad is destroyed")
            return
        }

        // The listener resets loading when the load succeeds or fails. If the ad is destroyed
        // first, loading is reset by destroy() instead.
        loading = true
        loaded = false

        logger.debug("Acme Interstitial Ad", "Fetching ad for slot: ${config.slot}")

        // The request is built now, so targeting and content URLs are captured at call time, not
        // at launch time.
        val prebidRequest = createRequestBuilder()
            .build()

        // Any pending orchestrator work is cancelled before a new load starts.
        bidOrchestrator?.cancel()

        scope.launch {
            AdManagerInterstitialAd.load(
                context,
                config.adUnitId,
                prebidRequest,
                InterstitialAdListener(this@InterstitialAd, callback)
            )
        }
    }

    /**
     * Create the underlying Prebid [InterstitialAdUnit] with this
     * [InterstitialAdConfig].
     */
    private fun createAdUnit() {
        if(destroyed)
            return

        adUnit = InterstitialAdUnit(
            config.configId,
            config.width,
            config.height
        ).also {
            // The GPID is the ad unit id plus a per-unit instance number. The first ad for "u"
            // gets "u_0" and the second gets "u_1".
            it.setGpid("${config.adUnitId}_${getNextInstanceId(config.adUnitId)}")

            logger.info(
                "Acme Interstitial Ad",
                "Created new prebid interstitial ad unit ${config.adUnitId} " +
                        "with configId=${config.configId}, " +
                        "w=${config.width}, h=${config.height}, " +
                        "slot=${config.slot}"
            )


            // Video parameters are set only for video configs. Otherwise the unit carries only its
            // size.
            if(config.video){
                logger.debug(
                    "Acme Interstitial Ad",
                    "Configuring video params for interstitial ad unit ${config.adUnitId}"
                )

                val params = VideoParameters(
                    listOf(
                        "video/x-flv",
                        "video/mp4"
                    )
                ).apply {
                    placement = Signals.Placement.Interstitial
                    api = listOf(Signals.Api.VPAID_1, Signals.Api.VPAID_2)
                    maxBitrate = 1500
                    minBitrate = 300
                    maxDuration = 30
                    minDuration = 5
                    playbackMethod = listOf(Signals.PlaybackMethod.AutoPlaySoundOn)
                    protocols = listOf(
                        Signals.Protocols.VAST_2_0
                    )
                }

                it.setVideoParameters(params)
            }
        }
    }


    /**
     * Show the ad in the passed-in [Activity], fetching one first
     * if no ad is preloaded.
     */
    fun render(appContext: Activity){
        if(destroyed) {
            logger.error("Acme Interstitial Ad", "Cannot render ad - interstitial ad is destroyed")
            return
        }

        if(loadedAd != null) {
            logger.debug("Acme Interstitial Ad", "Rendering preloaded ad for slot: ${config.slot}")
            // The reference is taken and cleared before show, so a later render cannot show the
            // same ad again. It fetches a new one instead.
            val ad = loadedAd!!
            loadedAd = null
            loaded = false
            ad.show(appContext)
        } else {
            logger.debug("Acme Interstitial Ad", "No preloaded ad, fetching and rendering for slot: ${config.slot}")
            // With no preloaded ad, the fetched ad is shown as soon as it loads. It is skipped if
            // the ad was destroyed in the meantime.
            fetchAd(appContext) { ad ->
                if(!destroyed) {

                    loaded = false

                    ad.show(appContext)
                }
            }
        }
    }


    /**
     * Destroy the interstitial ad.  This should be called when the ad is
     * about to be released.
     *
     * This will stop any auto-refreshes defined by the ad unit.
     */
    fun destroy() {
        // Repeated calls do nothing after the first.
        if(destroyed) {
            return
        }

        logger.debug("Acme Interstitial Ad", "Destroying interstitial ad for slot: ${config.slot}")

        // The flag is set first, so listener callbacks that arrive during or after teardown see it
        // and return early.
        destroyed = true
        // Auto-refresh is stopped while adUnit is still set, because it is nulled below.
        adUnit?.stopAutoRefresh()

        // Clear the loaded ad
        this.loadedAd = null

        // Clear reference to ad unit
        adUnit = null

        // Cancel any ongoing bid orchestrator operations
        bidOrchestrator?.cancel()
        bidOrchestrator = null

        // Clean up coroutine scope
        scope.cancel()

        // Clear all callback references to prevent memory leaks
        onAdClicked = null
        onAdDismissedFullScreenContent = null
        onAdFailedToLoad = null
        onAdFailedToShowFullScreenContent = null
        onAdImpression = null
        onAdShowedFullScreenContent = null

        // Reset state
        loading = false
        loaded = false

        logger.info("Acme Interstitial Ad", "Interstitial ad destruction completed for slot: ${config.slot}")
    }

    fun preload(appContext: Context,
                onPreLoaded: (InterstitialAd) -> Unit){

        if(destroyed) {
            logger.warn("Acme Interstitial Ad", "Cannot preload ad - interstitial ad is destroyed")
            return
        }

        // Clear any previously loaded ad
        loadedAd = null
        loaded = false

        fetchAd(appContext) { ad ->
            if(!destroyed) {
                // The loaded ad is stored only if the ad was not destroyed while loading. In that
                // case onPreLoaded is not called.
                loadedAd = ad
                loaded = true
                onPreLoaded(this)
            }
        }
    }

    fun preload(appContext: Context) {
        // This is preload with a no-op callback, for callers that only check loaded later.
        preload(appContext) {}
    }

}
