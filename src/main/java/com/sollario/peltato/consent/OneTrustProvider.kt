/*
 * Wraps the OneTrust headless consent SDK: setup creates and starts one SDK instance, registers a
 * receiver for consent-update broadcasts, and reports success or failure through an optional
 * callback. showBanner and showPrivacyManager run setup themselves and open their UI only when it
 * reports true, so callers need not set up beforehand. After a successful start and after each
 * broadcast, the statuses of the strictly necessary and performance groups are read into
 * consentMap, with -1 standing for no SDK. When the SDK views are dismissed, the performance
 * status decides between OmnitureTracking opt-in and opt-out. onDestroy drops the SDK and
 * unregisters the receiver, so a later setup starts over.
 */
package com.sollario.peltato.consent

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTEventListener
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.onetrust.otpublishers.headless.Public.Response.OTResponse
import com.sollario.peltato.R
import com.sollario.peltato.tracking.OmnitureTracking
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.listener.Listeners
import com.sollario.reader_sdk.component.`object`.content.ContentException
import java.util.Locale
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Singleton
class OneTrustProvider{

    /**
     * Set right after startSDK is called, before its result arrives; while non-null, setup skips
     * creation and reports true at once.
     */
    private var oneTrustSdk: OTPublishersHeadlessSDK? = null //ONE Trust SDK
    private val languageCode = Locale.ENGLISH.language
    /**
     * Keeps setup from registering the receiver twice across repeated calls; onDestroy sets it
     * back to false.
     */
    private var isReceiverRegistered = false;

    /**
     * Group id to status as read from the SDK, exposed read-only through consentMap; each update
     * assigns a new map rather than changing the old one, and 1 is treated as consent.
     */
    private val _consentMap: MutableStateFlow<HashMap<String, Int>> =
        MutableStateFlow(hashMapOf())
    val consentMap: StateFlow<HashMap<String, Int>> = _consentMap

    companion object {
        private const val TAG = "OneTrustProvider"

        // Consent group constants
        const val STRICTLY_NECESSARY = "C0001"
        const val PERFORMANCE = "C0002"
        const val FUNCTIONAL = "C0003"
        const val TARGETING = "C0004"
        const val SOCIAL_MEDIA = "C0005"
    }

    /**
     * Broadcast receiver used to determine when a consent update has been made.
     */
    private val consentUpdatedReceiver = object : BroadcastReceiver() {
        // Runs for any broadcast matching the OTConsentUpdated filter and rereads the statuses
        // from the SDK without looking at the intent.
        override fun onReceive(context: Context?, intent: Intent?) {
            //Listen for consent result
            updateConsentMap()
        }
    }

