// Stand-in for the Parse.ly Android SDK (com.parsely:parsely-android, not served by the registry):
// only the members this app calls. No Parse.ly server is reached: events are queued as the SDK
// written to the log under the tag "ParselyEvents" as they are sent.
package com.parsely.parselyandroid

import android.content.Context
import android.util.Log
import java.util.Calendar

open class ParselyMetadata @JvmOverloads constructor(
    val authors: List<String>? = null,
    val link: String? = null,
    val section: String? = null,
    val tags: List<String>? = null,
    val thumbUrl: String? = null,
    val title: String? = null,
    val pubDate: Calendar? = null,
) {
    open fun toMap(): Map<String, Any?> = mapOf(
        "authors" to authors, "link" to link, "section" to section, "tags" to tags,
        "thumb_url" to thumbUrl, "title" to title, "pub_date_tmsp" to pubDate?.timeInMillis,
    ).filterValues { it != null }
}

class ParselyVideoMetadata(
    authors: List<String>? = null,
    val videoId: String,
    section: String? = null,
    tags: List<String>? = null,
    thumbUrl: String? = null,
    title: String? = null,
    pubDate: Calendar? = null,
    val durationSeconds: Int,
) : ParselyMetadata(authors, videoId, section, tags, thumbUrl, title, pubDate) {
    override fun toMap() = super.toMap() + ("duration" to durationSeconds)
}

class ParselyTracker private constructor(private val siteId: String, private val flushInterval: Int) {
    private var engagedUrl: String? = null
    private var videoUrl: String? = null
    private var debug = false

    fun trackPageview(url: String, urlRef: String?, urlMetadata: ParselyMetadata?, extraData: Map<String, Any>?) {
        enqueue("pageview", url, urlRef, urlMetadata, extraData)
    }

    fun startEngagement(url: String, urlRef: String?) {
        engagedUrl = url
        enqueue("heartbeat", url, urlRef, null, null)
    }

    fun stopEngagement() {
        engagedUrl = null
        flushEventQueue()
    }

    fun trackPlay(url: String, urlRef: String?, videoMetadata: ParselyVideoMetadata, extraData: Map<String, Any>?) {
        if (videoUrl != url) enqueue("videostart", url, urlRef, videoMetadata, extraData)
        videoUrl = url
    }

    fun trackPause() {
        if (videoUrl != null) enqueue("vheartbeat", videoUrl!!, null, null, null)
    }

    fun resetVideo() {
        videoUrl = null
    }

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    /**
     * Empty: enqueue logs each event as soon as it is built, so no queue builds up, whereas the
     * SDK sends its queued events to the Parse.ly server here.
     */
    fun flushEventQueue() {}

    fun stopFlushTimer() {}

    private fun enqueue(action: String, url: String, urlRef: String?, metadata: ParselyMetadata?, extraData: Map<String, Any>?) {
        Log.d(EVENTS, mapOf("apikey" to siteId, "action" to action, "url" to url, "urlref" to (urlRef ?: ""),
            "metadata" to metadata?.toMap(), "data" to extraData).toString())
    }

    companion object {
        private const val EVENTS = "ParselyEvents"
        private var instance: ParselyTracker? = null

        @JvmStatic
        fun init(siteId: String, flushInterval: Int = 60, context: Context, dryRun: Boolean = false) {
            check(instance == null) { "Parse.ly tracker already initialized" }
            instance = ParselyTracker(siteId, flushInterval)
        }

        @JvmStatic
        fun sharedInstance(): ParselyTracker = instance ?: throw IllegalStateException("Parse.ly tracker not initialized")

        @JvmStatic
        fun sharedInstance(siteId: String, context: Context): ParselyTracker =
            instance ?: ParselyTracker(siteId, 60).also { instance = it }
    }
}
