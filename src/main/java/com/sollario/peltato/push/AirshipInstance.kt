/*
 * Holds one process-wide AirshipManager and reconciles the order in which the SDK's ready signal
 * and app initialization arrive. If onSdkReady comes first, the manager call is stored and run
 * when initialize creates the manager. Otherwise it goes straight through. All entry points lock
 * on the object, so the flag, instance and pending action change together.
 */
package com.sollario.peltato.push

import android.util.Log
import com.sollario.peltato.datalayer.DataLayer

object AirshipInstance {
    private const val TAG = "AirshipInstance"
    private var _instance: AirshipManager? = null
    private var isInitialized = false
    private var pendingAirshipReadyAction: (() -> Unit)? = null

    @Synchronized
    fun initialize(dataLayer: DataLayer) {
        if (_instance == null) {
            isInitialized = true
            _instance = AirshipManager(dataLayer)
            // Runs only after _instance is set, so the stored getInstance() call succeeds; repeat
            // initialize calls are ignored, so the action runs at most once.
            pendingAirshipReadyAction?.invoke()
            pendingAirshipReadyAction = null
        }
    }

    @Synchronized
    fun getInstance(): AirshipManager {
        return _instance
            ?: throw IllegalStateException("AirshipInstance not initialized. Call initialize() first.")
    }

    @Synchronized
    fun onSdkReady() {
        if (isInitialized) {
            getInstance().onAirshipReady()
        } else {
            Log.d(
                TAG,
                "Airship ready, but AirshipInstance not yet initialized. Storing onAirshipReady action."
            )
            pendingAirshipReadyAction = {
                try {
                    getInstance().onAirshipReady()
                } catch (e: IllegalStateException) {
                    Log.e(TAG, "Error calling onAirshipReady from stored action", e)
                }
            }
        }
    }
}