    /**
     * OT event listener
     */
    private val eventListener = object: OTEventListener{
        // These callbacks are left empty; only allSDKViewsDismissed acts on SDK events.
        override fun onShowBanner() {}
        override fun onHideBanner() {}
        override fun onBannerClickedAcceptAll() {}
        override fun onBannerClickedRejectAll() {}
        override fun onShowPreferenceCenter() {}
        override fun onHidePreferenceCenter() {}
        override fun onPreferenceCenterAcceptAll() {}
        override fun onPreferenceCenterRejectAll() {}
        override fun onPreferenceCenterConfirmChoices() {}
        override fun onShowVendorList() {}
        override fun onHideVendorList() {}
        override fun onVendorConfirmChoices() {}
        override fun onVendorListVendorConsentChanged(
            customGroupId: String?,
            consentValue: Int
        ) {}
        override fun onVendorListVendorLegitimateInterestChanged(
            customGroupId: String?,
            consentValue: Int
        ) {}
        override fun onPreferenceCenterPurposeConsentChanged(
            customPreferenceId: String?,
            consentValue: Int
        ) {}
        override fun onPreferenceCenterPurposeLegitimateInterestChanged(
            customPreferenceId: String?,
            consentValue: Int
        ) {}
        override fun allSDKViewsDismissed(consentType: String?) {
            //Called when either of the views UI has been hidden (Preference / Banner)
            try {
                // Anything but 1 means opt-out: for example, a status of 0 opts out, and so does a
                // null result when no SDK exists.
                val res = oneTrustSdk?.getConsentStatusForGroupId(PERFORMANCE)
                if (res == null || res != 1) {
                    OmnitureTracking.optOut()
                } else {
                    OmnitureTracking.optIn()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Setup OneTrust SDK and listen for updated consent.
     * Should be called before the consent screen is ever attempted to be shown.
     */
    fun setup(activity: Activity, setupCallback: Listeners.SimpleResult<Boolean>?) {
        try {
            if (oneTrustSdk == null) {
                // Register the broadcast receiver if not already registered
                if (!isReceiverRegistered) {
                    // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this
                    // receiver.
                    ContextCompat.registerReceiver(
                        activity,
                        consentUpdatedReceiver,
                        IntentFilter("OTConsentUpdated"),
                        ContextCompat.RECEIVER_NOT_EXPORTED
                    )
                    isReceiverRegistered = true
                }

                //Get OT specific params
                val oneTrustDomain = activity.resources.getString(R.string.onetrust_domain)
                // The domain and application id come from string resources, so a missing resource
                // throws and ends in the catch below.
                val oneTrustAppId = activity.resources.getString(R.string.onetrust_application_id)

                //Setup the SDK
                val sdk = OTPublishersHeadlessSDK(activity)
                // Attached before startSDK, so allSDKViewsDismissed runs for any UI this instance
                // later shows.
                sdk.addEventListener(eventListener)
                // Default parameters with nothing customised.
                val params = OTSdkParams.SdkParamsBuilder.newInstance().build()
                sdk.startSDK(
                    oneTrustDomain,
                    oneTrustAppId,
                    languageCode,
                    params,
                    object : OTCallback {
                        override fun onSuccess(response: OTResponse) {
                            // consentMap is filled before the caller hears of success, so code in
                            // the callback sees current statuses.
                            updateConsentMap()
                            setupCallback?.result(true)
                        }

                        override fun onFailure(response: OTResponse) {
                            response.responseCode
                            val message = response.responseMessage
                            Log.d(TAG, "Setup failure: $message")
                            // The field is cleared only if it still holds this instance, so an SDK
                            // created by a later setup, after onDestroy, is not dropped by an old
                            // failure.
                            if (oneTrustSdk === sdk) {
                                oneTrustSdk = null
                            }
                            setupCallback?.result(false)
                        }
                    }
                )
                // Assigned after startSDK returns; from here on, further setup calls report true
                // without waiting for the start result.
                oneTrustSdk = sdk
            }else{
                // The SDK already exists: true is reported at once, even if its start is still
                // pending.
                setupCallback?.result(true)
            }


        } catch (e: Exception) {
            // Any exception reports false to the caller and is passed on to
            // ReaderManager.reportError.
            setupCallback?.result(false)
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }
    }



    /**
     * Show OneTrust banner
     */
    fun showBanner(activity: Activity) {
        try {
            //Only show should we be dealing with a supported activity
            if (activity is AppCompatActivity) {
                // Setup runs first so the banner works even if nothing set up the SDK; when the
                // SDK exists, the callback fires at once.
                setup(activity) { status ->
                    if (status == true) {
                        oneTrustSdk?.setupUI(activity, 0)
                    }
                }
            }
        } catch (e: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }
    }

    /**
     * Show OneTrust privacy manager
     */
    fun showPrivacyManager(activity: Activity) {
        try {
            //Only show should we be dealing with a supported activity
            if (activity is AppCompatActivity) {
                setup(activity) { status ->
                    if (status == true) {
                        // The preference center opens only after setup reports true; a
                        // non-AppCompat activity is ignored without error.
                        oneTrustSdk?.showPreferenceCenterUI(activity)
                    }
                }
            }
        } catch (e: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }
    }

    fun dismiss(activity: Activity){
        try {
            //Only dismiss should we be dealing with a supported activity
            if (activity is AppCompatActivity) {
                // Nothing happens if no SDK exists; unlike the show methods, this does not run
                // setup.
                oneTrustSdk?.dismissUI(activity)
            }
        } catch (e: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }
    }

    private fun updateConsentMap() {
        try {
            // -1 marks a missing SDK and stays apart from statuses returned by the SDK.
            val strictlyNecessary = oneTrustSdk?.getConsentStatusForGroupId(STRICTLY_NECESSARY) ?: -1
            val performance = oneTrustSdk?.getConsentStatusForGroupId(PERFORMANCE) ?: -1

            // Only these two groups are stored, and the map is replaced as a whole on each call.
            _consentMap.value = hashMapOf(
                STRICTLY_NECESSARY to strictlyNecessary,
                PERFORMANCE to performance,
            )

            // The log shows consent as true only when the status equals 1.
            Log.d(
                TAG,
                "consent updated: " +
                        "STRICTLY_NECESSARY consent = ${strictlyNecessary == 1}, " +
                        "PERFORMANCE_COOKIES consent = ${performance == 1}"
            )
        }catch (e: Exception){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }
    }

    /**
     * Releases the SDK and unregisters the consent receiver.
     */
    fun onDestroy(activity: Activity) {
        try {
            // Cleared first, so the next setup builds and starts a new SDK.
            oneTrustSdk = null
            if (isReceiverRegistered) {
                // Unregisters from the activity passed in; if this throws, the flag stays true and
                // the error is only logged.
                activity.unregisterReceiver(consentUpdatedReceiver)
                isReceiverRegistered = false
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error in onDestroy: ${e.message}")
        }
    }
}
