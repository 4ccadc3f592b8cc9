/*
 * Keeps the ad configurations from the latest configure call in maps keyed by slot name, and
 * builds ad objects or finds banner views from them. Call configure before creating anything:
 * until then every map is empty, so every create method returns null. Each create method looks up
 * its slot, logs only when a config is found, and wraps a copy of it, so each ad gets its own
 * config instance. Banner views are found in an activity or dialog by a view id built from the
 * slot string. The lifecycle methods loop over every banner config to load, resume, pause or
 * destroy the matching view.
 */
package com.galvobex.internal

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.galvobex.adConfigs.BannerAdConfig
import com.galvobex.adConfigs.InterstitialAdConfig
import com.galvobex.adConfigs.NativeAdConfig
import com.galvobex.adConfigs.RewardedVideoAdConfig
import com.galvobex.adTypes.BannerAd
import com.galvobex.adTypes.InterstitialAd
import com.galvobex.adTypes.NativeAd
import com.galvobex.adTypes.RewardedVideoAd
import com.galvobex.internal.ConfigResponse.DisplayAds
import com.galvobex.internal.ConfigResponse.VideoAds
import com.galvobex.view.BannerAdView

internal class AdManager(
  private val logger: AdLogger = Loggers.logger
) : AdFactory {
  /**
   * Each map starts empty and is replaced as a whole by configure, so slots from an earlier
   * configure call do not survive a later one.
   */
  private var bannerConfigs = mapOf<String, BannerAdConfig>()
  private var interstitialConfigs = mapOf<String, InterstitialAdConfig>()
  private var nativeConfigs = mapOf<String, NativeAdConfig>()
  private var googleNativeConfigs = mapOf<String, NativeAdConfig>()
  private var videoInterstitialConfigs = mapOf<String, InterstitialAdConfig>()
  private var rewardedVideoConfigs = mapOf<String, RewardedVideoAdConfig>()

  override fun configure(
    displayAds: DisplayAds,
    videoAds: VideoAds,
  ) {
    // associateBy keeps the last config when two share a slot, e.g. two banner entries with slot
    // "home" leave only the second one in the map.
    bannerConfigs = displayAds.banner.associateBy { it.slot }
    interstitialConfigs = displayAds.interstitial.associateBy { it.slot }
    nativeConfigs = displayAds.nativeAds.associateBy { it.slot }
    googleNativeConfigs = displayAds.googleNative.associateBy { it.slot }
    videoInterstitialConfigs = videoAds.interstitial.associateBy { it.slot }
    rewardedVideoConfigs = videoAds.rewardedVideo.associateBy { it.slot }
  }

  override fun createNativeAdForUnit(adSlot: String): NativeAd? {
    // A slot in the native configs wins, and the Google native configs are only consulted when
    // there is no native config for that slot.
    return createNativeAd(adSlot) ?: createGoogleNativeAd(adSlot)
  }

  // Display interstitial configs take precedence over video interstitial configs.
  override fun createInterstitialAd(adSlot: String) =
    (interstitialConfigs[adSlot] ?: videoInterstitialConfigs[adSlot])?.also {
      // Logging happens inside also, so a missing slot gives null with no log line.
      logger.info(TAG, "Creating interstitial ad for slot: $adSlot")
    }?.let { InterstitialAd(it.copy()) }

  override fun createRewardedVideoAd(adSlot: String) =
    rewardedVideoConfigs[adSlot]?.also {
      logger.info(TAG, "Creating rewarded video ad for slot: $adSlot")
    }?.let { RewardedVideoAd(it.copy()) }

  fun createNativeAd(adSlot: String) =
    nativeConfigs[adSlot]?.also {
      logger.info(TAG, "Creating native ad for slot: $adSlot")
    }?.let { NativeAd(it.copy()) }

  /**
   * Unlike the other lookups, a miss is logged here, and a hit returns a copy so callers can
   * change it without touching the stored entry.
   */
  private fun getBannerAdConfig(adSlot: String): BannerAdConfig? {
    val config = bannerConfigs[adSlot]
    if (config == null) {
      logger.info(TAG, "Could not find banner ad config for slot: $adSlot")
    }

    return config?.copy()
  }

  override fun createBannerAdView(activity: Activity, adSlot: String): BannerAdView? {
    logger.info(TAG, "Getting banner ad view for slot: $adSlot")

    // Returns null when the slot has no config, when no view id can be built from the slot, or
    // when the activity has no such view. A found view also gets createBannerAd with the activity
    // as its context before it is returned.
    return getBannerAdConfig(adSlot)
      ?.let { config ->
        ViewUtil.buildViewIdFromString(config.slot)
          ?.let { activity.findViewById<BannerAdView>(it) }
          ?.also { it.createBannerAd(activity, config) }
      }
  }

  override fun createBannerAdView(dialog: Dialog, adSlot: String): BannerAdView? {
    logger.info(TAG, "Getting banner ad view for dialog slot: $adSlot")

    return getBannerAdConfig(adSlot)
      ?.let { config ->
        ViewUtil.buildViewIdFromString(config.slot)
          ?.let { dialog.findViewById<BannerAdView>(it) }
          ?.also { it.createBannerAd(dialog.context, config) }
      }
  }

  override fun createGoogleNativeAd(adSlot: String) =
    googleNativeConfigs[adSlot]?.also {
      logger.info(TAG, "Creating Google native ad for slot: $adSlot")
    }?.let { NativeAd(it.copy()) }

  /**
   * The config is already a copy from getBannerAdConfig, so it is passed through without another
   * copy.
   */
  override fun createBannerAd(context: Context, adSlot: String) =
    getBannerAdConfig(adSlot)
      ?.also { logger.info(TAG, "Creating banner ad for slot: $adSlot") }
      ?.let { BannerAd(context, it) }

  override fun createAnchoredAdaptiveBannerAd(
    context: Context,
    adSlot: String,
    width: Int
  ): BannerAd? {
    // Only the width is replaced, so the configured height is kept.
    return getBannerAdConfig(adSlot)
      ?.copy(width = width)
      ?.also { logger.info(TAG, "Creating anchored adaptive banner ad for slot: $adSlot") }
      ?.let { BannerAd(context, it) }
  }

  override fun createInlineAdaptiveBannerAd(
    context: Context,
    adSlot: String,
    width: Int,
    maxHeight: Int?
  ): BannerAd? {
    // The width is always replaced, and the height only when maxHeight is given, e.g. maxHeight
    // 250 gives height 250, while null keeps the configured height.
    return getBannerAdConfig(adSlot)
      ?.copy(width = width)
      ?.let { config ->
        if (maxHeight != null) config.copy(height = maxHeight) else config
      }
      ?.also { logger.info(TAG, "Creating inline adaptive banner ad for slot: $adSlot") }
      ?.let { BannerAd(context, it) }
  }

  /**
   * Allows display banner ads in the specified activity.
   */
  override fun renderBannerAds(activity: Activity) {
    logger.info(TAG, "Rendering banner ads in activity ${activity.localClassName}")

    // Every configured banner slot is tried. A slot with no matching view in this activity gives
    // null and is skipped. Because this goes through createBannerAdView, createBannerAd runs on
    // each found view before load.
    bannerConfigs.values
      .forEach { config ->
        createBannerAdView(activity, config.slot)?.load()
      }
  }

  override fun resumeBanners(activity: Activity) {
    logger.info(TAG, "Resuming banner ads in activity ${activity.localClassName}")

    // Same slot loop as renderBannerAds, so each found view gets createBannerAd again before
    // resume.
    bannerConfigs.values
      .forEach { config ->
        createBannerAdView(activity, config.slot)?.resume()
      }
  }

  /**
   * Pauses the banner ad views in the specified activity.
   */
  override fun pauseBanners(activity: Activity) {
    logger.info(TAG, "Pausing banner ads in activity ${activity.localClassName}")

    bannerConfigs.values
      .forEach { config ->
        createBannerAdView(activity, config.slot)?.pause()
      }
  }

  override fun destroyBanners(activity: Activity) {
    logger.info(TAG, "Destroying banner ads in activity ${activity.localClassName}")

    bannerConfigs.values
      .forEach { config ->
        createBannerAdView(activity, config.slot)?.destroy()
      }
  }

  override fun resumeDialogBanners(dialog: Dialog) {
    logger.debug(TAG, "Resuming banner ads in dialog view hierarchy")

    // The dialog variants search the dialog's view hierarchy and log at debug level instead of
    // info.
    bannerConfigs.values
      .forEach { config ->
        createBannerAdView(dialog, config.slot)?.resume()
      }
  }

  override fun renderBannerAds(dialog: Dialog) {
    logger.debug(TAG, "Rendering banner ads in dialog view hierarchy")

    bannerConfigs.values
      .forEach { config ->
        createBannerAdView(dialog, config.slot)?.load()
      }
  }

  override fun pauseDialogBanners(dialog: Dialog) {
    logger.debug(TAG, "Pausing banner ads in dialog view hierarchy")

    bannerConfigs.values
      .forEach { config ->
        createBannerAdView(dialog, config.slot)?.pause()
      }
  }

  override fun destroyDialogBanners(dialog: Dialog) {
    logger.debug(TAG, "Destroying banner ads in dialog view hierarchy")

    bannerConfigs.values
      .forEach { config ->
        createBannerAdView(dialog, config.slot)?.destroy()
      }
  }

  companion object {
    /**
     * Used as the log tag for every message this class writes.
     */
    const val TAG = "Example Ad Manager"
  }
}
