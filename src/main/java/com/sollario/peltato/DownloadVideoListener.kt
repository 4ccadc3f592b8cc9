/*
 * Receives the result of a catalog request for a fresh copy of a queued video and updates the
 * helper's downloadQueue to match. A non-null fresh video replaces the queued item with a copy
 * holding it. A null video or catalog errors only remove the item. Every queue change runs in a
 * coroutine on helper.queueScope while holding helper.lock, so it cannot interleave with other
 * updates that take the same lock.
 */
package com.sollario.peltato

import android.util.Log
import com.brightcove.player.edge.CatalogError
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.model.Video
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

internal class DownloadVideoListener(
    private val video: Video,
    private val helper: BrightCoveVideoHelper,
    private val videoToDownload: BrightCoveVideoHelper.VideoToDownload
) : VideoListener() {
    override fun onVideo(freshVideo: Video?) {
        if (freshVideo != null) {
            Log.d("BrightCoveVideoHelper", "downloadVideo: ${video.id} Got fresh video from network, retrying download")
            // copy with one positional argument sets the first constructor property to freshVideo
            // and keeps every other field as it was.
            val updatedItem = videoToDownload.copy(freshVideo)
            helper.queueScope.launch {
                helper.lock.withLock {
                    // Removing and then adding under one lock moves the updated item to the end of
                    // the queue instead of its old position.
                    helper.downloadQueue.value = helper.downloadQueue.value.toMutableList().apply {
                        remove(videoToDownload)
                    }
                    helper.downloadQueue.value = helper.downloadQueue.value.toMutableList().apply {
                        add(updatedItem)
                    }
                }
            }
        } else {
            Log.d("BrightCoveVideoHelper", "downloadVideo: ${video.id} Failed to get fresh video")
            helper.queueScope.launch {
                helper.lock.withLock {
                    helper.downloadQueue.value = helper.downloadQueue.value.toMutableList().apply {
                        remove(videoToDownload)
                    }
                }
            }
        }
    }

    /**
     * Catalog errors are handled like a missing video: the item is dropped, not retried.
     */
    override fun onError(errors: List<CatalogError>) {
        Log.d("BrightCoveVideoHelper", "downloadVideo: ${video.id} Failed to fetch fresh video: $errors")
        helper.queueScope.launch {
            helper.lock.withLock {
                helper.downloadQueue.value = helper.downloadQueue.value.toMutableList().apply {
                    remove(videoToDownload)
                }
            }
        }
    }
}
