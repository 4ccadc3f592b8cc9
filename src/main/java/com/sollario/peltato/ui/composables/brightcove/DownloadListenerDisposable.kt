/*
 * Unregisters a download listener when a Compose disposable effect ends, so the listener stops
 * writing state after its card leaves composition.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.runtime.DisposableEffectResult
import com.sollario.peltato.BrightCoveVideoHelper

/*
 * Removes the download listener when the effect leaves composition
 */

class DownloadListenerDisposable(
    private val videoHelper: BrightCoveVideoHelper,
    private val videoId: String?,
    private val listener: CardVideoWrapperDownloadListener
) : DisposableEffectResult {
    override fun dispose() {
        // A null video id becomes an empty string instead of skipping the call.
        videoHelper.removeDownloadEventListener(videoId ?: "", listener)
    }
}
