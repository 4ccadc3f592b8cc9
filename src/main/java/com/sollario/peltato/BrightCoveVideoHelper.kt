/*
 * Downloads go through two lists: tryDownloadVideo appends to downloadQueue, and a collector
 * started in init receives each new value of that list. downloadVideo suspends until the offline
 * catalog answers the request, and videos handed to the catalog sit in _downloadingQueue. Every
 * catalog event reaches one internal listener. For completed, canceled, deleted and failed events
 * it first runs the helper's own handling in a main-thread coroutine and then forwards the event
 * to that video's registered listeners. The ids of downloaded videos are loaded from the catalog
 * at start-up and decide both isVideoDownloaded and where findVideoById looks.
 */
package com.sollario.peltato

import android.content.Context
import com.brightcove.player.edge.Catalog
import com.brightcove.player.edge.OfflineCallback
import com.brightcove.player.edge.OfflineCatalog
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.event.EventEmitter
import com.brightcove.player.event.EventEmitterImpl
import com.brightcove.player.model.Video
import com.brightcove.player.network.DownloadStatus
import com.brightcove.player.offline.MediaDownloadable
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.db.DownloadedVideosRepository
import com.sollario.peltato.storage.dataStore
import com.sollario.utilities.NetworkUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Video lookup and offline downloads through the Brightcove offline catalog: a queue of videos to download
 * (each with the card it came from), the downloads in progress, the ids of the downloaded videos (their cards
 * are kept in the DownloadedVideosRepository), per-video download listeners and the closed-captions setting.
 */
