package com.sollario.peltato.ui.audioplayer

/** Interface for navigation callbacks in the audio player
 * */
interface AudioPlayerNavigationCallback {
    /**
     * Navigate to the automated narration screen
     */
    fun navigateToAutomatedNarrationScreen()
}
