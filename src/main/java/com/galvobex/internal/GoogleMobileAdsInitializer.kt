/*
 * Initializes the Google Mobile Ads SDK as a side effect of construction. The init block first
 * registers the single test device id if one is given, then calls MobileAds.initialize. When the
 * SDK's callback fires, it logs the adapter status map and runs onInitializationComplete. The
 * request configuration is set before initialize starts.
 */
package com.galvobex.internal

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus

internal class GoogleMobileAdsInitializer(
    context: Context,
    testDeviceId: String?,
    private val logger: AdLogger = Loggers.getLogger(),
    onInitializationComplete: () -> Unit,
) {

    init {
        logger.d(TAG, "Initializing Google Mobile Ads SDK")

        // When testDeviceId is null, this block leaves the MobileAds request configuration
        // untouched.
        if (testDeviceId != null) {
            val testDeviceIds = listOf(testDeviceId)
            val request = RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
            MobileAds.setRequestConfiguration(request)
        }

        MobileAds.initialize(context) { initStatus ->
            handleInitializationStatus(logger, onInitializationComplete, initStatus)
        }
    }

    companion object {
        private const val TAG = "Acme GoogleMobileAds"

        /**
         * Reads the version from the SDK on each access rather than storing it.
         */
        val version: String
            get() = MobileAds.getVersion().toString()

        private fun handleInitializationStatus(
            logger: AdLogger,
            onInitializationComplete: () -> Unit,
            initStatus: InitializationStatus
        ) {
            // The adapter map is only logged, and onInitializationComplete runs whatever each
            // adapter's state is.
            val adapterStatusMap = initStatus.adapterStatusMap
            logger.i(TAG, "Ad networks map: $adapterStatusMap")
            logger.i(TAG, "Google Mobile Ads SDK successfully initialized")
            onInitializationComplete.invoke()
        }
    }
}
