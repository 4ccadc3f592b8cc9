/*
 * Adds a completed video's id to the helper's offline-video list under the offline-video mutex,
 * skipping ids already present so the list gains no duplicates.
 */
package com.sollario.peltato

import com.brightcove.player.model.Video

import kotlinx.coroutines.sync.withLock

internal class OnDownloadCompletedBlock(
    private val helper: BrightCoveVideoHelper,
    private val video: Video
) {

    suspend fun execute() = helper.offlineVideoMutex.withLock {
        if (helper.offlineVideos.value.contains(this.video.id)) {
            return@withLock
        }
        helper._offlineVideos.value.toMutableList().apply {
            this.add(this@OnDownloadCompletedBlock.video.id)
        }.also { helper._offlineVideos.value = it }
    }
}
