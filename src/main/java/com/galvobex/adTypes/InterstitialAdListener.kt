package com.galvobex.adTypes

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.galvobex.adEvents.AdFailedToLoad

/**
 * This listener is bound to one InterstitialAd. Every callback returns early once that ad is
 * destroyed, so no state or user callback changes after destroy().
 */
internal class InterstitialAdListener(
    val ad: InterstitialAd,
    val callback: (AdManagerInterstitialAd) -> Unit
) : AdManagerInterstitialAdLoadCallback() {
    override
    fun onAdFailedToLoad(error: LoadAdError) {
        if(ad.destroyed) return

        // State is cleared before the user callback runs, so the callback sees the ad as neither
        // loading nor loaded.
        ad.loading = false
        ad.loadedAd = null
        ad.loaded = false

        ad.onAdFailedToLoad?.invoke(AdFailedToLoad(error))
    }

    override
    fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
        if(ad.destroyed) return

        ad.loading = false

        // The callbacks are attached before callback runs, because render's callback calls show at
        // once.
        interstitialAd.fullScreenContentCallback =
            object: FullScreenContentCallback() {
                override
                fun onAdClicked() {
                    // Called when a click is recorded for an ad.
                    super.onAdClicked()
                    if(!ad.destroyed) {
                        ad.onAdClicked?.invoke()
                    }
                }

                override
                fun onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    super.onAdDismissedFullScreenContent()
                    if(!ad.destroyed) {
                        // After dismissal the shown ad is dropped, so it is never reused. The next
                        // render or preload must fetch again.
                        ad.loadedAd = null
                        ad.loaded = false
                        ad.onAdDismissedFullScreenContent?.invoke()
                    }
                }

                override
                fun onAdFailedToShowFullScreenContent(error: AdError) {
                    // Called when ad fails to show.
                    super.onAdFailedToShowFullScreenContent(error)
                    if(!ad.destroyed) {
                        ad.onAdFailedToShowFullScreenContent?.invoke(error.message)
                    }
                }

                override
                fun onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    super.onAdImpression()
                    if(!ad.destroyed) {
                        ad.onAdImpression?.invoke()
                    }
                }

                override
                fun onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    super.onAdShowedFullScreenContent()
                    if(!ad.destroyed) {
                        ad.onAdShowedFullScreenContent?.invoke()
                    }
                }
            }

        // loading is already false when callback receives the ad.
        callback(interstitialAd)
    }
}