@Singleton
class BrightCoveVideoHelper @Inject constructor(
    @ApplicationContext private val context: Context,
    internal val repository: DownloadedVideosRepository,
) {
    /**
     * The card travels with the video through both lists so that it is still at hand when the
     * download finishes; entries are matched by video.id rather than by equality.
     */
    data class VideoToDownload(val video: Video, val card: Card)

    /**
     * Guards every read-then-write of downloadQueue and _downloadingQueue in this file, since a
     * StateFlow read followed by an assignment is not atomic.
     */
    internal val lock = Mutex()
    internal val offlineVideoMutex = Mutex()
    /**
     * SupervisorJob keeps one failing launch from cancelling the scope, and with it the queue
     * collector; Main puts every forwarded callback on the main thread.
     */
    internal val queueScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    internal val downloadQueue = MutableStateFlow<List<VideoToDownload>>(emptyList())
    internal val _downloadingQueue = MutableStateFlow<List<VideoToDownload>>(emptyList())
    internal val _offlineVideos = MutableStateFlow<List<String>>(emptyList())
    val offlineVideos: StateFlow<List<String>> = _offlineVideos.asStateFlow()

    /**
     * Eagerly starts reading the data store at once, and the value is false until the store's
     * first emission arrives.
     */
    val ccOn: StateFlow<Boolean> = CcOnPreferenceFlow(context.dataStore.data).stateIn(queueScope, SharingStarted.Eagerly, false)

    private val eventEmitter: EventEmitter = EventEmitterImpl()
    private val catalog = OfflineCatalog(
        context, eventEmitter, context.getString(R.string.brightcove_account), context.getString(R.string.brightcove_policy)
    )
    /**
     * Listeners may be added or removed from any thread while events are forwarded. The concurrent
     * map and copy-on-write sets allow that, and a listener that removes itself during a callback
     * does not disturb the loop. Adding the same listener twice registers it once.
     */
    private val downloadEventListeners = ConcurrentHashMap<String, CopyOnWriteArraySet<MediaDownloadable.DownloadEventListener>>()

    private val catalogListener = object : MediaDownloadable.DownloadEventListener {
        private fun each(video: Video, block: (MediaDownloadable.DownloadEventListener) -> Unit) {
            // A video with no registered listeners is silently skipped.
            downloadEventListeners[video.id]?.forEach(block)
        }

        override fun onDownloadRequested(video: Video) {
            each(video) { it.onDownloadRequested(video) }
        }

        override fun onDownloadStarted(video: Video, estimatedSize: Long, mediaProperties: Map<String, Serializable>) {
            each(video) { it.onDownloadStarted(video, estimatedSize, mediaProperties) }
        }

        override fun onDownloadProgress(video: Video, status: DownloadStatus) {
            each(video) { it.onDownloadProgress(video, status) }
        }

        override fun onDownloadPaused(video: Video, status: DownloadStatus) {
            each(video) { it.onDownloadPaused(video, status) }
        }

        /**
         * The helper's own handling finishes before listeners hear of the event, because both run
         * in order in the same coroutine; the progress-type events above are forwarded at once on
         * the catalog's thread.
         */
        override fun onDownloadCompleted(video: Video, status: DownloadStatus) {
            queueScope.launch {
                this@BrightCoveVideoHelper.onDownloadCompleted(video)
                each(video) { it.onDownloadCompleted(video, status) }
            }
        }

        override fun onDownloadCanceled(video: Video) {
            queueScope.launch {
                OnDownloadCanceledBlock(this@BrightCoveVideoHelper, video).execute()
                each(video) { it.onDownloadCanceled(video) }
            }
        }

        override fun onDownloadDeleted(video: Video) {
            queueScope.launch {
                this@BrightCoveVideoHelper.onDownloadDeleted(video)
                each(video) { it.onDownloadDeleted(video) }
            }
        }

        override fun onDownloadFailed(video: Video, status: DownloadStatus) {
            queueScope.launch {
                this@BrightCoveVideoHelper.onDownloadFailed(video)
                each(video) { it.onDownloadFailed(video, status) }
            }
        }
    }

    init {
        catalog.addDownloadEventListener(catalogListener)
        // The ids of videos already on the device seed _offlineVideos. On failure the list stays
        // empty, so until a result arrives isVideoDownloaded returns false for every id.
        catalog.findAllVideoDownload(object : OfflineCallback<List<Video>> {
            override fun onSuccess(result: List<Video>?) {
                queueScope.launch { recordOfflineVideoIds(result) }
            }

            override fun onFailure(error: Throwable?) {}
        })
        // collect does not return while queueScope is alive, so the collector sees every new value
        // of downloadQueue for the life of this singleton.
        queueScope.launch { downloadQueue.collect(VideoDownloadCollector(this@BrightCoveVideoHelper)) }
    }

    /** The queued and the running downloads, queued first. */
    fun getDownloadingQueue(): Flow<List<VideoToDownload>> =
        combine(downloadQueue, _downloadingQueue) { queued, running -> queued + running }

    fun isVideoDownloaded(videoId: String): Boolean = offlineVideos.value.contains(videoId)

    /** Queues the video for download; fails when offline or when it is downloaded or queued already. */
    fun tryDownloadVideo(video: Video, card: Card): Result<Unit> {
        if (!NetworkUtils.isConnected(context)) {
            return Result.failure(IllegalStateException(context.getString(R.string.offline_device_error_message)))
        }
        // This first check runs on the caller's thread without the lock and can be outdated, which
        // is why the same test is made again at 415.
        if (isVideoDownloaded(video.id) ||
            (downloadQueue.value + _downloadingQueue.value).any { it.video.id == video.id }
        ) {
            return Result.failure(IllegalStateException(context.getString(R.string.video_already_in_watchlist)))
        }
        // The append happens later, in the coroutine. Two quick calls for one id can both pass the
        // check at 408 and return success, but only the first one under the lock adds the entry.
        queueScope.launch {
            lock.withLock {
                if ((downloadQueue.value + _downloadingQueue.value).none { it.video.id == video.id }) {
                    downloadQueue.value = downloadQueue.value + VideoToDownload(video, card)
                }
            }
        }
        return Result.success(Unit)
    }

    /**
     * Asks the catalog to download one queued video; a video without a source is first fetched again.
     * Returns once the catalog has answered the request.
     */
    internal suspend fun downloadVideo(videoToDownload: VideoToDownload) {
        val video = videoToDownload.video
        // A video with no source is looked up again, and this returns without waiting; what
        // follows is left to DownloadVideoListener.
        if (video.sourceUrl.isNullOrEmpty()) {
            catalog.findVideoByID(video.id, DownloadVideoListener(video, this, videoToDownload))
            return
        }
        // Suspends until either callback fires. isActive prevents resuming a continuation that was
        // already resumed or cancelled, since a second resume would throw.
        suspendCancellableCoroutine { continuation ->
            val callback = DownloadStatusCallback(this, videoToDownload, video)
            catalog.requestVideoDownload(video, object : OfflineCallback<DownloadStatus> {
                override fun onSuccess(result: DownloadStatus?) {
                    callback.onSuccess(result)
                    if (continuation.isActive) continuation.resume(Unit)
                }

                override fun onFailure(error: Throwable?) {
                    callback.onFailure(error)
                    if (continuation.isActive) continuation.resume(Unit)
                }
            })
        }
    }

    fun cancelDownload(videoId: String) {
        // A queued video is removed without involving the catalog, while a running one is
        // cancelled at the catalog, whose canceled event then runs OnDownloadCanceledBlock. An id
        // in neither list is ignored.
        val queued = downloadQueue.value.firstOrNull { it.video.id == videoId }
        if (queued != null) {
            queueScope.launch { removeFailedDownload(queued) }
        }
        _downloadingQueue.value.firstOrNull { it.video.id == videoId }?.let { catalog.cancelVideoDownload(it.video) }
    }

    fun deleteDownloadedVideo(videoId: String) {
        catalog.deleteVideo(videoId, null)
    }

    fun clearDownloads() {
        // The downloads are cancelled and deleted first, and the lists are emptied afterwards in
        // the coroutine. _offlineVideos is emptied at once rather than waiting for the catalog's
        // delete events.
        downloadQueue.value.forEach { cancelDownload(it.video.id) }
        _downloadingQueue.value.forEach { catalog.cancelVideoDownload(it.video) }
        offlineVideos.value.forEach { catalog.deleteVideo(it, null) }
        queueScope.launch {
            lock.withLock {
                downloadQueue.value = emptyList()
                _downloadingQueue.value = emptyList()
            }
            offlineVideoMutex.withLock { _offlineVideos.value = emptyList() }
            ClearDownloadsBlock(this@BrightCoveVideoHelper).execute()
        }
    }

    /** Saves the finished download's card and records the video as offline. */
    internal suspend fun onDownloadCompletedWork(videoToDownload: VideoToDownload?, helper: BrightCoveVideoHelper, video: Video) {
        // The card insert finishes before OnDownloadCompletedBlock starts, because the two suspend
        // calls run in sequence.
        OnDownloadCompletedInsertBlock(videoToDownload, helper, video).execute()
        OnDownloadCompletedBlock(helper, video).execute()
    }

    /** Looks the video up: a downloaded one in the offline store, any other at the playback service. */
    fun findVideoById(videoId: String, eventEmitter: EventEmitter, listener: VideoListener) {
        // The choice rests on offlineVideos. An id that is missing from it, for example before the
        // start-up query has answered, goes to the online Catalog, which is built on each call
        // with the same account and policy key.
        if (isVideoDownloaded(videoId)) {
            catalog.findOfflineVideoById(videoId, OfflineVideoCallback(listener))
        } else {
            Catalog(
                eventEmitter, catalog.accountId, catalog.policyKey, context.getString(R.string.brightcove_playback_url)
            ).findVideoByID(videoId, listener)
        }
    }

    fun setCCOn(ccOn: Boolean) {
        // The value is written asynchronously, and ccOn shows it only once the data store emits
        // the new preferences.
        queueScope.launch { context.dataStore.edit { setCcOnPreference(it, ccOn) } }
    }

    fun addDownloadEventListener(videoId: String, listener: MediaDownloadable.DownloadEventListener) {
        downloadEventListeners.getOrPut(videoId) { CopyOnWriteArraySet() }.add(listener)
    }

    fun removeDownloadEventListener(videoId: String, listener: MediaDownloadable.DownloadEventListener) {
        // The set stays in the map even when it becomes empty, so later events for that id find no
        // listeners.
        downloadEventListeners[videoId]?.remove(listener)
    }
}
