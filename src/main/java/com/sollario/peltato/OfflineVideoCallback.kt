/*
 * Adapts an OfflineCallback<Video> to a VideoListener, passing a success's video on unchanged and
 * a failure's message, or an empty message when none exists.
 */
package com.sollario.peltato

import com.brightcove.player.edge.OfflineCallback
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.model.Video

internal class OfflineVideoCallback(private val videoListener: VideoListener): OfflineCallback<Video> {
    override fun onSuccess(video: Video?) {
        videoListener.onVideo(video)
    }

    override fun onFailure(error: Throwable?) {
        videoListener.onError(error?.message ?: "")
    }
}
