/*
 * Handles the result of an offline download request for one queued video by moving that item
 * between the helper's shared list flows. On success the item leaves downloadQueue and joins
 * _downloadingQueue; on failure it only leaves downloadQueue. Each change copies the current list
 * and assigns a new one, so collectors see a fresh list.
 */
package com.sollario.peltato

import android.util.Log
import com.brightcove.player.model.Video
import com.brightcove.player.network.DownloadStatus
import com.brightcove.player.edge.OfflineCallback

internal class DownloadStatusCallback(
    private val helper: BrightCoveVideoHelper,
    private val videoToDownload: BrightCoveVideoHelper.VideoToDownload,
    private val video: Video,
) : OfflineCallback<DownloadStatus> {
    override fun onSuccess(status: DownloadStatus?) {
        helper.downloadQueue.value = helper.downloadQueue.value.toMutableList().apply {
            // remove drops only the first element equal to videoToDownload and leaves the list
            // unchanged if none matches.
            remove(videoToDownload)
        }
        helper._downloadingQueue.value = helper._downloadingQueue.value.toMutableList().apply {
            add(videoToDownload)
        }
        Log.d("BrightCoveVideoHelper", "downloadVideo: ${video.id} Video request success")
    }

    override fun onFailure(error: Throwable?) {
        Log.d("BrightCoveVideoHelper", "downloadVideo: ${video.id} Video request failed")
        helper.downloadQueue.value = helper.downloadQueue.value.toMutableList().apply {
            remove(videoToDownload)
        }
    }
}
