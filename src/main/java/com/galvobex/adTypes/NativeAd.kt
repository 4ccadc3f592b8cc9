/*
 * Loads Google Ad Manager native, custom-format and, when configured, banner ads for one slot,
 * after a bid fetch adds custom targeting to the request. preload and load both go through
 * fetchAd, which builds a request, awaits bidOrchestrator on a main-thread coroutine and passes
 * the finished request on. load then hands it to loadAd, which builds an AdLoader whose listeners
 * depend on the config. A preloaded request is stored for the next load to use; if load is called
 * while a preload is still in flight, it leaves a listener that the preload's completion invokes.
 * Once destroy sets destroyed, new loads and preloads are refused and the callbacks check the flag
 * before reaching caller handlers.
 */
package com.galvobex.adTypes

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import com.galvobex.AditudeWrapper
import com.galvobex.adConfigs.NativeAdConfig
import com.galvobex.adEvents.AdFailedToLoad
import com.galvobex.internal.AdSizeUtils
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

class NativeAd(override val config: NativeAdConfig) : BaseAd(config) {

    /**
     * Applied to the loader in loadAd only when non-null, so it must be set before load to take
     * effect; destroy clears it.
     */
    var adOptions: NativeAdOptions? = null

    /**
     * Set to true when fetchAd starts a request; destroy resets it.
     */
    var loading: Boolean = false
        internal set
    /**
     * Cleared when a fetch starts, when a preloaded request is consumed, and by destroy.
     */
    var loaded: Boolean = false
        internal set
    /**
     * One-way flag: once true, load, preload and fetchAd return early, loader callbacks stop
     * reaching handlers, and the guarded setters below ignore new values.
     */
    internal var destroyed: Boolean = false

    /**
     * Request built by preload with bid targeting applied; load sets it back to null when it takes
     * it, so each preloaded request is handed to loadAd once.
     */
    private var preloadedRequest: AdManagerAdRequest? = null
    /**
     * True from the start of preload until its fetch completes; load reads it to decide whether to
     * wait for that fetch instead of starting a new one.
     */
    var preloading: Boolean = false
        private set
    /**
     * Left by load while a preload is in flight and invoked from the preload's completion with the
     * fresh request; a later load overwrites it, so only the latest context is used.
     */
    private var preloadListener: ((AdManagerAdRequest) -> Unit)? = null
    private var customFormatDelivered: Boolean = false // prevent multiple custom fomats

    /**
     * Main dispatcher so the fetch completion and loadAd run on the main thread; SupervisorJob
     * keeps one failed child from cancelling the scope; destroy cancels it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Built in init from adUnit, after createBannerAdUnit may have set it.
     */
    internal var bidOrchestrator: BidOrchestrator? = null

    /**
     * Default handlers only log a warning; callers replace them before loading to receive ads.
     */
    var onBannerAdLoaded: (AdManagerAdView) -> Unit = {
        logger.warning(
            "Aditude Native Ad",
            "No handler set for onBannerAdLoaded adUnitId: ${config.adUnitId} $it"
        )
    }
    var onCustomFormatNativeAdLoaded: (String, NativeCustomFormatAd) -> Unit = { _, ad ->
        logger.warning(
            "Aditude Native Ad",
            "No handler set for onCustomFormatNativeAdLoaded adUnitId: ${config.adUnitId} $ad"
        )
    }
    var onGoogleNativeAdLoaded: (com.google.android.gms.ads.nativead.NativeAd) -> Unit = {
        logger.warning(
            "Aditude Native Ad",
            "No handler set for onGoogleNativeAdLoaded adUnitId: ${config.adUnitId} $it"
        )
    }

