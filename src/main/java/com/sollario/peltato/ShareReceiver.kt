/*
 * Handles the broadcast sent after the user picks a target in a share chooser. It resolves the
 * picked app's display name and reports it to Omniture as a share action. The tracking context
 * travels inside the intent as JSON under the omniture_data extra and is parsed back into an
 * OmnitureModel. Without that model nothing is tracked. An unexpected action, a missing component,
 * bad JSON or a tracking error is logged rather than thrown.
 */
package com.sollario.peltato

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.tracking.OmnitureTracking

class ShareReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "ShareReceiver"
    }
    
    init {
        Log.e(TAG, "\uD83D\uDCF1 ShareReceiver created/initialized")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "com.sollario.peltato.SHARE_APP_SELECTED" -> {
                // API 33 added the typed getParcelableExtra overload, so older releases need the
                // deprecated untyped call.
                val chosen = if (Build.VERSION.SDK_INT >= 33)
                    intent.getParcelableExtra<ComponentName>(
                        Intent.EXTRA_CHOSEN_COMPONENT,
                        ComponentName::class.java
                    )
                else
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)

                // Without a chosen component, nothing is tracked and the case is only logged.
                if (chosen != null) {
                    val packageName = chosen.packageName
                    val appName = getAppName(context, packageName)

                    // Get omniture data from intent
                    val omnitureJson = intent.getStringExtra("omniture_data")
                    var omnitureModel: OmnitureModel? = null

                    if (omnitureJson != null) {
                        try {
                            omnitureModel = Gson().fromJson(omnitureJson, OmnitureModel::class.java)
                        } catch (e: Exception) {
                            Log.e(TAG, "\u26A0\uFE0F Failed to parse omniture data", e)
                        }
                    }

                    trackShareAppSelection(appName, packageName, omnitureModel)
                } else {
                    Log.e(TAG, "\u26A0\uFE0F No EXTRA_CHOSEN_COMPONENT found in intent")
                }
            }
            else -> {
                Log.e(TAG, "\u26A0\uFE0F Received unexpected action: ${intent?.action}")
            }
        }
    }

    /**
     * Returns the app's user-visible label. A null context, an unknown package or any failed
     * lookup returns the package name itself.
     */
    private fun getAppName(context: Context?, packageName: String): String {
        return try {
            val packageManager = context?.packageManager
            val applicationInfo = packageManager?.getApplicationInfo(packageName, 0)
            packageManager?.getApplicationLabel(applicationInfo!!)?.toString() ?: packageName
        } catch (e: Exception) {
            packageName
        }
    }

    private fun trackShareAppSelection(appName: String, packageName: String, omnitureModel: OmnitureModel?) {
        Log.e(TAG, "\u2705 Tracking share to: $appName")

        // A null model means the JSON was absent or unparsable, and the share goes untracked.
        val model = omnitureModel
        if (model != null) {
            try {
                val additionalValues: MutableMap<String, String> = mutableMapOf()
                // The label is lowercased, so an app labelled "Messages" is reported as
                // "messages".
                additionalValues["shareType"] = appName.lowercase()

                OmnitureTracking.trackAction(
                    "shareType",
                    model,
                    OmnitureSource.App,
                    additionalValues
                )
            } catch (e: Exception) {
                Log.e(TAG, "\u26A0\uFE0F Failed to track share app selection", e)
            }
        } else {
            Log.e(TAG, "\u26A0\uFE0F No omniture data available for tracking")
        }
    }
}
