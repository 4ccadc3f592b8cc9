package com.sollario.peltato

import com.brightcove.player.model.Video
import kotlinx.coroutines.sync.withLock

/**
 * Drops every entry with this video id from both queues, so the video is not retried.
 */
internal suspend fun BrightCoveVideoHelper.onDownloadFailed(video: Video) {
        lock.withLock {
            // TODO: Perhaps have a retry.
            // Perhaps use a "max retries" with "currently retried" to ensure we dont have a rabbit hole of retries
            downloadQueue.value
                .filter { it.video.id == video.id }
                .forEach {
                    // Each removal assigns a new list, so observers may see one update per removed
                    // entry.
                    downloadQueue.value = downloadQueue.value.toMutableList().apply {
                        remove(it)
                    }
                }

            _downloadingQueue.value
                .filter { it.video.id == video.id }
                .forEach {
                    _downloadingQueue.value =
                        _downloadingQueue.value.toMutableList().apply {
                            remove(it)
                        }
                }
        }
    }
