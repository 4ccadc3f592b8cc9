/*
 * Sets up the Prebid SDK as soon as an instance is constructed. The init block first pushes the
 * account ID, a fixed timeout, geolocation sharing, any optional creative timeouts and the store
 * URL into the static PrebidMobile and TargetingParams settings. It then checks compatibility
 * against the Google Mobile Ads version and starts SDK initialization with the server URL. The
 * instance also registers itself as event delegate, so bid request and response JSON are logged at
 * verbose level.
 */
package com.galvobex.internal

import android.content.Context
import org.json.JSONObject
import org.prebid.mobile.PrebidEventDelegate
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.TargetingParams
import org.prebid.mobile.api.data.InitializationStatus

/**
 * Initializes and configures the Prebid SDK.
 *
 * @param context Application context
 * @param prebidConfig Configuration for Prebid parameters
 * @param onInitializationComplete Callback to notify completion
 */
class PrebidInitializer(
    context: Context,
    private val prebidConfig: PrebidConfig,
    onInitializationComplete: () -> Unit,
) : PrebidEventDelegate {

    companion object {
        private const val TAG = "AdWrapper Prebid"
    }

    /**
     * Declared above the init block so it is already assigned when init runs, since property
     * initializers and init blocks execute in source order.
     */
    private val logger: AdLogger = AdLogger.getLogger()

    init {
        logger.logV(TAG, "Starting Prebid")

        configurePrebid()

        val googleMobileAdsVersion = GoogleMobileAdsInitializer.version
        logger.logD(
            TAG,
            "Checking for prebid compatibility with Google Mobile Ads version $googleMobileAdsVersion"
        )
        PrebidMobile.checkGoogleMobileAdsCompatibility(
            googleMobileAdsVersion
        )
        PrebidMobile.initializeSdk(context, prebidConfig.prebidServerUrl) { status: InitializationStatus ->
            onInitStatus(
                status
            )
            // Runs after the status is logged for every status, FAILED included, so callers are
            // notified even when initialization fails.
            onInitializationComplete()
        }
    }

    override fun onBidResponse(requestData: JSONObject?, responseData: JSONObject?) {
        // Either JSON object may be null, and each is logged only when present.
        requestData?.let {
            logger.logV(TAG, "Prebid request data: $it")
        }

        responseData?.let {
            logger.logV(TAG, "Prebid response data: $it")
        }
    }

    private fun configurePrebid() {
        logger.logD(
            TAG,
            "Setting server account ID config.account: ${prebidConfig.accountId}"
        )

        PrebidMobile.setPrebidServerAccountId(prebidConfig.accountId)

        // Fixed at 3000 ms here, because PrebidConfig has no field that changes it.
        val timeout = 3000
        logger.logD(
            TAG,
            "Setting timeout config.timeout: $timeout"
        )

        PrebidMobile.setTimeoutMillis(timeout)

        PrebidMobile.setShareGeoLocation(prebidConfig.shareGeoLocation)

        logger.logD(
            TAG,
            "Share geolocation: ${PrebidMobile.isShareGeoLocation()}"
        )

        // A null timeout skips the setter, so the SDK keeps its own value.
        prebidConfig.creativeFactoryTimeout?.let { to ->
            logger.logD(
                TAG,
                "Setting creative factory timeout config.creativeFactoryTimeout: $to"
            )
            PrebidMobile.setCreativeFactoryTimeout(to)
        }

        prebidConfig.creativeFactoryTimeoutPreRenderContent?.let { to ->
            logger.logD(
                TAG,
                "Setting creative factory timeout pre render content config.creativeFactoryTimeoutPreRenderContent: $to"
            )
            PrebidMobile.setCreativeFactoryTimeoutPreRenderContent(to)
        }

        prebidConfig.storeUrl?.let {
            logger.logD(
                TAG,
                "Setting storeUrl: ${prebidConfig.storeUrl}"
            )
            TargetingParams.setStoreUrl(it)
        }

        // Registers this instance so that onBidResponse receives the request and response JSON of
        // each bid.
        PrebidMobile.setEventDelegate(this)
    }

    /**
     * Called when the initialization status changes.
     *
     * @param initializationStatus Current initialization status
     */
    private fun onInitStatus(initializationStatus: InitializationStatus) {
        when (initializationStatus) {
            InitializationStatus.SUCCEEDED -> {
                logger.logI(
                    TAG,
                    "Prebid SDK successfully initialized."
                )
            }

            // A failed server status check still counts as initialized and is logged at info
            // level, not as an error.
            InitializationStatus.SERVER_STATUS_WARNING -> {
                logger.logI(
                    TAG,
                    "Prebid SDK successfully initialized, but PBS status check failed."
                )
            }

            InitializationStatus.FAILED -> {
                logger.logE(
                    TAG,
                    "Prebid SDK failed to initialize."
                )
            }
        }
    }
}
