/*
 * Hosts a single BannerAd inside a RelativeLayout and shows its loaded ad view as a child. The
 * slot comes from an adSlot XML attribute or from a BannerAdConfig. The ad itself is created only
 * by the config constructor or the internal createBannerAd. Almost every getter, setter and action
 * forwards to the BannerAd only while it exists and the view is not destroyed; otherwise getters
 * return null and calls do nothing. Window attach and detach resume and pause the ad. destroy is
 * one-way, so createBannerAd must come before load, callbacks or targeting.
 */
package com.galvobex.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.galvobex.adConfigs.BannerAdConfig
import com.galvobex.adEvents.AdFailedToLoad
import com.galvobex.adTypes.BannerAd
import com.galvobex.internal.AdLogger
import com.galvobex.internal.Loggers
import com.galvobex.internal.ViewUtil

class BannerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Stays null for XML-inflated views until createBannerAd runs, so every forwarding call is
     * silently dropped before then.
     */
    private var bannerAd: BannerAd? = null
    private var adSlot: String? = null
    /**
     * Set only by destroy and never reset; once true, createBannerAd refuses to build a new ad,
     * and getters report null.
     */
    private var destroyed: Boolean = false
    /**
     * Called after the loaded ad view has been added as a child, from the callback that load
     * installs on the BannerAd.
     */
    var onAdLoaded: (() -> Unit)? = null
    private val logger: AdLogger = Loggers.getLogger()

    init {
        // Picks up the adSlot attribute when the view is inflated from XML.
        attrs?.let { attributeSet ->
            for (i in 0 until attributeSet.attributeCount) {
                val attrName = attributeSet.getAttributeName(i)
                // Names are matched exactly; each match calls setAdSlot, so if the name repeats,
                // the last value wins.
                if (attrName == "adSlot") {
                    setAdSlot(attributeSet.getAttributeValue(i))
                    logger.debug(
                        "Sample Banner Ad View",
                        "Found adSlot: $adSlot"
                    )
                }
            }
        }
    }

    /**
     * Delegates with null attrs, so the init loop is skipped; the slot is set first so the view id
     * exists before the ad is built.
     */
    constructor(context: Context, config: BannerAdConfig) : this(context) {
        setAdSlot(config.slot)
        createBannerAd(context, config)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Guarded by destroyed, so a destroyed ad is never resumed when the view is re-attached.
        bannerAd?.let { ad ->
            if (!destroyed) {
                ad.resume()
                logger.debug(
                    "Sample Banner Ad View",
                    "Resumed banner ad due to window attachment"
                )
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bannerAd?.let { ad ->
            if (!destroyed) {
                ad.pause()
                logger.debug(
                    "Sample Banner Ad View",
                    "Paused banner ad due to window detachment"
                )
            }
        }
    }

    /**
     * Null when there is no ad, after destroy, or when either side is not positive; for example,
     * width 320 with height 0 yields null.
     */
    val adDimensions: Pair<Int, Int>?
        get() = if (bannerAd != null && !destroyed) {
            val adWidth = bannerAd!!.adWidth
            val adHeight = bannerAd!!.adHeight
            if (adWidth > 0 && adHeight > 0) Pair(adWidth, adHeight) else null
        } else null

    val adType: String?
        get() = if (bannerAd != null && !destroyed) bannerAd!!.adType else null

    val adUnitId: String?
        get() = if (bannerAd != null && !destroyed) bannerAd!!.config.adUnitId else null

    val bidWinner: String?
        get() = if (bannerAd != null && !destroyed) bannerAd!!.bidWinner else null

    val loadTime: Long?
        get() = if (bannerAd != null && !destroyed) {
            val adLoadTime = bannerAd!!.loadTime
            // A load time of zero or less is reported as null rather than as a number.
            if (adLoadTime > 0) {
                adLoadTime
            } else null
        } else null

    val refreshRate: Int?
        get() = if (bannerAd != null && !destroyed) bannerAd!!.refreshRate else null

    val responseInfo: String?
        get() = if (bannerAd != null && !destroyed) bannerAd!!.responseInfo?.toString() else null

    /**
     * After destroy, adSlot has been cleared too, so this returns "unknown".
     */
    fun slotName(): String =
        if (bannerAd != null && !destroyed) bannerAd!!.slotName() else adSlot ?: "unknown"

    fun appendTargeting(
        targeting: Map<String, Any>,
        overwriteValues: Boolean = false
    ) {
        bannerAd?.let { ad ->
            if (!destroyed) {
                ad.appendTargeting(targeting, overwriteValues)
            }
        }
    }

    internal fun createBannerAd(context: Context, config: BannerAdConfig) {
        // Only the first successful call builds an ad; later calls with another config are ignored
        // rather than replacing it.
        if (bannerAd == null && !destroyed) {
            bannerAd = BannerAd(context, config)
        }
    }

    fun destroy() {
        if (!destroyed) {
            logger.debug(
                "Sample Banner Ad View",
                "Explicitly destroying banner ad view for slot: $adSlot"
            )
            // The ad is destroyed before its view is removed; destroyed is set last, so a second
            // call does nothing.
            bannerAd?.destroy()
            // Passing null clears the slot but leaves the view id that an earlier slot produced.
            setAdSlot(null)
            onAdLoaded = null
            removeAllViews()
            destroyed = true
            logger.debug(
                "Sample Banner Ad View",
                "Banner ad view destruction completed"
            )
        }
    }

    fun load() {
        bannerAd?.let { ad ->
            if (!destroyed) {
                // The loaded ad view is only attached while this view is alive and on screen.
                ad.onAdLoaded = { adView: AdManagerAdView ->
                    if (!destroyed && isAttachedToWindow) {
                        // If loading finishes while detached or after destroy, the ad view is
                        // dropped and the listener is not called.
                        addView(adView)
                        onAdLoaded?.invoke()
                    }
                }
                ad.load()
            }
        }
    }

    fun getAdSlot(): String? = adSlot

    /**
     * These callback accessors share one rule: a value set before the ad exists or after destroy
     * is discarded, not stored for later.
     */
    fun getOnAdClicked(): (() -> Unit)? =
        if (bannerAd != null && !destroyed) bannerAd!!.onAdClicked else null

    fun setOnAdClicked(value: (() -> Unit)?) {
        if (bannerAd != null && !destroyed) bannerAd!!.onAdClicked = value
    }

    fun getOnAdClosed(): (() -> Unit)? =
        if (bannerAd != null && !destroyed) bannerAd!!.onAdClosed else null

    fun setOnAdClosed(value: (() -> Unit)?) {
        if (bannerAd != null && !destroyed) bannerAd!!.onAdClosed = value
    }

    fun getOnAdFailedToLoad(): ((AdFailedToLoad) -> Unit)? =
        if (bannerAd != null && !destroyed) bannerAd!!.onAdFailedToLoad else null

    fun setOnAdFailedToLoad(value: ((AdFailedToLoad) -> Unit)?) {
        if (bannerAd != null && !destroyed) bannerAd!!.onAdFailedToLoad = value
    }

    fun getOnAdImpression(): (() -> Unit)? =
        if (bannerAd != null && !destroyed) bannerAd!!.onAdImpression else null

    fun setOnAdImpression(value: (() -> Unit)?) {
        if (bannerAd != null && !destroyed) bannerAd!!.onAdImpression = value
    }

    fun getOnAdOpened(): (() -> Unit)? =
        if (bannerAd != null && !destroyed) bannerAd!!.onAdOpened else null

    fun setOnAdOpened(value: (() -> Unit)?) {
        if (bannerAd != null && !destroyed) bannerAd!!.onAdOpened = value
    }

    fun pause() {
        bannerAd?.let { ad ->
            if (!destroyed) {
                ad.pause()
            }
        }
    }

    /**
     * Defaults to an empty callback, so callers may preload without being notified.
     */
    fun preload(onPreload: () -> Unit = { }) {
        bannerAd?.let { ad ->
            if (!destroyed) {
                ad.preload(onPreload)
            }
        }
    }

    fun resume() {
        bannerAd?.let { ad ->
            if (!destroyed) {
                ad.resume()
            }
        }
    }

    fun setAdSlot(value: String?) {
        // Stored even after destroy, unlike the forwarding calls.
        adSlot = value
        if (value != null) {
            val generatedViewId: Int? = ViewUtil.buildViewIdFromString(value)
            // When ViewUtil yields null, the existing view id is kept unchanged.
            if (generatedViewId != null) {
                id = generatedViewId
                logger.debug(
                    "Sample Banner Ad View",
                    "Built view id: $generatedViewId from adSlot: $value"
                )
            }
        }
    }

    fun setContentUrl(contentUrl: String) {
        bannerAd?.let { ad ->
            if (!destroyed) {
                ad.setContentUrl(contentUrl)
            }
        }
    }

    fun setImpressionLevelORTBConfig(config: String) {
        bannerAd?.let { ad ->
            if (!destroyed) {
                ad.setImpressionLevelORTBConfig(config)
            }
        }
    }

    fun setNeighboringContentUrls(neighboringContentUrls: List<String>) {
        bannerAd?.let { ad ->
            if (!destroyed) {
                ad.setNeighboringContentUrls(neighboringContentUrls)
            }
        }
    }

    fun setTargeting(targeting: Map<String, Any>) {
        bannerAd?.let { ad ->
            if (!destroyed) {
                ad.setTargeting(targeting)
            }
        }
    }
}
