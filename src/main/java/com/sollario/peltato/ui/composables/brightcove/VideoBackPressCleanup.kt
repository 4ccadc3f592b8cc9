package com.sollario.peltato.ui.composables.brightcove

import android.content.Context
import com.sollario.peltato.utilities.MediaManager
import kotlinx.coroutines.delay

/**
 * Handles back press cleanup for video player.
 * Releases players and ensures portrait orientation.
 */
suspend fun cleanupVideoOnBackPress(
    context: Context,
    onBackPressed: () -> Unit
) {
    try {
        val mediaManager = MediaManager(context)
        mediaManager.releaseAllPlayers()
        mediaManager.releaseVideoPlayer()
    } catch (e: Exception) {
        android.util.Log.w("VideoCleanup", "Error during video back press cleanup: ${e.message}")
    }
    // Runs even if releasing the players throws, because any Exception above is only logged. The
    // rotation to portrait follows after a 100 ms pause.
    onBackPressed()

    // Brief delay before changing orientation
    delay(100)

    // Return to portrait orientation
    com.sollario.peltato.compose_utils.UiUtil.rotateToPortrait(context)
}
