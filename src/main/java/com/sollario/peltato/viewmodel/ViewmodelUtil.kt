/*
 * Builds and launches article shares in two ways. The static openShare sends a plain-text
 * ACTION_SEND intent through the system chooser and attaches a broadcast PendingIntent to
 * ShareReceiver, which carries the OmnitureModel as Gson JSON. If building that callback or
 * chooser throws, it falls back to a plain chooser and records the share through trackShare
 * instead. The instance path starts at shareItem, which works out a title, summary, link and
 * tracking model from a Card, possibly reading cached article JSON from ArticleContentRepository,
 * and then hands them to doShare. doShare formats the text and emits a ShareIntentData on
 * shareData, so a collector must already be subscribed to receive it.
 */
package com.sollario.peltato.viewmodel

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import com.sollario.peltato.ShareReceiver
import com.sollario.peltato.datalayer.model.ContentData
import com.sollario.peltato.datalayer.model.ContentWrapper
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.db.ArticleContentRepository
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.tracking.OmnitureTracking
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class ViewmodelUtil @Inject constructor() {

    companion object {

        /**
         * Opens the system share dialog for article sharing
         */
        fun openShare(context: Context, shareLink: String?, title: String?, mailTo: String?, omniture: OmnitureModel?) {
            // The outer try also covers the fallback startActivity, so openShare never throws to
            // its caller; any failure is only printed.
            try {
                val share = Intent(Intent.ACTION_SEND)
                share.type = "text/plain"
                // A null link becomes an empty text extra rather than being left out.
                share.putExtra(Intent.EXTRA_TEXT, shareLink ?: "")
                if (!title.isNullOrEmpty())
                    share.putExtra(Intent.EXTRA_SUBJECT, title)
                if (!mailTo.isNullOrEmpty())
                    // EXTRA_EMAIL expects a String array, so the single address is wrapped in one.
                    share.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo))
                try {
                    // Create PendingIntent with ShareReceiver to track which app was selected
                    val callbackIntent = Intent(context, com.sollario.peltato.ShareReceiver::class.java).apply {
                        action = "com.sollario.peltato.SHARE_APP_SELECTED"
                        
                        // Pack omniture data if available
                        omniture?.let { omnitureValue ->
                            val omnitureJson = Gson().toJson(omnitureValue)
                            putExtra("omniture_data", omnitureJson)
                            Log.e("ViewmodelUtil", "\uD83D\uDCCA Added omniture data to intent")
                        }
                    }
                    
                    // The request code comes from the current time truncated to Int, so shares
                    // started in different milliseconds get separate PendingIntents instead of
                    // FLAG_UPDATE_CURRENT overwriting one; FLAG_MUTABLE lets the chooser add the
                    // chosen component to the callback intent.
                    val pendingIntent = PendingIntent.getBroadcast(
                        context,
                        System.currentTimeMillis().toInt(),
                        callbackIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                    )
                    
                    context.startActivity(
                        Intent.createChooser(
                            share, 
                            title ?: "Share",
                            pendingIntent.intentSender
                        )
                    )
                } catch (e: Exception) {
                    // No broadcast reaches ShareReceiver on this path, so the share is tracked
                    // directly here.
                    context.startActivity(Intent.createChooser(share, title ?: "Share"))
                    
                    trackShare(omniture)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Does nothing for a null model, and tracking errors are printed and swallowed so they
         * cannot abort the share.
         */
        private fun trackShare(omniture: OmnitureModel?) {
            if (omniture != null) {
                try {
                    OmnitureTracking.trackAction("shareType", omniture, OmnitureSource.App)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * With no replay or buffer, a value emitted while nothing collects is dropped, and emit
     * suspends until every current collector takes it.
     */
    private val _shareData = MutableSharedFlow<ShareIntentData>()
    val shareData: SharedFlow<ShareIntentData> = _shareData.asSharedFlow()

    fun shareItem(
        card: Card,
        repository: ArticleContentRepository,
        viewModelScope: CoroutineScope
    ) {
        viewModelScope.launch {
            var shareText = ""
            var title = ""
            var summary = ""
            var omniture: OmnitureModel? = null
            try {
                title = card.title?.text ?: ""
                summary = card.summary?.text ?: ""
                // For url cards, action.content is the link itself; a null content leaves
                // shareText empty.
                if (card.action?.type == "url") {
                    card.action?.content?.let {
                        shareText = it
                    }
                } else {
                    // Without an eTag, articleData stays null, neither branch below matches, and
                    // only the title and summary get shared.
                    val articleData = card.eTag?.let { repository.getArticlesByEtag(it) }
                    when {
                        // A lookup that finds nothing falls back to the card's own link.
                        articleData != null && articleData.isEmpty() -> card.link?.let {
                            shareText = it
                        }

                        // Otherwise the first stored article's bytes are turned into a String with
                        // the platform charset and parsed as ContentWrapper JSON, which supplies
                        // both the share link and the tracking pagedata.
                        articleData?.get(0)?.content != null -> {
                            val decompressed = articleData?.get(0)?.content?.let { String(it) }

                            val tempContent: ContentData? =
                                Gson().fromJson(decompressed, ContentWrapper::class.java).content
                            tempContent?.shareLink?.let {
                                shareText = it
                            }
                            omniture = tempContent?.pagedata
                        }
                    }
                }

                // Any exception during lookup or parsing skips this call, so nothing is emitted
                // for that card.
                doShare(title, summary, shareText, omniture)

            } catch (e: Throwable) {
                e.printStackTrace()
            }


        }
    }

    fun doShare(
        title: String,
        summary: String,
        link: String,
        omniture: OmnitureModel? = null
    ) {

        // This runs in a fresh IO scope that is not tied to the caller's scope, so the emission
        // still happens after a ViewModel scope is cancelled.
        CoroutineScope(Dispatchers.IO).launch {

            // Example: title "A", summary empty and link "L" give "A\n\nRead more: L"; with only
            // the title "A", the text is "A\n\n", trailing newlines included.
            val sb = StringBuilder()
            if (title.isNotEmpty()) {
                sb.append(title)
                sb.append("\n\n")
            }
            if (summary.isNotEmpty()) {
                sb.append(summary)
                sb.append("\n\n")
            }
            if (link.isNotEmpty()) {
                sb.append("Read more: ")
                sb.append(link)
            }

            val shareData = ShareIntentData(title, sb.toString(), omniture)
            _shareData.emit(shareData)
        }


    }
}
