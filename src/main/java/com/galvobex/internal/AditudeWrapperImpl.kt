/*
 * Hands out ad objects and renders banners only after initialization has completed and
 * config.allowsAds holds; otherwise the getters log and return null. A shared AtomicReference
 * state moves from NotStarted to InProgress, and then to Completed or Failed. Initialization
 * fetches remote config, copies its Prebid and Amazon settings into config, then chains the
 * Prebid, Google Mobile Ads and finishInitialization callbacks. Commands given to executeOrQueue
 * before completion wait in a concurrent queue, which is drained on completion and cleared on
 * failure. fetchControlFlags refreshes flags on its own path and can start bidders late.
 */
package com.galvobex.internal

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.galvobex.AditudeWrapper
import com.galvobex.adTypes.BannerAd
import com.galvobex.adTypes.InterstitialAd
import com.galvobex.adTypes.NativeAd
import com.galvobex.adTypes.RewardedVideoAd
import com.galvobex.enums.TudeFlag
import com.galvobex.view.BannerAdView
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicReference

/**
 * Implements both the public wrapper API and banner rendering over one WrapperConfig, with
 * configManager for remote config and flags and adManager for building the ad objects.
 */
internal class AditudeWrapperImpl(
    internal val config: WrapperConfig,
    private val configManager: ConfigRequester,
    internal val adManager: AdFactory
) : AditudeWrapper, BannerAdRenderer {
    private val logger = Loggers.getLogger()
    /**
     * Stays null until initialize or fetchControlFlags creates it; both check for null first, so
     * it is not created twice by those paths.
     */
    private var prebidBidder: PrebidInitializer? = null
    private var amazonBidder: AmazonBidderInitializer? = null
    internal val loggingHandler get() = logger
    internal val prebid get() = prebidBidder
    internal val amazon get() = amazonBidder
    /**
     * No code in this class moves the state back, so Completed and Failed both stay once reached.
     */
    internal val state = AtomicReference<LoadState>(LoadState.NotStarted)
    /**
     * Holds commands submitted while the state is NotStarted or InProgress, in FIFO order; it is
     * concurrent because callers and initialization callbacks can touch it at the same time.
     */
    private val pendingCommands = ConcurrentLinkedQueue<(AditudeWrapper) -> Unit>()

    /**
     * Replaceable callback, invoked by initialize after each move to Failed; the default only logs
     * the error.
     */
    internal var errorHandler: (Exception) -> Unit = { error ->
        logger.logError("Aditude Wrapper", "Error initializing Aditude wrapper: $error")
    }

    /**
     * The state check comes before the allowsAds check, so before completion the warning about
     * initialization is logged even if ads are also disabled.
     */
    override fun getBannerAdView(activity: Activity, adSlot: String): BannerAdView?  {
        return if (state.get() is LoadState.Completed) {
            if (config.allowsAds) {
                adManager.createBannerAdView(activity, adSlot)
            } else {
                logger.backend.info("Aditude Wrapper", "Cannot get banner ad view - ads are disabled by control flags")
                null
            }
        } else {
            logger.backend.warn("Aditude Wrapper", "Cannot get banner ad view - SDK not initialized")
            null
        }
    }

    /**
     * Same gating as the Activity overload, but it builds the view through
     * createDialogBannerAdView so the banner is tied to the dialog.
     */
    override fun getBannerAdView(dialog: Dialog, adSlot: String): BannerAdView?  {
        return if (state.get() is LoadState.Completed) {
            if (config.allowsAds) {
                adManager.createDialogBannerAdView(dialog, adSlot)
            } else {
                logger.backend.info("Aditude Wrapper", "Cannot get banner ad view - ads are disabled by control flags")
                null
            }
        } else {
            logger.backend.warn("Aditude Wrapper", "Cannot get banner ad view - SDK not initialized")
            null
        }
    }
    override fun getRewardedVideoAd(adSlot: String): RewardedVideoAd? {
        return if (state.get() is LoadState.Completed) {
            if (config.allowsAds) {
                adManager.createRewardedVideoAd(adSlot)
            } else {
                logger.backend.info("Aditude Wrapper", "Cannot create rewarded video ad - ads are disabled by control flags")
                null
            }
        } else {
            logger.backend.warn("Aditude Wrapper", "Cannot create rewarded video ad - SDK not initialized")
            null
        }
    }

    override fun getInterstitialAd(adSlot: String): InterstitialAd? {
        return if (state.get() is LoadState.Completed) {
            if (config.allowsAds) {
                adManager.createInterstitialAd(adSlot)
            } else {
                logger.backend.info("Aditude Wrapper", "Cannot create interstitial ad - ads are disabled by control flags")
                null
            }
        } else {
            logger.backend.warn("Aditude Wrapper", "Cannot create interstitial ad - SDK not initialized")
            null
        }
    }

    override fun getBannerAd(
        context: Context,
        adSlot: String,
    ): BannerAd? {
        return if (state.get() is LoadState.Completed) {            
            if (config.allowsAds) {
                adManager.createBannerAd(context, adSlot)
            } else {
                logger.backend.info("Aditude Wrapper", "Cannot create banner ad - ads are disabled by control flags")
                null
            }
        } else {
            logger.backend.warn("Aditude Wrapper", "Cannot create banner ad - SDK not initialized")
            null
        }
    }

    override fun getInlineAdaptiveBannerAd(
        context: Context,
        adSlot: String,
        width: Int,
        maxHeight: Int?
    ): BannerAd? {
        return if (state.get() is LoadState.Completed) {
            if (config.allowsAds) {
                adManager.createInlineAdaptiveBannerAd(
                    context = context,
                    adSlot = adSlot,
                    adWidth = width,
                    maxHeight = maxHeight
                )
            } else {
                logger.backend.info("Aditude Wrapper", "Cannot create inline adaptive banner ad - ads are disabled by control flags")
                null
            }
        } else {
            logger.backend.warn("Aditude Wrapper", "Cannot create inline adaptive banner ad - SDK not initialized")
            null
        }
    }

    /**
     * Delegates to createInlineBannerAd with the width only, passing no maximum height, unlike the
     * inline adaptive variant above.
     */
    override fun getAnchoredAdaptiveBannerAd(
        context: Context,
        adSlot: String,
        width: Int
    ): BannerAd? {
        return if (state.get() is LoadState.Completed) {
            if (config.allowsAds) {
                adManager.createInlineBannerAd(
                    context = context,
                    adSlot = adSlot,
                    adWidth = width
                )
            } else {
                logger.backend.info("Aditude Wrapper", "Cannot create anchored adaptive banner ad - ads are disabled by control flags")
                null
            }
        } else {
            logger.backend.warn("Aditude Wrapper", "Cannot create anchored adaptive banner ad - SDK not initialized")
            null
        }
    }

    /**
     * Multi-format requests are served by createNativeAdForUnit and use the same two gates as the
     * other getters.
     */
    override fun getMultiFormatAd(
        adSlot: String,
    ): NativeAd? {
        return if (state.get() is LoadState.Completed) {
            if (config.allowsAds) {
                adManager.createNativeAdForUnit(adSlot)
            } else {
                logger.backend.info("Aditude Wrapper", "Cannot create multi-format ad - ads are disabled by control flags")
                null
            }
        } else {
            logger.backend.warn("Aditude Wrapper", "Cannot create multi-format ad - SDK not initialized")
            null
        }
    }

    override fun getGoogleNativeAd(
        adSlot: String
    ): NativeAd? {
        return if (state.get() is LoadState.Completed) {
            if (config.allowsAds) {
                adManager.createGoogleNativeAd(adSlot = adSlot)
            } else {
                logger.backend.info("Aditude Wrapper", "Cannot create Google native ad - ads are disabled by control flags")
                null
            }
        } else {
            logger.backend.warn("Aditude Wrapper", "Cannot create Google native ad - SDK not initialized")
            null
        }
    }


    override fun pauseBanners(activity: Activity) {
        throw NullPointerException()
    }

    override fun pauseDialogBanners(dialog: Dialog) {
        throw NullPointerException()
    }

    override fun resumeBanners(activity: Activity) {
        throw NullPointerException()
    }

    override fun resumeDialogBanners(dialog: Dialog) {
        throw NullPointerException()
    }

    override fun destroyBanners(activity: Activity) {
        throw NullPointerException()
    }

    override fun destroyDialogBanners(dialog: Dialog) {
        throw NullPointerException()
    }

    /**
     * Uses the same check order as the getters but returns nothing, so callers learn of a skipped
     * render only from the log.
     */
    override fun renderBannerAds(activity: Activity) {
        if (state.get() !is LoadState.Completed) {
            logger.backend.warn("Aditude Wrapper", "Cannot render banner ads - SDK not initialized")
        } else if (!config.allowsAds) {
            logger.backend.info("Aditude Wrapper", "Cannot render banner ads - ads are disabled by control flags")
        } else {
            adManager.renderBannerAds(activity)
        }
    }

    override fun renderBannerAds(dialog: Dialog) {
        if (state.get() !is LoadState.Completed) {
            logger.backend.warn("Aditude Wrapper", "Cannot render banner ads - SDK not initialized")
        } else if (!config.allowsAds) {
            logger.backend.info("Aditude Wrapper", "Cannot render banner ads - ads are disabled by control flags")
        } else {
            adManager.renderBannerAds(dialog)
        }
    }

    /**
     * Merges into config.customParams. For example, with params {a=1} and targeting {a=2, b=3},
     * overwriting gives {a=2, b=3}, while the default keeps existing keys and gives {a=1, b=3}.
     */
    internal fun appendGlobalTargeting(
        targeting: Map<String, Any>,
        isOverwritingValues: Boolean = false
    ) {
        if (isOverwritingValues) {
            config.customParams.putAll(targeting)
        } else {
            targeting.forEach { (key, value) ->
                config.customParams.putIfAbsent(key, value)
            }
        }
    }

    /**
     * Runs at most one initialization; the when below decides what a repeat call does, and only a
     * call from NotStarted starts the work.
     */
    internal fun initialize(
        context: Context,
        testDeviceId: String? = null,
        onInitialized: () -> Unit = {},
    ) {
        // Check initialization guard - 4-way switch for all states
        when (val currentState = state.get()) {
            is LoadState.NotStarted -> {
                // Proceed with initialization
            }
            is LoadState.InProgress -> {
                // A caller arriving while initialization runs returns without onInitialized being
                // called for it.
                logger.logInfo("Aditude Wrapper", "Initialize called but SDK is in state: $currentState")
                return
            }
            is LoadState.Completed -> {
                logger.logInfo("Aditude Wrapper", "Initialize called but SDK is in state: $currentState")
                // A call after completion still gets its callback at once, so late callers are
                // notified.
                onInitialized()
                return
            }
            is LoadState.Failed -> {
                logger.logInfo("Aditude Wrapper", "Initialize called but SDK is in state: $currentState")
                // Failed is final here, so a retry only logs and returns.
                return
            }
        }

        // Use compareAndSet for atomic state transition
        if (!state.compareAndSet(LoadState.NotStarted, LoadState.InProgress)) {
            // Reached when two callers both read NotStarted above; compareAndSet lets only one of
            // them move the state to InProgress.
            logger.logInfo("Aditude Wrapper", "Initialization already in progress")
            return
        }

        try {
            logger.logInfo("Aditude Wrapper", "Starting SDK initialization")
            setState(LoadState.InProgress)

            // Auto-detect device type
            config.detectDeviceType(context)
            (configManager as? ApiRepository)?.attach(context)

            // The callback gets the remote config result and flags; a null result ends in Failed.
            configManager.requestConfig(config.appId, config.publicApiKey, config.deviceType) { result, flags ->
                if (result != null) {
                    // Null flags become an empty list, so the contains checks further down can run
                    // without a null check.
                    config.flags = flags ?: emptyList()

                    config.customTargeting = result.targetingMap
                    val options = config.options
                    val prebidConfig = result.prebidConfig
                    if (prebidConfig == null) {
                        Loggers.getLogger().backend.debug("PrebidConfig", "Remote config not found")
                    } else {
                        // accountId is always taken from storedRequestId, while each of the other
                        // Prebid options changes only when its remote value is non-null.
                        options.accountId = prebidConfig.storedRequestId
                        prebidConfig.host?.let {
                            options.prebidServerUrl = it
                        }
                        prebidConfig.prebidBidding?.let {
                            options.enabled = it
                        }
                        prebidConfig.creativeFactoryTimeout?.let {
                            options.creativeFactoryTimeout = it.toInt()
                        }
                        prebidConfig.creativeFactoryTimeoutPreRenderContent?.let {
                            options.creativeFactoryTimeoutPreRenderContent = it.toInt()
                        }
                    }
                    val amazonConfig = config.amazonConfig
                    val remoteAmazonConfig = result.amazonConfig
                    if (remoteAmazonConfig == null) {
                        Loggers.getLogger().backend.debug("AmazonConfig", "No Amazon config found")
                    } else {
                        // Each Amazon setting is overwritten only when the remote value is
                        // non-null, so local defaults survive partial remote config.
                        remoteAmazonConfig.amazonBidding?.let {
                            amazonConfig.enabled = it
                        }
                        remoteAmazonConfig.appID?.let {
                            amazonConfig.appId = it
                        }
                        remoteAmazonConfig.debug?.let {
                            amazonConfig.debugLogs = it
                        }
                        remoteAmazonConfig.useGeoLocation?.let {
                            amazonConfig.useGeoLocation = it
                        }
                    }
                    // Pass the loaded ad configuration to the AdManager.
                    adManager.configure(result.displayAds, result.videoAds)

                    // Initialize Amazon if enabled
                    if (config.isAmazonBiddingEnabled) {
                        // The Amazon bidder starts before the Prebid and Google Mobile Ads chain
                        // and is not part of the completion path.
                        initializeAmazon(context, amazonConfig)
                    } else {
                        logger.backend.debug("Aditude Wrapper", "Running without Amazon bidding")
                    }
                    // Prebid is skipped when options are disabled or when either NO_ADS or
                    // NO_PREBID is set; Google Mobile Ads still starts and the state still reaches
                    // Completed, so the getters then rely on allowsAds.
                    if (!config.options.enabled || config.flags.contains(TudeFlag.NO_ADS) || config.flags.contains(TudeFlag.NO_PREBID)) {
                        logger.backend.debug("Aditude Wrapper", "Running without Prebid bidding")
                        GoogleMobileAdsInitializer(context, testDeviceId) {
                            finishInitialization(onInitialized)
                        }
                    } else {
                        // The chain Prebid, then Google Mobile Ads, then finishInitialization
                        // starts when no Prebid bidder exists yet. Otherwise Google Mobile Ads
                        // starts directly.
                        if (prebidBidder == null) {
                            config.options = options
                            // Completed is set only inside the innermost callback, after Prebid
                            // and then Google Mobile Ads have both reported back.
                            prebidBidder = PrebidInitializer(context, options){
                                GoogleMobileAdsInitializer(context, testDeviceId) {
                                    finishInitialization(onInitialized)
                                }
                            }
                        } else {
                            // A bidder created earlier, for example by fetchControlFlags, is
                            // reused, and only Google Mobile Ads runs before completion.
                            GoogleMobileAdsInitializer(context, testDeviceId) {
                                finishInitialization(onInitialized)
                            }
                        }
                    }
                } else {
                    // On a null result, setState clears the queued commands, errorHandler is
                    // called and onInitialized is not.
                    val error = AditudeError.InitializationError(RuntimeException("Config loading failed"))
                    setState(LoadState.Failed(error))
                    errorHandler.invoke(error)
                }
            }
        } catch (e: kotlin.UninitializedPropertyAccessException) {
            // The message lists each missing value; if both are unset it reads "Public API key not
            // set. App ID not set. ".
            val errorDetails = buildString {
                if (!config.hasPublicApiKey) append("Public API key not set. ")
                if (!config.hasAppId) append("App ID not set. ")
            }
            val error = AditudeError.InvalidConfiguration(errorDetails)
            setState(LoadState.Failed(error))
            errorHandler.invoke(error)
        } catch (e: Exception) {
            // Catches any other exception thrown before the config request returns control,
            // marking the state Failed.
            val error = AditudeError.InitializationError(e)
            setState(LoadState.Failed(error))
            errorHandler.invoke(error)
        }
    }

    /**
     * getAndSet returns the old value, so logging and clearing happen only on a real change of
     * state.
     */
    private fun setState(newState: LoadState) {
        val previousState = state.getAndSet(newState)
        if (previousState != newState) {
            logger.logInfo("Aditude Wrapper", "State transition: $previousState -> $newState")

            // Clear pending commands if initialization permanently failed
            if (newState is LoadState.Failed) {
                // After Failed, executeOrQueue no longer queues anything, so the cleared commands
                // never run.
                val commandCount = pendingCommands.size
                pendingCommands.clear()
                logger.logWarning("Aditude Wrapper", "Clearing $commandCount pending commands due to initialization failure")
            }
        }
    }

    /**
     * The state becomes Completed before draining, so commands submitted meanwhile run directly
     * instead of being queued. onInitialized comes last, when queued commands have already run.
     */
    private fun finishInitialization(onInitialized: () -> Unit) {
        setState(LoadState.Completed)

        // Drain queued commands
        drainPendingCommands()

        // Notify application
        logger.backend.info("Aditude Wrapper", "SDK initialization completed successfully")
        onInitialized()
    }

    /**
     * Loops until the queue is empty, catching each command's exception so that one failure does
     * not stop the rest. Only commands that return normally are counted.
     */
    private fun drainPendingCommands() {
        var executedCount = 0
        while (pendingCommands.isNotEmpty()) {
            // poll can return null if another thread emptied the queue after the isNotEmpty check.
            val command = pendingCommands.poll()
            if (command != null) {
                try {
                    command(AditudeWrapper.getInstance())
                    executedCount++
                } catch (e: Exception) {
                    logger.logError("Aditude Wrapper", "Error executing pending command: $e")
                }
            }
        }
        if (executedCount > 0) {
            logger.logInfo("Aditude Wrapper", "Executed $executedCount pending commands")
        }
    }

    /**
     * Refreshes only the flags, without touching the state. On success it may start bidders that
     * were not started yet; completion runs after Prebid starts, or at once when Prebid is not
     * started.
     */
    internal fun fetchControlFlags(
        context: Context,
        completion: () -> Unit = {}
    ) {
        try {
            (configManager as? ApiRepository)?.attach(context)
            configManager.requestFlags(config.appId) { remoteFlags ->
                if (remoteFlags != null) {
                    logger.backend.info("Aditude Wrapper", "Control flags were updated.")
                    // Unlike initialize, these flags are kept only when the request returns a
                    // non-null list, so a failed request leaves the previous flags in place.
                    config.flags = remoteFlags
                    // The Amazon bidder also needs personalizedAds here, which the initialize path
                    // does not check.
                    if (amazonBidder == null && config.isAmazonBiddingEnabled && config.personalizedAds) {
                        // Initialize Amazon if enabled
                        initializeAmazon(context, config.amazonConfig)
                    }

                    // Starts Prebid only if no bidder exists, options are enabled, neither NO_ADS
                    // nor NO_PREBID is set and personalizedAds holds.
                    if (prebidBidder == null && config.options.enabled &&
                        remoteFlags.contains(TudeFlag.NO_ADS).not() &&
                        remoteFlags.contains(TudeFlag.NO_PREBID).not() &&
                        config.personalizedAds
                    ) {
                        val localOptions = config.options
                        if (prebidBidder == null) {
                            config.options = localOptions
                            prebidBidder = PrebidInitializer(context, localOptions){
                                completion()
                            }
                        }
                    } else {
                        completion()
                    }
                } else {
                    // On an API error completion is not called.
                    logger.backend.info("Aditude Wrapper", "Flags were not updated. Reason: An API error occurred.")
                }
            }
        } catch (e: kotlin.UninitializedPropertyAccessException) {
            // When the appId is unset, the catch only logs and completion is not called.
            logger.backend.info("Aditude Wrapper", "Control flags were not updated. Reason: AppId was not set.")
        }
    }

    /**
     * Runs the command now after completion, drops it after failure, and otherwise queues it for
     * finishInitialization.
     */
    internal fun executeOrQueue(command: (AditudeWrapper) -> Unit) {
        val currentState = state.get()
        when (currentState) {
            is LoadState.Completed -> {
                try {
                    command(AditudeWrapper.getInstance())
                } catch (e: Exception) {
                    logger.logError("Aditude Wrapper", "Error executing command: $e")
                }
            }
            is LoadState.Failed -> {
                logger.logError("Aditude Wrapper", "Cannot execute command - SDK initialization failed: ${currentState.error.message}")
            }
            else -> {
                pendingCommands.offer(command)
                logger.logInfo("Aditude Wrapper", "Command queued - SDK not yet initialized")
                // Checks the state again after offering, in case finishInitialization drained the
                // queue between the state read above and the offer; without this the command could
                // stay queued forever.
                if (state.get() is LoadState.Completed) {
                    drainPendingCommands()
                }
            }
        }
    }

    /**
     * Only the first call creates the bidder; later calls do nothing, so later changes to
     * amazonConfig do not reach the bidder that was already built.
     */
    private fun initializeAmazon(context: Context, amazonConfig: AmazonConfig) {
        if (amazonBidder == null) {
            config.amazonConfig = amazonConfig
            this.amazonBidder = AmazonBidderInitializer(context, amazonConfig)
            logger.backend.debug("Aditude Wrapper", "Initialized Amazon")
        }
    }

}
