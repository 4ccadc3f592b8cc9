// Stand-in for the Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile:core and its
// extensions, not served by the registry): only the members this app calls. No Adobe server is
// reached: each lifecycle, state, action and media hit is written to the log under the tag
// "AdobeHits", and none while the privacy status is OPT_OUT, as the SDK drops hits then.
package com.adobe.marketing.mobile

import android.app.Application
import android.util.Log

fun interface AdobeCallback<T> {
    fun call(value: T)
}

enum class LoggingMode { ERROR, WARNING, DEBUG, VERBOSE }

enum class MobilePrivacyStatus { OPT_IN, OPT_OUT, UNKNOWN }

abstract class Extension

object Identity {
    @JvmField val EXTENSION: Class<out Extension> = IdentityExtension::class.java
    @JvmStatic fun registerExtension() = MobileCore.register(EXTENSION)
}
object Signal {
    @JvmField val EXTENSION: Class<out Extension> = SignalExtension::class.java
    @JvmStatic fun registerExtension() = MobileCore.register(EXTENSION)
}
object Lifecycle {
    @JvmField val EXTENSION: Class<out Extension> = LifecycleExtension::class.java
    @JvmStatic fun registerExtension() = MobileCore.register(EXTENSION)
}
object UserProfile {
    @JvmField val EXTENSION: Class<out Extension> = UserProfileExtension::class.java
    @JvmStatic fun registerExtension() = MobileCore.register(EXTENSION)
}
object Analytics {
    @JvmField val EXTENSION: Class<out Extension> = AnalyticsExtension::class.java
    @JvmStatic fun registerExtension() = MobileCore.register(EXTENSION)
}

internal class IdentityExtension : Extension()
internal class SignalExtension : Extension()
internal class LifecycleExtension : Extension()
internal class UserProfileExtension : Extension()
internal class AnalyticsExtension : Extension()
internal class MediaExtension : Extension()

object MobileCore {
    private const val HITS = "AdobeHits"
    private var application: Application? = null
    private var appId: String? = null
    private var logLevel = LoggingMode.ERROR
    private var privacyStatus = MobilePrivacyStatus.UNKNOWN
    private val configuration = mutableMapOf<String, Any>()

    @JvmStatic fun setApplication(app: Application) { application = app }

    /**
     * Only stores the id; the real SDK uses it to fetch the app's remote configuration.
     */
    @JvmStatic fun configureWithAppID(id: String) { appId = id }

    @JvmStatic fun setLogLevel(mode: LoggingMode) { logLevel = mode }

    private val registered = mutableListOf<Class<out Extension>>()

    /**
     * The given list is ignored and nothing is registered; the real SDK registers these extensions
     * before running the completion.
     */
    @JvmStatic fun registerExtensions(extensions: List<Class<out Extension>>, completion: AdobeCallback<Any?>?) {
        checkNotNull(application) { "setApplication must be called first" }
        completion?.call(null)
    }

    /** The older SDK form: each extension registers on its own, then start runs the completion. */
    internal fun register(extension: Class<out Extension>) { registered.add(extension) }

    /**
     * Runs the completion with the extensions collected by `register`, which `registerExtensions`
     * here ignores anyway.
     */
    @JvmStatic fun start(completion: AdobeCallback<Any?>?) = registerExtensions(registered.toList(), completion)

    @JvmStatic fun getPrivacyStatus(callback: AdobeCallback<MobilePrivacyStatus>) = callback.call(privacyStatus)

    /**
     * Kept in the map but never applied, unlike the real SDK, which merges these settings into its
     * active configuration.
     */
    @JvmStatic fun updateConfiguration(config: Map<String, Any>) { configuration.putAll(config) }

    @JvmStatic fun setPrivacyStatus(status: MobilePrivacyStatus) { privacyStatus = status }

    @JvmStatic fun lifecycleStart(additionalContextData: Map<String, String>?) = hit("lifecycleStart", null, additionalContextData)

    @JvmStatic fun lifecyclePause() = hit("lifecyclePause", null, null)

    @JvmStatic fun trackState(state: String, contextData: Map<String, String>?) = hit("trackState", state, contextData)

    @JvmStatic fun trackAction(action: String, contextData: Map<String, String>?) = hit("trackAction", action, contextData)

    internal fun hit(type: String, name: String?, data: Map<String, *>?) {
        if (privacyStatus == MobilePrivacyStatus.OPT_OUT) return
        Log.d(HITS, "$type $name $data")
    }
}

object Media {
    @JvmField val EXTENSION: Class<out Extension> = MediaExtension::class.java
    @JvmStatic fun registerExtension() = MobileCore.register(EXTENSION)

    enum class MediaType { Audio, Video }

    enum class Event { AdBreakStart, AdBreakComplete, AdStart, AdComplete, AdSkip, ChapterStart, ChapterComplete, ChapterSkip,
        SeekStart, SeekComplete, BufferStart, BufferComplete, BitrateChange, StateStart, StateEnd }

    @JvmStatic fun createAdBreakObject(name: String, position: Int, startTime: Double): HashMap<String, Any> =
        hashMapOf("media.ad.podFriendlyName" to name, "media.ad.podIndex" to position, "media.ad.podSecond" to startTime)

    @JvmStatic fun createAdObject(name: String, id: String, position: Int, length: Double): HashMap<String, Any> =
        hashMapOf("media.ad.name" to name, "media.ad.id" to id, "media.ad.podPosition" to position, "media.ad.length" to length)

    @JvmStatic fun createChapterObject(name: String, position: Long, length: Double, startTime: Double): HashMap<String, Any> =
        hashMapOf("media.chapter.friendlyName" to name, "media.chapter.index" to position, "media.chapter.length" to length, "media.chapter.offset" to startTime)

    @JvmStatic fun createTracker(config: Map<String, Any>): MediaTracker = MediaTracker(HashMap(config))

    @JvmStatic fun createMediaObject(name: String, id: String, length: Number, streamType: String, mediaType: MediaType): HashMap<String, Any> =
        hashMapOf("media.name" to name, "media.id" to id, "media.length" to length, "media.streamType" to streamType, "media.type" to mediaType.name)
}

/** One media session: each call is a media hit. */
class MediaTracker internal constructor(private val config: Map<String, Any>) {
    private var session: Map<String, Any>? = null

    fun trackSessionStart(mediaInfo: Map<String, Any>, contextData: Map<String, String>?) {
        session = mediaInfo
        MobileCore.hit("media.sessionStart", mediaInfo["media.id"]?.toString(), mediaInfo + (contextData ?: emptyMap()) + config)
    }

    fun trackPlay() = event("media.play")
    fun trackPause() = event("media.pause")
    fun trackComplete() = event("media.complete")
    fun trackSessionEnd() = event("media.sessionEnd").also { session = null }
    fun trackError(errorId: String?) = event("media.error $errorId")
    fun trackEvent(event: Media.Event, info: Map<String, Any>?, contextData: Map<String, String>?) {
        session?.let { MobileCore.hit("media.${event.name}", it["media.id"]?.toString(), (info ?: emptyMap()) + (contextData ?: emptyMap())) }
    }

    fun updateCurrentPlayhead(time: Int) {
        session?.let { Log.v("AdobeHits", "media.playhead ${it["media.id"]} $time") }
    }

    private fun event(type: String) {
        session?.let { MobileCore.hit(type, it["media.id"]?.toString(), null) }
    }
}
