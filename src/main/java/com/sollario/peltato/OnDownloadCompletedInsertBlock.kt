/*
 * Saves a finished download to the helper's repository with its card and eTag, then reports a
 * completion action when the card has a tracking model.
 */
package com.sollario.peltato

import com.brightcove.player.model.Video
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.tracking.OmnitureTracking

internal class OnDownloadCompletedInsertBlock(
    private val videoToDownload: BrightCoveVideoHelper.VideoToDownload?,
    private val helper: BrightCoveVideoHelper,
    private val video: Video
) {
    suspend fun execute() {
        // A null download entry means nothing is stored or tracked.
        val videoToDownload = this@OnDownloadCompletedInsertBlock.videoToDownload ?: return
        helper.repository.insertDownloadedVideo(
            video.id,
            videoToDownload.card.eTag ?: "",
            videoToDownload.card
        )
        videoToDownload.card.omnitureModel?.also {
            OmnitureTracking.trackAction(
                "video_download_complete",
                it,
                OmnitureSource.App
            )
        }
    }
}
