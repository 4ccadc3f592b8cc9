/*
 * Shares a URL through ViewmodelUtil.openShare and falls back only when that call throws. The
 * fallback builds a plain-text ACTION_SEND intent and keeps the resolved activities whose package
 * names contain a messaging word. It then records the share through trackShare and opens a chooser
 * limited to those apps, or a chooser over every app when none match.
 */
package com.sollario.peltato.utilities

import android.content.Context
import android.content.Intent

import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.tracking.OmnitureTracking
import com.sollario.peltato.viewmodel.ViewmodelUtil

/**
 * Open Android share sheet using given URL and article item context.
 */
fun shareUrlViaMessagingApp(context: Context, url: String, omniture: OmnitureModel?) {
    try {
        // When this returns normally, nothing below runs, trackShare included.
        ViewmodelUtil.openShare(context, url, null, null, omniture)
    } catch (ex: Exception) {
        // Attempt fallback through Android share sheet
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, url)
        }

        // Filter to messaging-style apps only
        val pm = context.packageManager
        val resolvedInfos = pm.queryIntentActivities(sendIntent, 0)

        // A substring test on the lowercased package name, so "com.whatsapp" matches through
        // "whatsapp".
        val messagingInfos = resolvedInfos.filter { info ->
            val pkg = info.activityInfo.packageName.lowercase()
            pkg.contains("sms") ||
                    pkg.contains("mms") ||
                    pkg.contains("messenger") ||
                    pkg.contains("whatsapp") ||
                    pkg.contains("telegram") ||
                    pkg.contains("signal") ||
                    pkg.contains("hangouts") ||
                    pkg.contains("viber") ||
                    pkg.contains("line")
        }

        // Tracking runs before the chooser starts; a startActivity failure inside this catch block
        // is not caught and reaches the caller.
        trackShare(omniture)

        if (messagingInfos.isEmpty()) {
            // Fallback: show full chooser if no messaging apps are available
            val chooser = Intent.createChooser(sendIntent, "Share URL")
            context.startActivity(chooser)
        } else {
            // Create explicit intents for messaging apps only
            val messagingIntents = messagingInfos.map { info ->
                Intent(sendIntent).apply {
                    setPackage(info.activityInfo.packageName)
                }
            }
            // The first app is the chooser's target and the rest go in EXTRA_INITIAL_INTENTS, so
            // three matches give one target plus two extra entries.
            val chooser = Intent.createChooser(messagingIntents.first(), "Share URL")
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, messagingIntents.drop(1).toTypedArray())
            context.startActivity(chooser)
        }
    }
}


/**
 * A null model skips tracking, and tracking errors are printed so they never stop the share.
 */
private fun trackShare(omniture: OmnitureModel?) {
    // Analytics tracking
    if (omniture != null) {
        try {
            OmnitureTracking.trackAction(
                "shareType",
                omniture,
                OmnitureSource.App
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
