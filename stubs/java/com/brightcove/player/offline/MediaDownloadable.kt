// Stand-in for the Brightcove player SDK's download callbacks (com.brightcove.player.offline.MediaDownloadable).
package com.brightcove.player.offline

import com.brightcove.player.model.Video
import com.brightcove.player.network.DownloadStatus
import java.io.Serializable

interface MediaDownloadable {
    /** The tracks picked for the next download (see MediaFormatListener). */
    fun setConfigurationBundle(bundle: android.os.Bundle)

    interface DownloadEventListener {
        fun onDownloadRequested(video: Video)
        fun onDownloadStarted(video: Video, estimatedSize: Long, mediaProperties: Map<String, @JvmSuppressWildcards Serializable>)
        fun onDownloadProgress(video: Video, status: DownloadStatus)
        fun onDownloadPaused(video: Video, status: DownloadStatus)
        fun onDownloadCompleted(video: Video, status: DownloadStatus)
        fun onDownloadCanceled(video: Video)
        fun onDownloadDeleted(video: Video)
        fun onDownloadFailed(video: Video, status: DownloadStatus)
    }

    /** Hands over the tracks (renditions, captions, audio) a download can take, to pick from before it starts. */
    fun interface MediaFormatListener {
        fun onResult(mediaDownloadable: MediaDownloadable, bundle: android.os.Bundle)
    }
}
