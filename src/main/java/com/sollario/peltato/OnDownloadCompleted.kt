/*
 * Takes a finished video off the in-progress queue under the helper's lock, then runs the
 * completion work on the IO dispatcher while the lock is still held.
 */
package com.sollario.peltato

import com.brightcove.player.model.Video
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal suspend fun BrightCoveVideoHelper.onDownloadCompleted(video: Video) {
        lock.withLock {

            // Looked up before the removal below so the entry is still there; null if no entry has
            // this id.
            var videoToFileDownload = _downloadingQueue.value.firstOrNull { it.video.id == video.id }

            _downloadingQueue.value
                .filter { it.video.id == video.id }
                .forEach {
                    // A new list is assigned for each match, so the StateFlow emits once per
                    // removed entry.
                    _downloadingQueue.value =
                        _downloadingQueue.value.toMutableList().apply {
                            remove(it)
                        }
                }

            withContext(Dispatchers.IO) {
                onDownloadCompletedWork(videoToFileDownload, this@onDownloadCompleted, video)
            }
        }
    }
