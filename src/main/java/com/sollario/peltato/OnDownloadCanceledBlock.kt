/*
 * Removes every queued download whose video id matches the canceled video from the helper's
 * downloading queue, holding the helper's lock while it reads and rewrites the queue.
 */
package com.sollario.peltato

import com.brightcove.player.model.Video

import kotlinx.coroutines.sync.withLock

internal class OnDownloadCanceledBlock(
    private val helper: BrightCoveVideoHelper,
    private val video: Video
) {

    suspend fun execute() = helper.lock.withLock {
        val queue = helper._downloadingQueue
        val id = video.id
        val source = queue.value
        val result = ArrayList<BrightCoveVideoHelper.VideoToDownload>()
        for (item in source) {
            if (item.video.id == id) {
                result.add(item)
            }
        }

        // Matches are gathered first, then each is removed by assigning a fresh list copy.
        for (download in result) {
            queue.value.toMutableList().apply {
                this.remove(download)
            }.also { queue.value = it }
        }
    }
}
