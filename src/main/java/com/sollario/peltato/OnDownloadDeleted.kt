package com.sollario.peltato

import com.brightcove.player.model.Video
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Handles the event when a video download is deleted.
 *
 * This function performs two main tasks:
 * 1. Removes the video ID from the `_offlineVideos` StateFlow.
 * 2. Deletes the video information from the local database.
 *
 * The removal from `_offlineVideos` is a quick, in-memory operation.
 * The database call runs on the IO dispatcher while the lock is still held.
 *
 * @param video The [Video] object that has been deleted.
 */
internal suspend fun BrightCoveVideoHelper.onDownloadDeleted(video: Video) {
    offlineVideoMutex.withLock {
        // A new list is assigned so the StateFlow sees a changed value. remove drops only the
        // first matching id and ignores an absent one.
        _offlineVideos.value = _offlineVideos.value.toMutableList().apply {
            remove(video.id)
        }

        // The database entry is deleted even when the id was not in the list.
        withContext(Dispatchers.IO) {
            repository.deleteDownloadedVideo(video.id)
        }
    }
}