    /**
     * Assignments are ignored once destroyed is true.
     */
    var onAdClicked: () -> Unit = {
        logger.info("Aditude Native Ad", "onAdClicked called for adUnitId: ${config.adUnitId}")
    }
        set(value) {
            if (!destroyed) {
                field = value
            }
        }
    var onAdClosed: () -> Unit = {
        logger.info("Aditude Native Ad", "onAdClosed called for adUnitId: ${config.adUnitId}")
    }
        set(value) {
            if (!destroyed) {
                field = value
            }
        }
    var onAdFailedToLoad: (AdFailedToLoad) -> Unit = {
        logger.warning(
            "Aditude Native Ad",
            "onAdFailedToLoad adUnitId: ${config.adUnitId} code: ${it.code} message: ${it.message}"
        )
    }
        set(value) {
            if (!destroyed) {
                field = value
            }
        }
    var onAdImpression: () -> Unit = {
        logger.info("Aditude Native Ad", "onAdImpression called for adUnitId: ${config.adUnitId}")
    }
        set(value) {
            if (!destroyed) {
                field = value
            }
        }
    var onAdOpened: () -> Unit = {
        logger.info("Aditude Native Ad", "onAdOpened called for adUnitId: ${config.adUnitId}")
    }
        set(value) {
            if (!destroyed) {
                field = value
            }
        }
    var onAdSwipeGestureClicked: () -> Unit = {
        logger.info(
            "Aditude Native Ad",
            "onAdSwipeGestureClicked called for adUnitId: ${config.adUnitId}"
        )
    }
        set(value) {
            if (!destroyed) {
                field = value
            }
        }

    /**
     * The banner unit is created only when prebid bidding is on and the config is multi-format,
     * and before the orchestrator, because the factory receives adUnit.
     */
    init {
        logger.info("Aditude Native Ad", "Creating new native ad slot: ${config.slot}")
        if (AditudeWrapper.isPrebidBidding && config.isMultiFormat) {
            createBannerAdUnit()
        }
        bidOrchestrator = BidOrchestratorFactory.createOrchestrator(adUnit)
    }

    /**
     * Repeated calls return at once because of the destroyed check.
     */
    fun destroy() {
        if (destroyed) return

        logger.info("Aditude Native Ad", "Destroying native ad for slot: ${config.slot}")
        destroyed = true

        // Stop auto-refresh before dropping the ad unit
        adUnit?.stopAutoRefresh()

        preloadedRequest = null
        adUnit = null

        // Cancel any ongoing requests
        bidOrchestrator?.cancel()

        bidOrchestrator = null

        // Cancels coroutines launched by fetchAd; the completion lambdas passed to fetchAd also
        // check destroyed before loading.
        scope.cancel()

        // Clear callback references
        onBannerAdLoaded = { logger.info("Aditude Native Ad", "onBannerAdLoaded called after destroy for adUnitId: ${config.adUnitId}") }
        onCustomFormatNativeAdLoaded = { _, _ -> logger.info("Aditude Native Ad", "onCustomFormatNativeAdLoaded called after destroy for adUnitId: ${config.adUnitId}") }
        onGoogleNativeAdLoaded = { logger.info("Aditude Native Ad", "onGoogleNativeAdLoaded called after destroy for adUnitId: ${config.adUnitId}") }
        onAdClicked = { }
        onAdClosed = { }
        onAdFailedToLoad = { }
        onAdImpression = { }
        onAdOpened = { }
        onAdSwipeGestureClicked = { }

        preloadListener = null
        adOptions = null

        loading = false
        preloading = false
        loaded = false
        customFormatDelivered = false

        logger.debug("Aditude Native Ad", "Native ad destruction completed for slot: ${config.slot}")
    }

