/*
 * Declares how ads are built for an ad slot string: fixed, anchored adaptive and inline adaptive
 * banners, banner views for an Activity or Dialog, and native, interstitial and rewarded ads, each
 * returned as nullable. configure takes display and video ad settings. Two defaults delegate:
 * createInlineBannerAd passes its width to createAnchoredAdaptiveBannerAd, and
 * createDialogBannerAdView calls the Dialog overload of createBannerAdView.
 */
package com.galvobex.internal

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.galvobex.adTypes.BannerAd
import com.galvobex.adTypes.InterstitialAd
import com.galvobex.adTypes.NativeAd
import com.galvobex.adTypes.RewardedVideoAd
import com.galvobex.view.BannerAdView

internal interface AdFactory : BannerAdRenderer {

    fun createBannerAd(context: Context, adSlot: String): BannerAd?

    fun createInlineBannerAd(context: Context, adSlot: String, adWidth: Int): BannerAd? =
        createAnchoredAdaptiveBannerAd(context, adSlot, adWidth)

    fun createAnchoredAdaptiveBannerAd(context: Context, adSlot: String, width: Int): BannerAd?

    fun createInlineAdaptiveBannerAd(context: Context, adSlot: String, adWidth: Int, maxHeight: Int? = null): BannerAd?

    fun createGoogleNativeAd(adSlot: String): NativeAd?

    fun createBannerAdView(activity: Activity, adSlot: String): BannerAdView?

    fun createDialogBannerAdView(dialog: Dialog, adSlot: String): BannerAdView? = createBannerAdView(dialog, adSlot)

    /**
     * createDialogBannerAdView also lands here unless an implementer overrides that default.
     */
    fun createBannerAdView(dialog: Dialog, adSlot: String): BannerAdView?

    fun configure(displayAds: ConfigResponse.DisplayAds, videoAds: ConfigResponse.VideoAds)

    fun createNativeAdForUnit(adSlot: String): NativeAd?

    fun createInterstitialAd(adSlot: String): InterstitialAd?

    fun createRewardedVideoAd(adSlot: String): RewardedVideoAd?
}
