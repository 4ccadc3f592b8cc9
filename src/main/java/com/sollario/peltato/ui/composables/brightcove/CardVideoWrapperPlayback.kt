/*
 * Starts video playback half a second after being called, switching to the main thread to touch
 * the player controller.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.runtime.MutableState
import com.sollario.peltato.ui.audioplayer.AudioPlayerManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Stops any audio playback first so audio and video do not play together.
 */
private suspend fun playWithDelay(playerController: MutableState<VideoController?>) {
    // If the coroutine is cancelled during this delay, play is never reached.
    delay(500)
    withContext(Dispatchers.Main) {
        AudioPlayerManager.stopAudioPlayback()
        playerController.value?.play()
    }
}

/**
 * Same as above but leaves audio playback running.
 */
private suspend fun playWithDelayCopy(playerController: MutableState<VideoController?>) {
    delay(500)
    withContext(Dispatchers.Main) {
        playerController.value?.play()
    }
}