    /**
     * Picks one of three paths: use a stored preloaded request, wait for an in-flight preload, or
     * fetch a new request and load it.
     */
    fun load(context: Context) {
        if (destroyed) {
            logger.error("Aditude Native Ad", "Cannot load ad - native ad is destroyed")
            return
        }

        logger.info(
            "Aditude Native Ad",
            "Loading adUnitId: ${config.adUnitId}, configId: ${config.configId}"
        )

        // Preloaded path: the request is cleared before loading so a second load call starts a new
        // fetch instead of reusing it.
        preloadedRequest?.let { alreadyPreloadedRequest ->
            logger.info(
                "Aditude Native Ad",
                "Using preloaded ad adUnitId: ${config.adUnitId}, configId: ${config.configId}"
            )
            preloadedRequest =
                null // need to check if we need to prevent it from being used multiple times
            loaded = false

            loadAd(context, alreadyPreloadedRequest)
        } ?: run {
            // A preload is running but has not finished, so the load is deferred until preload's
            // completion calls this listener with its request.
            if (preloading) {
                logger.info(
                    "Aditude Native Ad",
                    "Setting preload listener adUnitId: ${config.adUnitId}, configId: ${config.configId}"
                )
                preloadListener = {
                    if (!destroyed) {
                        preloadListener = null
                        preloadedRequest = null
                        loaded = false

                        loadAd(context, it)
                    }
                }
            } else {
                // hard load with no preloaded or in progress loading
                logger.info(
                    "Aditude Native Ad",
                    "Hard loading adUnitId: ${config.adUnitId}, configId: ${config.configId}"
                )
                // No preload exists or is running, so bids are fetched now and the ad is loaded
                // when they return.
                fetchAd {
                    if (!destroyed) {
                        loadAd(context, it)
                    }
                }
            }
        }
    }

    /**
     * JvmOverloads lets Java callers use preload() with no argument.
     */
    @JvmOverloads
    fun preload(onPreload: () -> Unit = {}) {
        if (destroyed) {
            logger.error("Aditude Native Ad", "Cannot preload ad - native ad is destroyed")
            return
        }

        logger.info("Aditude Native Ad", "Preloading ad for slot: ${config.slot}")
        preloading = true

        // Any earlier preloaded request is dropped so load cannot pick up a stale one while this
        // fetch runs.
        preloadedRequest = null
        // Completion order matters: the request is stored and preloading cleared before a waiting
        // load's listener runs, and that listener then clears the stored request again, so it is
        // not used twice.
        fetchAd {
            if (!destroyed) {
                preloadedRequest = it
                preloading = false
                preloadListener?.invoke(it)
                onPreload()
            }
        }
    }

    /**
     * Leaves adUnit unset when adSizes is null or maps to no sizes.
     */
    private fun createBannerAdUnit() {
        if (destroyed) return
        
        val adSizes = config.adSizes ?: return

        val mappedSizes = AdSizeUtils.mapAdSizes(adSizes)
        val width: Int
        val height: Int
        val mainSize = mappedSizes.firstOrNull()
        if (mainSize == null) return

        // The first mapped size is the primary size and the rest are added as extra sizes; for
        // sizes mapping to 300x250 and 320x50 the unit is created as 300x250 with 320x50 added.
        val dimensions = AdSizeUtils.getAdSizeWidthAndHeight(mainSize)
        width = dimensions[0]
        height = dimensions[1]

        val adUnit = BannerAdUnit(config.configId, width, height)

        mappedSizes.drop(1).forEach {
            adUnit.addAdditionalSize(it.width, it.height)
        }

        // The gpid is adUnitId, an underscore and the value BaseAd.getNextInstanceId returns for
        // this adUnitId.
        adUnit.setGpid("${config.adUnitId}_${BaseAd.getNextInstanceId(config.adUnitId)}")

        val parameters = BannerParameters()
        // Declares MRAID 1 to 3 and OMID 1 as supported APIs for the banner bid.
        parameters.api = listOf(
            Signals.Api.MRAID_1,
            Signals.Api.MRAID_2,
            Signals.Api.MRAID_3,
            Signals.Api.OMID_1
        )
        adUnit.bannerParameters = parameters

        if (config.refreshTimeSeconds != null) {
            val refreshTimeSeconds = config.refreshTimeSeconds!!.toInt()
            adUnit.setAutoRefreshInterval(refreshTimeSeconds)
            logger.info(
                "Aditude Native Ad",
                "Set refresh time seconds on configId: ${config.configId} to $refreshTimeSeconds"
            )
        } else {
            logger.info(
                "Aditude Native Ad",
                "No refresh time seconds on configId: ${config.configId}"
            )
        }

        logger.info(
            "Aditude Native Ad",
            "Created new banner ad configId: ${config.configId}, w: $width, h: $height"
        )

        this.adUnit = adUnit
    }

