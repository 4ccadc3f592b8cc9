/*
 * Takes each emitted list of queued downloads and starts a download for every entry, holding the
 * helper's lock for the whole batch.
 */
package com.sollario.peltato

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

internal class VideoDownloadCollector(
    private val helper: BrightCoveVideoHelper
) : FlowCollector<List<BrightCoveVideoHelper.VideoToDownload>> {

    override suspend fun emit(value: List<BrightCoveVideoHelper.VideoToDownload>) {
        helper.lock.withLock {
            for (download in value) {
                helper.downloadVideo(download)
            }
        }
    }
}
