package com.galvobex.adTypes

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.galvobex.AditudeWrapper
import com.galvobex.adConfigs.BannerAdConfig
import com.galvobex.adEvents.AdFailedToLoad
import com.galvobex.enums.BannerType
import com.galvobex.internal.BannerAdFetchLambda
import com.galvobex.internal.BidOrchestrator
import com.galvobex.internal.BidOrchestratorFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.prebid.mobile.BannerAdUnit
import org.prebid.mobile.BannerParameters
import org.prebid.mobile.Signals
import org.prebid.mobile.addendum.AdViewUtils
import org.prebid.mobile.addendum.PbFindSizeError

/**
 * A class that represents a banner ad with built-in bidding and lifecycle management.
 *
 * @property config The configuration for the banner ad.
 * @property onAdClicked A callback for when the ad is clicked.
 * @property onAdClosed A callback for when the ad is closed.
 * @property onAdFailedToLoad A callback for when the ad fails to load.
 * @property onAdImpression A callback for when an ad impression is recorded.
 * @property onAdLoaded A callback for when the ad has loaded successfully.
 * @property onAdOpened A callback for when the ad is opened.
 * @property adHeight The height of the ad in pixels.
 * @property adType The type of the ad (e.g., FIXED, ANCHORED).
 * @property adWidth The width of the ad in pixels.
 * @property bidWinner The name of the winning bid.
 * @property loadTime The time taken to load the ad in milliseconds.
 * @property refreshRate The automatic refresh interval in seconds.
 * @property responseInfo The response info from the ad request.
 */
class BannerAd(context: Context, override val config: BannerAdConfig): BaseAd(config) {
    /**
     * Each callback defaults to a method that only logs that it is unset. Once destroyed is true
     * the setter drops every write, so a callback assigned after destroy() is ignored and stays
     * null.
     */
    var onAdClicked: (() -> Unit)? = ::logUnsetClickCallback
        set(callback) {
            if (!destroyed)
                field = callback
        }
    var onAdClosed: (() -> Unit)? = ::logUnsetClosedCallback
        set(callback) {
            if (!destroyed)
                field = callback
        }
    var onAdFailedToLoad: ((AdFailedToLoad) -> Unit)? = ::logAdFailedToLoad
        set(callback){
            if (!destroyed)
                field = callback
        }
    var onAdImpression: (() -> Unit)? = ::logUnsetImpressionCallback
        set(callback) {
            if (!destroyed)
                field = callback
        }
    var onAdLoaded: ((adView: AdManagerAdView) -> Unit)? = ::logUnsetLoadedCallback
        set(callback) {
            if (!destroyed)
                field = callback
        }
    var onAdOpened: (() -> Unit)? = ::logUnsetOpenedCallback
        set(callback) {
            if (!destroyed)
                field = callback
        }

    var adView: AdManagerAdView? = null
        private set

    /**
     * Built on first access from whatever adUnit holds at that moment. adUnit stays null when
     * Prebid bidding is off.
     */
    internal val bidOrchestrator: BidOrchestrator? by lazy {
        BidOrchestratorFactory.createOrchestrator(adUnit)
    }
    /**
     * SupervisorJob keeps one failed fetch from cancelling the scope for later fetches.
     * Dispatchers.Main starts each launched fetch on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    internal var destroyed: Boolean = false
    private var preloadedRequest: AdManagerAdRequest? = null
    private var preloadListener: ((AdManagerAdRequest) -> Unit)? = null
    var preloading: Boolean = false
        private set

    var loading: Boolean = false
        internal set
    var loaded: Boolean = false
        internal set

    /**
     * The time when the ad request was started in milliseconds.
     */
    internal var loadStartTime: Long = 0L

    /**
     * The time when the ad was loaded in milliseconds.
     */
    internal var loadEndTime: Long = 0L

    init {
        logger.debug("Acme Banner Ad",
            "Creating new banner ad for slot=${config.slot}, " +
                "type=${config.type}, " +
                "w=${config.width}, " +
                "h=${config.height}, " +
                "validAdSizes=${config.validAdSizes}")

        adView = AdManagerAdView(context).apply {
            adUnitId = config.adUnitId

            // For FIXED, width x height is the primary size and every validAdSizes entry is also
            // accepted.
            when (this@BannerAd.config.type) {
                BannerType.FIXED -> setAdSizes(AdSize(
                    this@BannerAd.config.width ,
                    this@BannerAd.config.height),
                        *this@BannerAd.config.validAdSizes.toTypedArray())

                // For ANCHORED, only the width comes from config. The SDK picks the height for the
                // current orientation.
                BannerType.ANCHORED -> adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, this@BannerAd.config.width)

                // For INLINE, a height of 0 lets the SDK choose the maximum height for the current
                // orientation. Any other height is used as the cap.
                BannerType.INLINE -> adSize = if (this@BannerAd.config.height != 0)
                        AdSize.getInlineAdaptiveBannerAdSize(this@BannerAd.config.width, this@BannerAd.config.height)
                    else
                        AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, this@BannerAd.config.width)
            }

