/*
 * A Compose disposable-effect result: when the effect is disposed, dispose builds a MediaManager
 * from the stored context and releases its players.
 */
package com.sollario.peltato.ui.composables.brightcove

import android.content.Context
import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import com.sollario.peltato.utilities.MediaManager

/**
 * Releases all video players when disposed.
 */
internal class SwipeUpFullScreenWrapperDisposable(
    private val context: Context
) : DisposableEffectResult {
    override fun dispose() {
        try {
            context.let { ctx ->
                MediaManager(ctx).apply {
                    releaseAllPlayers()
                    releaseVideoPlayer()
                }
            }
        } catch (e: Exception) {
            // Any Exception from cleanup is logged as a warning and swallowed, so it does not
            // propagate out of dispose.
            Log.w("VideoCleanup", "Error during SwipeUpFullScreenWrapper cleanup: ${e.message}")
        }
    }
}
