package com.galvobex.internal

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.galvobex.adTypes.BannerAd
import com.galvobex.adTypes.InterstitialAd
import com.galvobex.adTypes.NativeAd
import com.galvobex.adTypes.RewardedVideoAd
import com.galvobex.view.BannerAdView

/**
 * Single source of every ad type, and also renders banners as a BannerAdRenderer.
 */
internal interface AdFactory : BannerAdRenderer {

    fun createBannerAd(context: Context, adUnitId: String): BannerAd

    fun createInlineBannerAd(context: Context, adUnitId: String, height: Int): BannerAd

    /**
     * Width is required; height may be left out.
     */
    fun createInlineAdaptiveBannerAd(context: Context, adUnitId: String, width: Int, height: Int? = null): BannerAd

    fun createNativeAd(adUnitId: String): NativeAd

    fun createBannerAdView(activity: Activity, adUnitId: String): BannerAdView

    fun createDialogBannerAdView(dialog: Dialog, adUnitId: String): BannerAdView

    fun configure(displayAds: ConfigResponse.DisplayAds, videoAds: ConfigResponse.VideoAds)

    fun createNativeAdForUnit(adUnitId: String): NativeAd

    fun createInterstitialAd(adUnitId: String): InterstitialAd

    fun createRewardedVideoAd(adUnitId: String): RewardedVideoAd
}
