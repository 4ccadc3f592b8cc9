package com.sollario.peltato

import com.sollario.peltato.BrightCoveVideoHelper.VideoToDownload
import kotlinx.coroutines.sync.withLock

/**
 * Removes a failed [VideoToDownload] from the [downloadQueue] with synchronization.
 *
 * @param failedDownload The [VideoToDownload] that failed to download.
 */
internal suspend fun BrightCoveVideoHelper.removeFailedDownload(failedDownload: VideoToDownload) {
    lock.withLock {
        // remove drops only the first equal entry; an entry that is not queued leaves the queue
        // unchanged.
        downloadQueue.value = downloadQueue.value.toMutableList().apply { remove(failedDownload) }
    }
}
