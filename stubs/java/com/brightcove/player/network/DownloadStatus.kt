// Stand-in for the Brightcove player SDK's download status (com.brightcove.player.network.DownloadStatus).
package com.brightcove.player.network

class DownloadStatus(val code: Int, val bytesDownloaded: Long, val maxSize: Long) {
    /** Percent done, 0.0 to 100.0. */
    val progress: Double get() = if (maxSize > 0) bytesDownloaded * 100.0 / maxSize else if (code == STATUS_SUCCESSFUL) 100.0 else 0.0

    companion object {
        const val STATUS_NOT_QUEUED = 0
        const val STATUS_PENDING = 1
        const val STATUS_PAUSED = 4
        const val STATUS_DOWNLOADING = 2
        const val STATUS_SUCCESSFUL = 8
        const val STATUS_FAILED = 16
    }
}