    /**
     * Builds the request, merges bid targeting into it inside a coroutine, and calls onComplete
     * with the same request object; nothing reaches onComplete if destroyed is already true.
     */
    private fun fetchAd(onComplete: (AdManagerAdRequest) -> Unit) {
        if (destroyed) {
            logger.error("Aditude Native Ad", "Cannot fetch ad - native ad is destroyed")
            return
        }

        loading = true
        loaded = false
        logger.debug("Aditude Native Ad", "Fetching ad for slot: ${config.slot}")

        val adRequest = createRequestBuilder().build()

        // Calls cancel on the orchestrator before launching the new bid fetch for this ad.
        bidOrchestrator?.cancel()
        scope.launch {
            // Turns the returned targeting Bundle into a String map; a key whose value is missing
            // or not a String maps to an empty string, so a non-String entry k becomes k to "".
            val result = bidOrchestrator?.fetchBids(adRequest, config)?.customTargeting?.let { b -> b.keySet().associateWith { b.getString(it) ?: "" } }

            logger.debug("Aditude Bidding", "Bidding result: $result")

            // Each pair is written with putString into adRequest.customTargeting.
            result?.let { targeting ->
                targeting.forEach { (key, value) ->
                    adRequest.customTargeting.putString(key, value)
                }

                logger.debug("Aditude Bidding", "Ad targeting adapterId: ${targeting["aditude_adapter_id"]}")
            } ?: run {
                logger.warning("Aditude Bidding", "Bidding result is null")
            }

            // Called even when bidding returns null, so the ad still loads, just without bid
            // targeting.
            onComplete(adRequest)
        }
    }

    private fun registerCustomFormatListeners(
        builder: AdLoader.Builder,
        formatIds: List<String>,
        adUnitId: String
    ) {
        // Registers both lambdas for every format id on the same builder.
        formatIds.forEach { formatId ->
            builder.forCustomFormatAd(
                formatId,
                {
                    logger.info(
                        "Aditude Native Ad",
                        "Loaded custom native ad for adUnitId: $adUnitId, with formatId: $formatId"
                    )
                    // Only the first custom-format ad reaches the handler, across every format id
                    // registered here; the flag is set after the handler returns and is cleared
                    // at the start of each load and by destroy.
                    if (!destroyed && !customFormatDelivered) {
                        onCustomFormatNativeAdLoaded(formatId, it)
                        customFormatDelivered = true
                    }
                },
                { nativeCustomFormatAd, message ->
                    logger.info(
                        "Aditude Native Ad",
                        "Loaded custom native ad for adUnitId: $adUnitId, with formatId: $formatId, message: $message"
                    )
                    // Same once-per-load gate as the first lambda, so whichever lambda runs first
                    // after a load starts is the only one to reach the handler.
                    if (!destroyed && !customFormatDelivered) {
                        onCustomFormatNativeAdLoaded(formatId, nativeCustomFormatAd)
                        customFormatDelivered = true
                    }
                },
            )
        }
    }

    /**
     * Forwards Google native ads to the caller unless the ad has been destroyed.
     */
    private fun registerNativeAdListener(builder: AdLoader.Builder, adUnitId: String) {
        builder.forNativeAd {
            logger.info("Aditude Native Ad", "Loaded google native ad for adUnitId: $adUnitId")
            if (!destroyed) {
                onGoogleNativeAdLoaded(it)
            }
        }
    }

