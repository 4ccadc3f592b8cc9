package com.sollario.peltato

import com.brightcove.player.model.Video
import kotlinx.coroutines.sync.withLock

// Adds the non-empty IDs of the given videos to the offline video list
internal suspend fun BrightCoveVideoHelper.recordOfflineVideoIds(videos: List<Video>?) {
    // The mutex serialises updates, so concurrent calls don't lose each other's additions.
    offlineVideoMutex.withLock {
        // A null list does nothing, and IDs already present are added again.
        videos?.mapNotNull { it.id }?.filter { it.isNotEmpty() }?.forEach { id ->
            _offlineVideos.value = _offlineVideos.value.toMutableList().apply {
                add(id)
            }
        }
    }
}
