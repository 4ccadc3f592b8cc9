/*
 * Download status: in progress with an integer progress, completed, or not downloaded.
 */
package com.sollario.peltato.utilities

sealed interface DownloadStatusEvent {
    data class InProgress(val progress: Int) : DownloadStatusEvent
    object Completed : DownloadStatusEvent
    object NotDownloaded: DownloadStatusEvent
}
