// Stand-in for the Brightcove player SDK's offline catalog (com.brightcove.player.edge.OfflineCatalog): downloads a
// video's source file into the OfflineStoreManager folder (with its metadata beside it), reports the download
// events to its listeners, lists, finds, cancels and deletes downloads. The playback service's base URL is the
// app's setting, the string resource brightcove_playback_url.
package com.brightcove.player.edge

import android.content.Context
import com.brightcove.player.event.EventEmitter
import com.brightcove.player.model.Video
import com.brightcove.player.network.DownloadStatus
import com.brightcove.player.offline.MediaDownloadable
import org.json.JSONObject
import java.io.File
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Future

class OfflineCatalog(
    context: Context,
    eventEmitter: EventEmitter,
    accountId: String,
    policyKey: String,
) : Catalog(eventEmitter, accountId, policyKey, playbackUrl(context)), MediaDownloadable {
    /** Network kinds a download may use; the stand-in host has one network, so they are only kept. */
    var isMobileDownloadAllowed = true
    var isMeteredDownloadAllowed = true
    var isRoamingDownloadAllowed = true
    private val store = OfflineStoreManager.getInstance(context)
    private val listeners = CopyOnWriteArrayList<MediaDownloadable.DownloadEventListener>()
    private val running = ConcurrentHashMap<String, Future<*>>()

    fun addDownloadEventListener(listener: MediaDownloadable.DownloadEventListener) = listeners.add(listener)
    fun removeDownloadEventListener(listener: MediaDownloadable.DownloadEventListener) = listeners.remove(listener)

    private fun metaFile(videoId: String) = File(store.directory, "$videoId.json")
    private fun notify(block: (MediaDownloadable.DownloadEventListener) -> Unit) = main.post { listeners.forEach(block) }

    fun requestVideoDownload(video: Video, callback: OfflineCallback<DownloadStatus>) {
        val source = video.sourceUrl
        if (source.isNullOrEmpty()) {
            main.post { callback.onFailure(IllegalArgumentException("Video ${video.id} has no source")) }
            return
        }
        notify { it.onDownloadRequested(video) }
        running[video.id] = worker.submit { download(video, source) }
        main.post { callback.onSuccess(DownloadStatus(DownloadStatus.STATUS_PENDING, 0, 0)) }
    }

    private fun download(video: Video, source: String) {
        val target = store.fileFor(video.id)
        val partial = File(target.path + ".part")
        var done = 0L
        var size = 0L
        try {
            // The file is fetched with a plain HTTP connection on the catalogue's thread pool, not
            // through Android's DownloadManager as in the real SDK, so the download does not
            // outlive the app's process.
            val connection = URL(source).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode != 200) throw IllegalStateException("HTTP ${connection.responseCode}")
                size = connection.contentLengthLong
                notify { it.onDownloadStarted(video, size, HashMap<String, Serializable>()) }
                connection.inputStream.use { input ->
                    partial.outputStream().use { output ->
                        val buffer = ByteArray(16 * 1024)
                        while (true) {
                            if (Thread.currentThread().isInterrupted) throw InterruptedException()
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            val status = DownloadStatus(DownloadStatus.STATUS_DOWNLOADING, done, size)
                            notify { it.onDownloadProgress(video, status) }
                        }
                    }
                }
            } finally {
                connection.disconnect()
            }
            partial.renameTo(target)
            val offline = Video(video.id, video.properties.toMutableMap().apply { put("src", target.toURI().toString()) })
            metaFile(video.id).writeText(videoToJson(offline).toString())
            running.remove(video.id)
            val status = DownloadStatus(DownloadStatus.STATUS_SUCCESSFUL, done, if (size > 0) size else done)
            notify { it.onDownloadCompleted(offline, status) }
        } catch (e: InterruptedException) {
            partial.delete()
        } catch (e: Exception) {
            partial.delete()
            running.remove(video.id)
            val status = DownloadStatus(DownloadStatus.STATUS_FAILED, done, size)
            notify { it.onDownloadFailed(video, status) }
        }
    }

    /** The DRM licence server is not on this host: every licence request is refused ("odrmLicenseError"). */
    fun requestRentalLicense(video: Video, expiry: java.util.Date, playDuration: Long, listener: com.brightcove.player.event.EventListener,
                             config: com.brightcove.player.network.HttpRequestConfig?) = refuseLicence(video, listener)

    fun requestPurchaseLicense(video: Video, listener: com.brightcove.player.event.EventListener,
                               config: com.brightcove.player.network.HttpRequestConfig?) = refuseLicence(video, listener)

    private fun refuseLicence(video: Video, listener: com.brightcove.player.event.EventListener) {
        main.post { listener.processEvent(com.brightcove.player.event.Event("odrmLicenseError", mutableMapOf("video" to video))) }
    }

    /** The stand-in's sources have one rendition, so the picked tracks change nothing. */
    var configurationBundle: android.os.Bundle? = null
        private set

    override fun setConfigurationBundle(bundle: android.os.Bundle) { configurationBundle = bundle }

    fun downloadVideo(video: Video, callback: OfflineCallback<DownloadStatus>) = requestVideoDownload(video, callback)

    /** The stand-in's sources have one rendition and no extra tracks: the bundle is empty. */
    fun getMediaFormatTracksAvailable(video: Video, listener: MediaDownloadable.MediaFormatListener) {
        main.post { listener.onResult(this, android.os.Bundle()) }
    }

    /** Stops the running download; resumeVideoDownload starts it again from the beginning. */
    fun pauseVideoDownload(video: Video, callback: OfflineCallback<Int>?) {
        val paused = running.remove(video.id)?.cancel(true) == true
        val status = DownloadStatus(DownloadStatus.STATUS_PAUSED, 0, 0)
        if (paused) notify { it.onDownloadPaused(video, status) }
        main.post { callback?.onSuccess(status.code) }
    }

    fun resumeVideoDownload(video: Video, callback: OfflineCallback<Int>?) =
        requestVideoDownload(video, object : OfflineCallback<DownloadStatus> {
            override fun onSuccess(result: DownloadStatus?) { callback?.onSuccess(result?.code) }
            override fun onFailure(throwable: Throwable?) { callback?.onFailure(throwable) }
        })

    fun getVideoDownloadStatus(videoId: String): DownloadStatus = when {
        findOffline(videoId) != null -> DownloadStatus(DownloadStatus.STATUS_SUCCESSFUL, store.fileFor(videoId).length(), store.fileFor(videoId).length())
        // A running download reports 0 of 0 bytes here, as progress reaches only the listeners;
        // the real catalog reports the bytes downloaded so far.
        running.containsKey(videoId) -> DownloadStatus(DownloadStatus.STATUS_DOWNLOADING, 0, 0)
        else -> DownloadStatus(DownloadStatus.STATUS_NOT_QUEUED, 0, 0)
    }

    fun getVideoDownloadStatus(video: Video): DownloadStatus = getVideoDownloadStatus(video.id)

    fun deleteVideo(video: Video, callback: OfflineCallback<Boolean>?) = deleteVideo(video.id, callback)

    fun findOfflineVideoById(videoId: String): Video? = findOffline(videoId)

    fun cancelVideoDownload(video: Video) {
        running.remove(video.id)?.cancel(true)
        notify { it.onDownloadCanceled(video) }
    }

    fun deleteVideo(videoId: String, callback: OfflineCallback<Boolean>?) {
        val video = findOffline(videoId) ?: Video(videoId)
        val deleted = store.fileFor(videoId).delete() or metaFile(videoId).delete()
        main.post { callback?.onSuccess(deleted) }
        notify { it.onDownloadDeleted(video) }
    }

    private fun findOffline(videoId: String): Video? = metaFile(videoId).takeIf { it.exists() && store.fileFor(videoId).exists() }
        ?.let { runCatching { videoFromJson(JSONObject(it.readText())) }.getOrNull() }

    fun findOfflineVideoById(videoId: String, callback: OfflineCallback<Video>) {
        val video = findOffline(videoId)
        main.post { callback.onSuccess(video) }
    }

    companion object {
        private fun playbackUrl(context: Context): String {
            val id = context.resources.getIdentifier("brightcove_playback_url", "string", context.packageName)
            // Without a brightcove_playback_url string the base URL is empty and every lookup
            // fails, where the real catalog uses the Playback API host.
            return if (id != 0) context.getString(id) else ""
        }
    }

    fun findAllVideoDownload(callback: OfflineCallback<List<Video>>) {
        val videos = store.directory.listFiles { f -> f.name.endsWith(".json") }.orEmpty()
            .mapNotNull { findOffline(it.name.removeSuffix(".json")) }
        main.post { callback.onSuccess(videos) }
    }
}