            // Every listener method checks destroyed because SDK events can still arrive after
            // destroy().
            adListener = object: AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()

                    if (!destroyed)
                        onAdClicked?.invoke()
                }

                override fun onAdClosed() {
                    super.onAdClosed()

                    if (!destroyed)
                        onAdClosed?.invoke()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    super.onAdFailedToLoad(error)

                    if (!destroyed)
                        onAdFailedToLoad?.invoke(AdFailedToLoad(error))
                }

                override fun onAdImpression() {
                    super.onAdImpression()

                    if (!destroyed)
                        onAdImpression?.invoke()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()

                    // Don't display the ad if the object is destroyed.
                    if (destroyed) return

                    // Set only on a successful load, so loadTime covers request start to load. For
                    // example, start 1000 and end 1350 give 350 ms. Until the first success
                    // loadEndTime is 0, which makes loadTime equal to -loadStartTime.
                    loadEndTime = System.currentTimeMillis()

                    logger.info("Acme Banner Ad", "Ad response info: ${adView?.responseInfo} " +
                            "for ${slotName()}")

                    // On success the view is resized to the Prebid creative's size. On failure the
                    // current size is set again so the view re-lays out. Both listeners recheck
                    // destroyed because they can fire after the ad is torn down.
                    AdViewUtils.findPrebidCreativeSize(adView, object : AdViewUtils.PbFindSizeListener {
                        override fun success(w: Int, h: Int) {
                            if (destroyed) return

                            logger.debug("Acme Banner Ad",
                                "Resizing to a found creative size w:$w h:$h for ${slotName()}")
                            adView?.setAdSizes(AdSize(w, h))
                        }

                        override fun failure(error: PbFindSizeError) {
                            if (destroyed) return

                            logger.debug("Acme Banner Ad",
                                "Error finding a creative size: ${error.description} " +
                                        "for ${slotName()}.")

                            // Forcing resizing by setting the current AdSize again.
                            val currentAdSize = adView?.adSize
                            logger.debug("Acme Banner Ad",
                                "Forcing resize to $currentAdSize for ${slotName()}.")
                            currentAdSize?.let { adView?.setAdSizes(it) }
                        }
                    })

                    // The loaded callback is not held back for the size listener, so adWidth and
                    // adHeight may change after it runs.
                    adView?.let {
                        if (!destroyed)
                            onAdLoaded?.invoke(it)
                    }
                }

                override fun onAdOpened() {
                    super.onAdOpened()

                    if (!destroyed)
                        onAdOpened?.invoke()
                }
            }
        }

        createPrebidAdUnit()
    }

    /**
     * Destroys the banner ad, cleaning up all resources and clearing all callbacks.
     * This is the final cleanup method that should be called when the ad is no longer needed.
     */
    fun destroy() {
        // Prevent multiple destruction attempts
        if (destroyed) return

        logger.info("Acme Banner Ad", "Destroying banner ad for slot: ${config.slot}")

        // Clear all callbacks to prevent memory leaks; the setters ignore changes once destroyed
        onAdClicked = null
        onAdClosed = null
        onAdFailedToLoad = null
        onAdImpression = null
        onAdLoaded = null
        onAdOpened = null

        // Mark as destroyed first to prevent any new operations
        destroyed = true

        // Stop any ongoing operations
        adUnit?.stopAutoRefresh()

        // Clean up Google AdView
        adView?.destroy()
        // Once adView is null, adWidth and adHeight return 0, and bidWinner and responseInfo
        // return null.
        adView = null

        // Clean up Prebid AdUnit
        adUnit = null

        // Cancel any pending bid operations
        bidOrchestrator?.cancel()

        // Cancel the coroutine scope
        scope?.cancel()

        // Clear preloaded request
        preloadedRequest = null

        preloadListener = null

        // Reset state flags
        preloading = false
        // With the flags cleared, a destroyed ad reports neither loading nor loaded.
        loading = false
        loaded = false

        logger.debug("Acme Banner Ad", "Banner ad destruction completed for slot: ${config.slot}")
    }

    /**
     * The height of the ad in pixels.
     */
    val adHeight: Int
        get() = adView?.adSize?.height ?: 0

    /**
     * The type of the ad (e.g., FIXED, ANCHORED).
     */
    val adType: String
        get() = config.type.name

    /**
     * The width of the ad in pixels.
     */
    val adWidth: Int
        get() = adView?.adSize?.width ?: 0

    /**
     * The name of the winning bid.
     */
    val bidWinner: String?
        get() = adView?.responseInfo?.mediationAdapterClassName

    /**
     * The time taken to load the ad in milliseconds.
     */
    val loadTime: Long
        get() = loadEndTime - loadStartTime

    /**
     * The automatic refresh interval in seconds.
     */
    val refreshRate: Int?
        get() = config.refreshTimeSeconds

    /**
     * The response info from the ad request.
     */
    val responseInfo: Any?
        get() = adView?.responseInfo

    /**
     * Gives you a chance to resume the ad when it's returning to the UI / Lifecycle.onResume.
     * For example, adView - LifecycleObserver.onResume.
     */
    fun resume() {
        // resume() and pause() also start and stop Prebid auto-refresh. When adUnit is null they
        // affect only the Google view.
        if (destroyed) return

        logger.info("Acme Banner Ad", "Resuming banner adUnit: $adUnit")
        adView?.resume()
        adUnit?.resumeAutoRefresh()
    }

    /**
     * Gives you a chance to pause the ad when it's leaving the UI / Lifecycle.onPause.
     * For example, adView - LifecycleObserver.onPause.
     */
    fun pause() {
        if (destroyed) return

        logger.info("Acme Banner Ad", "Pausing banner adUnit: $adUnit")
        adView?.pause()
        adUnit?.stopAutoRefresh()
    }

    /**
     * Loads the banner ad, using a preloaded ad if available.
     */
    fun load() {
        if (destroyed) {
            logger.warn("Acme Banner Ad", "Cannot load ad - banner ad is destroyed")
            return
        }

        logger.info("Acme Banner Ad",
            "Loading adUnitId: ${config.slot}, configId: ${config.configId}")
        // A preloaded request is cleared before loadAd, so it is used at most once and the next
        // load fetches again.
        if (preloadedRequest != null) {
            logger.info("Acme Banner Ad",
                "Using preloaded ad adUnitId: ${config.slot}, configId: ${config.configId}")
            preloadedRequest?.let {
                preloadedRequest = null
                loaded = false
                loadStartTime = System.currentTimeMillis()
                adView?.loadAd(it)
            }
        }
        else if (preloading) {
            logger.info("Acme Banner Ad",
                "Setting preload listener adUnitId: ${config.slot}, configId: ${config.configId}")
            // This replaces any listener queued earlier, so only the last load() made during a
            // preload is served. The listener clears itself when it fires, so a later preload
            // completion does not load the ad.
            preloadListener = { adRequest ->
                preloadListener = null
                if (!destroyed) {
                    preloadedRequest = null
                    loaded = false
                    loadStartTime = System.currentTimeMillis()
                    adView?.loadAd(adRequest)
                }
            }
        }
        else {
            logger.info("Acme Banner Ad",
                "Hard loading adUnitId: ${config.slot}, configId: ${config.configId}")
            fetchAd { adRequest ->
                if (!destroyed) {
                    logger.debug("Acme Banner Ad",
                        "Ad request made for slot ${config.slot} " +
                            "with customTargeting: ${adRequest.customTargeting}.")
                    loadStartTime = System.currentTimeMillis()
                    adView?.loadAd(adRequest)
                }
            }
        }
    }

    /**
     * Preloads the banner ad.
     *
     * @param onPreload A callback to be invoked when the preload is complete.
     */
    fun preload(onPreload: () -> Unit = ::noOp) {
        if (destroyed) {
            logger.warn("Acme Banner Ad", "Cannot preload ad - banner ad is destroyed")
            return
        }

        logger.info("Acme Banner Ad", "Preloading ad for slot: ${config.slot}")
        // Any earlier cached request is discarded, so load() waits for this fetch instead of using
        // stale bids.
        preloading = true
        preloadedRequest = null

        // Start
        fetchAd { adRequest ->
            if (!destroyed) {
                logger.debug("Acme Banner Ad",
                    "Ad request made for slot ${config.slot} " +
                        "with customTargeting: ${adRequest.customTargeting}.")

                // Complete
                preloadedRequest = adRequest // Cache for later
                preloading = false // Mark as complete
                // The request is cached before the listener runs. The listener then clears it, so
                // a queued load consumes the request and nothing is left for another load().
                preloadListener?.invoke(adRequest) // Trigger the queued load request
                onPreload.invoke() // Execute the lambda
            }
        }
    }

    /**
     * Default for preload() when the caller needs no completion notice.
     */
    private fun noOp() {}

    /**
     * Fetches an ad request from the bid orchestrator.
     *
     * @param callback A callback to be invoked with the ad request.
     */
    private fun fetchAd(callback: (adRequest: AdManagerAdRequest) -> Unit) {
        if (destroyed) {
            logger.warn("Acme Banner Ad", "Cannot fetch ad - banner ad is destroyed")
            return
        }

        // loading is set here, but nothing in fetchAd clears it.
        loading = true
        loaded = false

        logger.info("Acme Banner Ad", "Fetching ad for slot: ${config.slot}")

        val builder = createRequestBuilder()
        val adRequest = builder.build()

        // Cancel any previous bid operations
        bidOrchestrator?.cancel()

        // Launch the fetch in the ad's coroutine scope
        scope.launch { BannerAdFetchLambda(this@BannerAd, adRequest, callback)() }
    }

    /**
     * Creates the Prebid ad unit for this banner ad configuration.
     */
    private fun createPrebidAdUnit() {
        // Early return if destroyed
        if (destroyed) return

        // Only create Prebid ad unit if we're using Prebid bidding
        if (AditudeWrapper.isPrebidBidding) {
            // width x height is the primary Prebid size, and each validAdSizes entry is added as
            // an alternative. This mirrors the FIXED sizes given to the Google view.
            val u = BannerAdUnit(config.configId,
                config.width,
                config.height)

            config.validAdSizes.forEach {
                u.addAdditionalSize(it.width, it.height)
            }

            // Slot naming with a per-ad-unit instance ID
            val baseGpid = "${config.adUnitId}_${getNextInstanceId(config.adUnitId)}"
            // The instance suffix gives each BannerAd its own gpid even when several share an
            // adUnitId. For example, if getNextInstanceId returns 3, the gpid becomes
            // "<adUnitId>_3".
            u.gpid = baseGpid

            logger.debug("Acme Banner Ad",
                "Created new prebid banner ad unit ${config.adUnitId} " +
                    "with configId=${config.configId}, " +
                    "w=${config.width}, " +
                    "h=${config.height}, " +
                    "validAdSizes=${config.validAdSizes}, " +
                    "slot=${config.slot}")

            // Apply auto-refresh configuration
            config.refreshTimeSeconds?.let {
                // Prebid's interval is in seconds. When refreshTimeSeconds is null the ad unit
                // keeps its default refresh behaviour.
                u.autoRefreshInterval = it
                logger.debug("Acme Banner Ad",
                    "Set refresh time seconds on banner ad unit ${config.adUnitId} " +
                        "to ${config.refreshTimeSeconds}")
            }

            // Configure banner-specific settings
            u.setBannerParameters(BannerParameters().apply {
                // Set supported APIs
                api = listOf(
                    Signals.Api.MRAID_1,
                    Signals.Api.MRAID_2,
                    Signals.Api.MRAID_3,
                    Signals.Api.OMID_1
                )
            })

            // adUnit is assigned only here, so without Prebid bidding every adUnit?. call in this
            // class is skipped.
            adUnit = u
        }
    }

    /**
     * A callback for when the ad is clicked.
     */
    private fun logUnsetClickCallback() {
        logger.debug("Acme Banner Ad",
            "onAdClicked callback not set for ${config.slot}")
    }

    /**
     * A callback for when the ad is closed.
     */
    private fun logUnsetClosedCallback() {
        logger.debug("Acme Banner Ad",
            "onAdClosed callback not set for ${config.slot}")
    }

    /**
     * A callback for when the ad fails to load.
     *
     * @param adFailedToLoad The data associated with the ad failure.
     */
    private fun logAdFailedToLoad(adFailedToLoad: AdFailedToLoad) {
        logger.error("Acme Banner Ad",
            "onAdFailedToLoad " +
                "slot: ${config.slot} " +
                "code: ${adFailedToLoad.code} " +
                "message: ${adFailedToLoad.message}")
    }

    /**
     * A callback for when an ad impression is recorded.
     */
    private fun logUnsetImpressionCallback() {
        logger.debug("Acme Banner Ad",
            "onAdImpression callback not set for ${config.slot}")
    }

    /**
     * A callback for when the ad has loaded successfully.
     *
     * @param adView The loaded ad view.
     */
    private fun logUnsetLoadedCallback(adView: AdManagerAdView) {
        logger.debug("Acme Banner Ad",
            "onAdLoaded callback not set for ${config.slot}")
    }

    /**
     * A callback for when the ad is opened.
     */
    private fun logUnsetOpenedCallback() {
        logger.debug("Acme Banner Ad",
            "onAdOpened callback not set for ${config.slot}")
    }
}
