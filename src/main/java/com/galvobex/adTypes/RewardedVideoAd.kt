/*
 * Wraps a Google Mobile Ads rewarded ad with optional Prebid header bidding, loading it through an
 * Ad Manager request and showing it on demand. Construction builds a Prebid rewarded video unit
 * when bidding is enabled and hands the base class's ad unit to a bid orchestrator. preload calls
 * fetch, which builds the request, cancels the orchestrator and launches the load on a main-thread
 * scope. The load callback stores the RewardedAd, attaches a full-screen callback that forwards
 * events to the public listener properties, and marks the wrapper loaded. render shows a stored ad
 * once and clears it, or preloads first and then renders; after destroy, every method and callback
 * returns early.
 */
package com.galvobex.adTypes

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.galvobex.AditudeWrapper
import com.galvobex.adConfigs.RewardedVideoAdConfig
import com.galvobex.adEvents.AdFailedToLoad
import com.galvobex.adEvents.RewardItem
import com.galvobex.internal.BidOrchestrator
import com.galvobex.internal.BidOrchestratorFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.prebid.mobile.AdUnit
import org.prebid.mobile.RewardedVideoAdUnit
import org.prebid.mobile.Signals
import org.prebid.mobile.VideoParameters

class RewardedVideoAd(
    override val config: RewardedVideoAdConfig
) : BaseAd(config) {
    companion object {
        /**
         * No-op defaults let preload run without a caller callback and let destroy reset the
         * non-null reward listener.
         */
        private val ignoreRewardedVideoAd: (RewardedVideoAd) -> Unit = {}
        private val ignoreRewardItem: (RewardItem) -> Unit = {}
    }

    // Coroutine scope for ad fetching
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // Bid orchestrator for the Prebid ad unit
    internal var bidOrchestrator: BidOrchestrator? = null

    /**
     * Holds the loaded ad until render consumes it; null means nothing is ready to show.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Set true by fetch and cleared on load success, load failure or destroy.
     */
    var loading = false
        internal set
    var loaded = false
        private set
    /**
     * Never reset once true, so a destroyed instance cannot be reused.
     */
    internal var destroyed = false

    init {
        getLogger().debug(
            "Aditude Rewarded Ad",
            "Creating new rewarded video ad configId: ${config.configId}, w=${config.width}, h=${config.height}"
        )
        // Must run before getAdUnit so the orchestrator receives the unit created here when Prebid
        // bidding is on.
        createPrebidAdUnit()
        val adUnit: AdUnit? = getAdUnit()
        // Create the bid orchestrator for the ad unit
        bidOrchestrator  = BidOrchestratorFactory.createOrchestrator(
            adUnit
        )
    }

    fun fetch(onAdLoaded: (AdManagerAdRequest) -> Unit) {
        if (destroyed) {
            getLogger().warn("Aditude Rewarded Ad", "Cannot fetch ad - rewarded video ad is destroyed")
            return
        }
        // A new request replaces any earlier result, so loaded is cleared until the new ad
        // arrives.
        loading = true
        loaded = false
        getLogger().debug("Aditude Rewarded Ad", "Fetching ad for slot: ${config.slot}")
        val adRequest: AdManagerAdRequest = createRequestBuilder().build()
        bidOrchestrator?.cancel()
        // The callback runs after fetch returns, and not at all if destroy cancels the scope
        // first.
        scope.launch {
            onAdLoaded(adRequest)
        }
    }

    fun createPrebidAdUnit() {
        if (destroyed) return
        if (AditudeWrapper.isPrebidBidding) {
            val rewardedAdUnit = RewardedVideoAdUnit(config.configId)
            getLogger().debug(
                "Aditude Rewarded Ad",
                "Created new rewarded video ad configId: ${config.configId}, w=${config.width}, h=${config.height}"
            )
            // GPID is the ad unit id plus a per-id instance number, e.g. if getNextInstanceId
            // returns 3 the GPID is "<adUnitId>_3".
            rewardedAdUnit.setGpid("${config.adUnitId}_${BaseAd.getNextInstanceId(config.adUnitId)}")
            // Requests MP4 video over VAST 2.0 with muted autoplay.
            val videoParameters = VideoParameters(listOf("video/mp4"))
            videoParameters.protocols = listOf(Signals.Protocols.VAST_2_0)
            videoParameters.playbackMethod = listOf(Signals.PlaybackMethod.AutoPlaySoundOff)

            rewardedAdUnit.videoParameters = videoParameters
            setAdUnit(rewardedAdUnit)
        }
    }

    fun destroy() {
        if (destroyed) return
        getLogger().debug("Aditude Rewarded Ad", "Destroying rewarded video ad for slot: ${config.slot}")
        // Set before teardown so callbacks arriving while state is cleared are ignored.
        destroyed = true

        // Stop Prebid auto refresh
        getAdUnit()?.stopAutoRefresh()
        rewardedAd = null
        setAdUnit(null)

        bidOrchestrator?.cancel()
        bidOrchestrator = null
        scope.cancel()

        onAdClicked = null
        onAdDismissedFullScreenContent = null
        onAdFailedToLoad = null
        onAdFailedToShowFullScreenContent = null
        onAdImpression = null
        onAdShowedFullScreenContent = null
        // The reward listener is non-nullable, so it is reset to the no-op instead of null.
        onRewardItem = ignoreRewardItem

        loading = false
        loaded = false
        getLogger().info("Aditude Rewarded Ad", "Rewarded video ad destruction completed for slot: ${config.slot}")
    }

    var onAdClicked: (() -> Unit)? = null
    var onAdDismissedFullScreenContent: (() -> Unit)? = null
    var onAdFailedToLoad: ((AdFailedToLoad) -> Unit)? = null
    var onAdFailedToShowFullScreenContent: ((String) -> Unit)? = null
    var onAdImpression: (() -> Unit)? = null
    var onAdShowedFullScreenContent: (() -> Unit)? = null
    var onRewardItem: (RewardItem) -> Unit = ignoreRewardItem

    /**
     * Preloads without notifying the caller; the ad is kept for a later render.
     */
    fun preload(appContext: Activity) {
        preload(appContext, ignoreRewardedVideoAd)
    }

    fun preload(appContext: Activity, onAdLoaded: (RewardedVideoAd) -> Unit) {
        if (destroyed) {
            getLogger().warn("Aditude Rewarded Ad", "Cannot preload ad - rewarded video ad is destroyed")
            return
        }
        // Drops any previously loaded ad so only the result of this request can be shown.
        rewardedAd = null
        loaded = false
        getLogger().debug("Aditude Rewarded Ad", "Loading rewarded video ad for adUnitId: ${config.adUnitId}")
        fetch { adRequest: AdManagerAdRequest ->
            if (destroyed) return@fetch
            // destroyed is checked again because this block runs later on the scope, after preload
            // has returned.
            RewardedAd.load(
                appContext,
                config.adUnitId,
                adRequest,
                object : RewardedAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        if (destroyed) return
                        loading = false
                        rewardedAd = null
                        loaded = false
                        onAdFailedToLoad?.invoke(AdFailedToLoad(loadAdError))
                    }

                    override fun onAdLoaded(ad: RewardedAd) {
                        if (destroyed) return
                        loading = false
                        // Attached before the ad is stored and reported, so every show of this ad
                        // forwards its events through the listener properties.
                        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdClicked() {
                                super.onAdClicked()
                                if (destroyed) return
                                onAdClicked?.invoke()
                            }

                            override fun onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent()
                                if (destroyed) return
                                onAdDismissedFullScreenContent?.invoke()
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                super.onAdFailedToShowFullScreenContent(adError)
                                if (destroyed) return
                                onAdFailedToShowFullScreenContent?.invoke(adError.message)
                            }

                            override fun onAdImpression() {
                                super.onAdImpression()
                                if (destroyed) return
                                onAdImpression?.invoke()
                            }

                            override fun onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent()
                                if (destroyed) return
                                onAdShowedFullScreenContent?.invoke()
                            }
                        }
                        rewardedAd = ad
                        loaded = true
                        getLogger().info("Aditude Rewarded Ad", "Loaded rewarded video ad for adUnitId: ${config.adUnitId}")
                        // The caller receives this wrapper rather than the raw RewardedAd, so it
                        // renders through render and its destroyed checks.
                        onAdLoaded(this@RewardedVideoAd)
                    }
                })
        }
    }

    fun render(appContext: Activity) {
        if (destroyed) {
            getLogger().warn("Aditude Rewarded Ad", "Cannot render ad - rewarded video ad is destroyed")
            return
        }
        // A stored ad is shown once and then cleared; the reward callback may fire later, after
        // show has returned.
        rewardedAd?.let {
            getLogger().debug("Aditude Rewarded Ad", "Rendering preloaded ad for slot: ${config.slot}")
            it.show(appContext) { rewardItem: com.google.android.gms.ads.rewarded.RewardItem ->
                if (destroyed) return@show
                onRewardItem(RewardItem(rewardItem.type, rewardItem.amount))
            }
            rewardedAd = null
            loaded = false
        } ?: run {
            getLogger().debug("Aditude Rewarded Ad", "No preloaded ad, fetching and rendering for slot: ${config.slot}")
            // With nothing stored, preloads and renders on load; that second render finds the
            // stored ad and shows it.
            preload(appContext) { ad: RewardedVideoAd ->
                if (destroyed) return@preload
                ad.render(appContext)
            }
        }
    }

    fun render(appContext: Activity, onRewardItemListener: (RewardItem) -> Unit) {
        // The listener is replaced before showing and stays set for later renders that do not pass
        // one.
        this.onRewardItem = onRewardItemListener
        render(appContext)
    }
}
