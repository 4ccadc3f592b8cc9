/*
 * Releases an ExoPlayer when its Compose disposable effect ends, freeing the player's resources.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class ExoPlayerDisposable(
    private val exoPlayer: ExoPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        // The player must not be used after this call.
        exoPlayer.release()
    }
}
