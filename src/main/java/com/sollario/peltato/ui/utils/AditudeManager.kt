/*
 * Handles one-time setup of the Aditude ad SDK and holds the slot IDs and targeting key names used
 * with it. initialize reads the app ID and public API key from string resources, configures the
 * wrapper, then starts initialization. The flag behind isInitialized() is set only in the SDK's
 * completion callback, so it reports finished setup, not just a call to initialize. Failures are
 * logged and never thrown to the caller.
 */
package com.sollario.peltato.ui.utils

import android.content.Context
import android.util.Log
import com.sollario.peltato.R
import com.galvobex.AditudeWrapper
import com.galvobex.eid.ExternalUserId
import com.galvobex.logging.LogLevel

object AditudeManager {
    /**
     * Never reset to false once set, so a successful setup is not repeated.
     */
    private var isInitialized = false
    private const val TAG = "AditudeManager"

    // Ad Slot IDs
    const val PB_SLOT_320x50 = "pbSlot_320x50"
    /**
     * Each slot ID carries its width by height in pixels.
     */
    const val PB_SLOT_300x250 = "pbSlot_300x250"
    const val PB_SLOT_300x600 = "pbSlot_300x600"
    const val PB_SLOT_728x90 = "pbSlot_728x90"

    // Targeting Keys

    const val PB_SLOT_TARGETING_KEY_AD_POSITION = "pos"
    const val PB_SLOT_TARGETING_KEY_ACCESS_LEVEL = "alvl"
    const val PB_SLOT_TARGETING_KEY_KEYWORDS = "kw"
    const val PB_SLOT_TARGETING_KEY_IS_TESTING = "is_testing"
    const val PB_SLOT_TARGETING_KEY_PAGE_TYPE = "page_type"
    const val PB_SLOT_TARGETING_KEY_SECTION = "section"
    const val PB_SLOT_TARGETING_KEY_SUBSECTION = "subsection"
    const val PB_SLOT_TARGETING_KEY_SUB_TYPE = "sub_type"
    const val PB_SLOT_TARGETING_KEY_HAS_VIDEO = "hasVideo"


    fun initialize(context: Context) {
        try {
            if (!isInitialized) {
                val appId = context.resources.getString(R.string.aditude_app_id)
                val apiKey = context.resources.getString(R.string.aditude_api_key)
                AditudeWrapper.setAppId(appId)
                AditudeWrapper.setPublicApiKey(apiKey)
                // Location is not shared with the ad SDK.
                AditudeWrapper.setShareGeoLocation(false)
                AditudeWrapper.logLevel = LogLevel.INFO
                // Asynchronous failures are only logged. The flag stays false, so a later
                // initialize call tries the whole setup again.
                AditudeWrapper.onInitializationError = { error ->
                    Log.e(TAG, "Aditude SDK initialize failed, Error = $error")
                }
                AditudeWrapper.initialize(context = context) {
                    isInitialized = true
                    Log.d(TAG, "Aditude SDK initialized successfully")
                }
            }
        } catch (e: Exception) {
            // Catches synchronous errors, such as a missing string resource, so app startup
            // continues without ads.
            Log.e(TAG, "Failed to initialize Aditude SDK", e)
        }
    }

    //Call this method when the user logs in
    private fun configureUserIdentity(userEmail: String) {
        //Configure uid for the user.
        AditudeWrapper.setSendSharedId(true)
        AditudeWrapper.setExternalUserIds(listOf(ExternalUserId("your-domain.com", listOf(ExternalUserId.UniqueId(userEmail, 2)))))
    }

    //Call this method when the user logs out
    private fun onUserLogout() {
        // Clears the external IDs set at login before resetting the shared ID.
        AditudeWrapper.setExternalUserIds(null)
        AditudeWrapper.resetSharedId()
    }

    /**
     * False until the SDK's completion callback has run.
     */
    fun isInitialized(): Boolean = isInitialized
}
