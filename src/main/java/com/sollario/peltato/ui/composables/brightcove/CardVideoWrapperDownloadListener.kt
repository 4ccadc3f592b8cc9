/*
 * Turns the video SDK's download callbacks into updates of one Compose state, so the card can
 * recompose with the current download status. Every callback that changes anything overwrites the
 * shared value. Progress is rounded to an integer. Canceled, deleted and failed downloads all
 * become NotDownloaded, and a pause leaves the value unchanged.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.runtime.MutableState
import com.brightcove.player.model.Video
import com.brightcove.player.network.DownloadStatus
import com.brightcove.player.offline.MediaDownloadable
import com.sollario.peltato.utilities.DownloadStatusEvent
import java.io.Serializable
import kotlin.math.roundToInt

class CardVideoWrapperDownloadListener(
    private val downloadStatus: MutableState<DownloadStatusEvent>
) : MediaDownloadable.DownloadEventListener {
    /**
     * Requesting and starting both report zero, so the card shows in-progress before the first
     * progress callback arrives.
     */
    override fun onDownloadRequested(video: Video) {
        downloadStatus.value = DownloadStatusEvent.InProgress(0)
    }
    override fun onDownloadStarted(
        video: Video,
        estimatedSize: Long,
        mediaProperties: Map<String, Serializable>
    ) {
        downloadStatus.value = DownloadStatusEvent.InProgress(0)
    }

    override fun onDownloadProgress(
        video: Video,
        status: DownloadStatus
    ) {
        // roundToInt rounds to the nearest integer, for example 42.6 becomes 43 and 42.4 becomes
        // 42.
        downloadStatus.value = DownloadStatusEvent.InProgress(status.progress.roundToInt())
    }

    override fun onDownloadPaused(
        video: Video,
        status: DownloadStatus
    ) {
        // No status change on pause
    }

    override fun onDownloadCompleted(
        video: Video,
        status: DownloadStatus
    ) {
        // Completed ignores the final status and carries no progress value.
        downloadStatus.value = DownloadStatusEvent.Completed
    }

    override fun onDownloadCanceled(video: Video) {
        downloadStatus.value = DownloadStatusEvent.NotDownloaded
    }

    override fun onDownloadDeleted(video: Video) {
        downloadStatus.value = DownloadStatusEvent.NotDownloaded
    }

    override fun onDownloadFailed(
        video: Video,
        status: DownloadStatus
    ) {
        // A failure is stored the same way as a cancel or delete, so there is no separate failed
        // state.
        downloadStatus.value = DownloadStatusEvent.NotDownloaded

    }
}
