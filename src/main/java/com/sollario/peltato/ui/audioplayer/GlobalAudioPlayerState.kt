package com.sollario.peltato.ui.audioplayer

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import com.sollario.peltato.datalayer.model.article.AudioData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Singleton object to hold global state for the audio player.
 * This allows different components to control and observe the same state.
 */
object GlobalAudioPlayerState {
    // State variables
    private val isVisibleHolder = mutableStateOf(false)
    /**
     * Compose state holders, so composables reading these accessors recompose when a value
     * changes.
     */
    private val currentAudioHolder = mutableStateOf<AudioData?>(null)
    private val paywallPendingAudioHolder = mutableStateOf<AudioData?>(null)
    private val isPlayingHolder =  mutableStateOf(false)
    private val progressHolder = mutableLongStateOf(0L)
    private val audioDurationHolder =  mutableLongStateOf(0L)
    private val currentSpeedHolder =  mutableFloatStateOf(1.0f)
    private val currentPlayerStateHolder =  mutableStateOf<AudioPlayerUIState>(AudioPlayerUIState.DEFAULT)
    /**
     * Kept separate from currentPlayerState: this field tracks mini versus expanded layout, not
     * playback.
     */
    private val currentPlayerUIStateHolder =  mutableStateOf<AudioPlayerUIState>(AudioPlayerUIState.MINI_PLAYER)

    // Public accessors
    var isVisible: Boolean
        get() = isVisibleHolder.value
        set(value) { isVisibleHolder.value = value }

    var currentAudio: AudioData?
        get() = currentAudioHolder.value
        set(value) { currentAudioHolder.value = value }

    var paywallPendingAudio: AudioData?
        get() = paywallPendingAudioHolder.value
        set(value) { paywallPendingAudioHolder.value = value }

    var isPlaying: Boolean
        get() = isPlayingHolder.value
        set(value) { isPlayingHolder.value = value }

    var progress: Long
        get() = progressHolder.longValue
        set(value) { progressHolder.longValue = value }

    var audioDuration: Long
        get() = audioDurationHolder.longValue
        set(value) { audioDurationHolder.longValue = value }

    var currentSpeed: Float
        get() = currentSpeedHolder.floatValue
        set(value) { currentSpeedHolder.floatValue = value }
        
    var currentPlayerState: AudioPlayerUIState
        get() = currentPlayerStateHolder.value
        set(value) { currentPlayerStateHolder.value = value }

    var currentPlayerUIState: AudioPlayerUIState
        get() = currentPlayerUIStateHolder.value
        set(value) { currentPlayerUIStateHolder.value = value }

    fun showAudioPlayer(audio: AudioData) {
        currentAudio = audio
        isVisible = true
        isPlaying = true
        currentPlayerState = AudioPlayerUIState.PLAYING

        // Set duration if available
        val duration = audio.duration
        // A missing duration is stored as 0. Forward seeks are then capped at 0.
        this.audioDuration = duration ?: 0L
    }

    /**
     * Hides the audio player and stops any ongoing playback.
     *
     * This function finalizes the audio playback by updating the
     * player state accordingly.
     */
    fun hideAudioPlayer() {
        // Visibility and playing flags drop at once, while content is cleared later.
        isVisible = false
        isPlaying = false
        currentPlayerState = AudioPlayerUIState.DEFAULT
        // Stops the service through the manager while the UI state is already hidden.
        AudioPlayerManager.hideAudioPlayer()

        // Clear state with a delay to allow animations to complete
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            // Waits 200 ms so closing animations still have audio to show. The reset is skipped
            // if the player was shown again during that window.
            delay(200)
            if (isVisible) return@launch

            currentAudio = null
            progress = 0L
            audioDuration = 0L
            currentPlayerUIState = AudioPlayerUIState.MINI_PLAYER
        }
    }

    fun updateProgress(newProgress: Long) {
        progress = newProgress
    }

    fun expandAudioPlayer(audioDate: AudioData) {
        // Changes only the layout field; playback state is left as is.
        currentPlayerUIState = AudioPlayerUIState.EXPANDED_PLAYER
    }

    fun minimiseAudioPlayer(audioDate: AudioData? = null){
        // Transition to mini player state
        currentPlayerUIState = AudioPlayerUIState.MINI_PLAYER
    }

    fun updateAudioSpeed(speed: Float){
        // Stored as given; the 0.75–2.0 clamp exists only in
        // AudioPlayerManager.onSetAudioSpeedChanged.
        currentSpeed = speed
    }
}