    /**
     * Passes the mapped config sizes as the allowed banner sizes for the AdManagerAdView.
     */
    private fun registerBannerListener(
        builder: AdLoader.Builder,
        adSizes: List<String>,
        adUnitId: String
    ) {
        val mappedSizes = AdSizeUtils.mapAdSizes(adSizes)
        logger.info(
            "Aditude Native Ad",
            "Ad sizes for banner: ${mappedSizes.joinToString { it.toString() }}"
        )

        builder.forAdManagerAdView(
            OnAdManagerAdViewLoadedListener {
                logger.info("Aditude Native Ad", "Loaded banner ad for adUnitId: $adUnitId")
                if (!destroyed) {
                    // Looks up the prebid creative size, resizing to it on success and reapplying
                    // the view's current size on failure.
                    AdViewUtils.findPrebidCreativeSize(it, object : AdViewUtils.PbFindSizeListener {
                        override fun success(width: Int, height: Int) {
                            if (!destroyed) {
                                logger.debug("Aditude Native Ad", "Resizing to a found creative size w:$width h:$height for ${slotName()}")
                                it.setAdSizes(AdSize(width, height))
                            }
                        }

                        override fun failure(error: PbFindSizeError) {
                            if (!destroyed) {
                                logger.debug("Aditude Native Ad", "Error finding a creative size: ${error.description} for ${slotName()}.")
                                logger.debug("Aditude Native Ad", "Forcing resize to ${it.adSize} for ${slotName()}.")
                                it.setAdSizes(it.adSize)
                            }
                        }
                    })
                    
                    // This call sits outside both size listeners, so the handler gets the view
                    // whatever the size lookup's outcome.
                    onBannerAdLoaded(it)
                }
            },
            *mappedSizes.toTypedArray()
        )
    }

    /**
     * Builds a new AdLoader for each call, so listeners and options reflect the config and
     * adOptions at load time.
     */
    private fun loadAd(context: Context, adRequest: AdManagerAdRequest) {
        if (destroyed) return
        // Reset here so the first custom-format ad of this load can reach the handler even if an
        // earlier load delivered one.
        customFormatDelivered = false
        
        val formatIds = config.formatIds
        logger.info(
            "Aditude Native Ad",
            "Loading native ad for adUnitId: ${config.adUnitId}, formatIds: [${
                formatIds?.joinToString(
                    ", "
                ) ?: "no format ids"
            }], adRequest: $adRequest"
        )

        // build out the loader
        val builder = AdLoader.Builder(context, config.adUnitId)
            .withAdListener(object : AdListener() {
                override fun onAdClicked() {
                    if (!destroyed) {
                        this@NativeAd.onAdClicked()
                    }
                }

                override fun onAdClosed() {
                    if (!destroyed) {
                        this@NativeAd.onAdClosed()
                    }
                }

                override fun onAdFailedToLoad(
                    error: LoadAdError
                ) {
                    logger.info(
                        "Aditude Native Ad",
                        "Error loading native ad: $error"
                    )
                    if (!destroyed) {
                        this@NativeAd.onAdFailedToLoad(AdFailedToLoad(error))
                    }
                }

                override fun onAdImpression() {
                    if (!destroyed) {
                        this@NativeAd.onAdImpression()
                    }
                }

                override fun onAdOpened() {
                    if (!destroyed) {
                        this@NativeAd.onAdOpened()
                    }
                }

                override fun onAdSwipeGestureClicked() {
                    if (!destroyed) {
                        this@NativeAd.onAdSwipeGestureClicked()
                    }
                }
            })

        // Custom formats are registered only when format ids exist; with ids ["a"] and a
        // single-format config only the custom-format listener is set.
        if (!formatIds.isNullOrEmpty()) {
            registerCustomFormatListeners(builder, formatIds, config.adUnitId)
        }

        // Google native ads are accepted for multi-format configs, or as the only format when no
        // format ids are given.
        if (config.isMultiFormat || formatIds.isNullOrEmpty()) {
            registerNativeAdListener(builder, config.adUnitId)
        }

        // Banners are added only for multi-format configs that have adSizes; multi-format with ids
        // and sizes registers custom, native and banner listeners together.
        if (config.isMultiFormat) {
            config.adSizes?.let {
                registerBannerListener(builder, it, config.adUnitId)
            }
        }

        adOptions?.let {
            logger.info("Aditude Native Ad", "Setting ad options: $it")
            builder.withNativeAdOptions(it)
        }

        builder.build().loadAd(adRequest)
    }

    companion object
}
