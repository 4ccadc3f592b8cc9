/*
 * ViewModel that fetches reader content through the shared content manager and forwards each
 * result to the caller's listener. The config and publication lookups call the manager every time.
 * Editions are kept in a map by id, so a second request for the same id is answered without
 * calling the manager again. Results arrive through callback objects, and a null failure argument
 * means content arrived but was empty or of the wrong kind.
 */
package com.sollario.peltato.reader.ui.data

import androidx.lifecycle.ViewModel
import com.sollario.peltato.reader.ReaderListeners
import com.sollario.peltato.tracking.ParselyTracking
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.config.PSConfig
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.ReaderPublication

class ReaderViewModel : ViewModel() {

    // Editions already fetched, keyed by edition id
    private val editionsData: MutableMap<String, ReaderEdition> = mutableMapOf()

    /**
     * Asks the content manager for the file named config.json and passes success or failure
     * through unchanged.
     */
    fun getConfig(listeners: ReaderListeners.ConfigDownloadListener) {
            ReaderManagerInstance.getInstance().contentManager
                .getConfig("config.json", object : IContentManager.IContentListener<PSConfig> {
                    override fun deliverContent(psConfig: PSConfig) {
                        listeners.onSuccess(psConfig)
                    }

                    override fun failed(ex: ContentException) {
                        listeners.onFailed(ex)
                    }
                })

    }

    fun getEdition(editionId: String, listener: ReaderListeners.EditionContentListener) {
        // A cached hit calls the listener synchronously inside this call, while a miss calls it
        // from the content manager's callback, so callers must handle both timings.
        if (editionsData.containsKey(editionId)) {
            listener.onSuccess(editionsData[editionId])
        } else {
            val contentManager = ReaderManagerInstance.getInstance().contentManager
            contentManager?.getEdition(editionId, object : IContentManager.IContentListener<PageCollection> {
                    override fun deliverContent(content: PageCollection) {
                        // Only a ReaderEdition is cached; any other PageCollection is reported as
                        // a failure with a null exception, and nothing is stored, so the next
                        // request for that id asks the manager again.
                        if (content is ReaderEdition) {
                            editionsData[editionId] = content
                            listener.onSuccess(content)
                        } else {
                            listener.onFailed(null)
                        }
                    }

                    override fun failed(ex: ContentException) {
                        listener.onFailed(ex)
                    }
                })
        }
    }

    fun getPublication(options: ContentOptions, listener: ReaderListeners.EditionContentListener) {
        ReaderManagerInstance.getInstance().contentManager
            .getPublication(options, object : IContentManager.IContentListener<ReaderPublication> {
                    override fun deliverContent(readerPublication: ReaderPublication?) {
                        // Only the first edition of the publication is passed on; a null
                        // publication or one with no editions fails with a null exception.
                        if (readerPublication != null && !readerPublication.editions.isEmpty()) {
                            listener.onSuccess(readerPublication.editions[0] as ReaderEdition)
                        } else {
                            listener.onFailed(null)
                        }
                    }

                    override fun failed(ex: ContentException) {
                        listener.onFailed(ex)
                    }
                })
    }

    /**
     * Stops the current engagement before recording a page view titled PAPER and then starts
     * engagement again, so time is counted afresh from this point.
     */
    fun trackParselyForPaper() {
        ParselyTracking.stopEngagement()
        val metadata = mutableMapOf<String, String>()
        metadata["title"] = "PAPER"
        ParselyTracking.trackPageView("https://reader.example", "", metadata)
        ParselyTracking.startEngagement("https://reader.example", "")
    }
}
