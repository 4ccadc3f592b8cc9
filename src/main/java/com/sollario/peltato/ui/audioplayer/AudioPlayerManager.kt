/*
 * Serves as the app-wide entry point for audio playback. It decides whether a user may hear an
 * item, forwards transport commands to the AudioServiceManager obtained in initialize, and reads
 * and writes the shared GlobalAudioPlayerState. initialize must be called first; until then every
 * forwarded command is a silent no-op because the manager reference is null. Play state, progress,
 * duration and speed are read from the global state, not from the player. Blocked audio is stored
 * as paywall-pending, and a paywall event is posted on ActionEventBus.
 */
package com.sollario.peltato.ui.audioplayer

import android.content.Context
import android.util.Log
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.datalayer.model.article.AudioData
import com.sollario.peltato.datalayer.model.article.isFree
import java.util.LinkedHashMap

object AudioPlayerManager {

    const val TAG = "AudioPlayerManager"
    /**
     * Skip step in milliseconds, shared by replay and forward seeks: 10000 ms is 10 seconds.
     */
    const val REPLAY_FORWARD_TIME_INTERVAL: Int = 10000

    // Singleton instance of AudioServiceManager
    private var audioServiceManager: AudioServiceManager? = null

    /**
     * Each call replaces the stored reference with whatever getInstance returns and calls its
     * initialize again.
     */
    fun initialize(context: Context) {
        Log.d(TAG, "AudioPlayerManager.initialize() called")
        // Initialize AudioServiceManager
        audioServiceManager = AudioServiceManager.getInstance(context)

        // If singleton instance is not null, initialize as the first call
        audioServiceManager?.initialize()
    }

    /**
     * With access, the audio plays and any paywall-pending audio is cleared. Without access, the
     * shown action is tracked, the audio is parked as pending, and a paywallBlockerScreen event is
     * posted. Its LoginViewType extra records whether the request came from a section front.
     */
    fun showAudioPlayer(audio: AudioData, isFromSectionFront: Boolean = false) {
        if(hasAccessToAudio(audio)) {
            audioServiceManager?.loadAndPlayAudio(audio)
            this.setPaywallPendingAudio(null)
        }else {
            audioServiceManager?.trackActionShown(audio)
            setPaywallPendingAudio(audio)
            val extraArgs = LinkedHashMap<String, String>()
            extraArgs["LoginViewType"] = if (isFromSectionFront) "audioLoginSectionFront" else "audioLogin"
            ActionEventBus.sendActionEvent(
                ActionEvent("paywallBlockerScreen", extraArgs, null)
            )
        }
    }

    /**
     * Checked in order with short-circuiting. A logged-in user, free audio, or an open paywall
     * each grant access on their own.
     */
    fun hasAccessToAudio(audio: AudioData): Boolean{
       return (UserProfile.isLoggedIn() || audio.isFree() || UserProfile.isPaywallOpen)
    }

    fun hideAudioPlayer() {
        // Stop audio service
        audioServiceManager?.stop()
    }

    fun togglePlayPause() {
        // Decides from the global isPlaying flag, not from the player, so that flag must stay in
        // sync for the toggle to choose the right action.
        if (GlobalAudioPlayerState.isPlaying) {
            // Pause playback
            audioServiceManager?.pause()
        } else {
            // Start or resume playback
            audioServiceManager?.play()
        }
    }

    fun updateProgress(progress: Long) {
        // Seek to progress
        audioServiceManager?.seekTo(progress)
    }

    fun isVisible(): Boolean {
        return GlobalAudioPlayerState.isVisible
    }

    fun isPlaying(): Boolean {
        return GlobalAudioPlayerState.isPlaying
    }

    fun getCurrentAudio(): AudioData? {
        return GlobalAudioPlayerState.currentAudio
    }

    fun setCurrentAudio(audio: AudioData?) {
        GlobalAudioPlayerState.currentAudio = audio
    }

    fun getPaywallPendingAudio(): AudioData? {
        return GlobalAudioPlayerState.paywallPendingAudio
    }

    fun setPaywallPendingAudio(audio: AudioData?) {
        GlobalAudioPlayerState.paywallPendingAudio = audio
    }

    fun getCurrentProgress(): Long = GlobalAudioPlayerState.progress

    /**
     * A read and write user player state
     * */
    fun getCurrentPlayerStatus(): AudioPlayerUIState = GlobalAudioPlayerState.currentPlayerState

    fun setCurrentPlayerStatus(playerStatus: AudioPlayerUIState) {
        GlobalAudioPlayerState.currentPlayerState = playerStatus
    }

    /**
     * A read user player current state*/
    fun getCurrentPLayerUIState(): AudioPlayerUIState = GlobalAudioPlayerState.currentPlayerUIState
    /**
     * The JvmName is needed because the property's default getter would have the same JVM
     * signature as getCurrentPLayerUIState.
     */
    @get:JvmName("currentPLayerUIStateValue") val currentPLayerUIState get() = getCurrentPLayerUIState()

    fun getAudioDuration(): Long {
        return GlobalAudioPlayerState.audioDuration
    }

    /**
     * Matches only by audioUrl, and only while the player is visible. After hideAudioPlayer,
     * currentAudio survives for about 200 ms, but this already returns false because isVisible is
     * cleared at once.
     */
    fun isCurrentArticlesAudioPlaying(audio: AudioData): Boolean{
        return if(getCurrentAudio() != null && isVisible()){
            getCurrentAudio()?.audioUrl == audio.audioUrl
        }else {
            false
        }
    }

    /**
     * Uses exact float matches. Speeds only move in 0.25 steps from 1.0, and those values are
     * exact in binary, so they match. Any other value is labelled "1x".
     */
    fun getCurrentAudioSpeed(): String {
        val playBackSpeed = GlobalAudioPlayerState.currentSpeed
        return when (playBackSpeed) {
            0.75f -> "0.75x"
            1.0f -> "1x"
            1.25f -> "1.25x"
            1.5f -> "1.5x"
            1.75f -> "1.75x"
            2.0f -> "2x"
            else -> "1x"
        }
    }

    /**
     * Example replay: progress 7000 seeks to 0, and progress 25000 seeks to 15000. Example
     * forward: progress 55000 with duration 60000 seeks to 60000. With an unknown duration of 0, a
     * forward seek goes to 0.
     */
    fun onSetAudioProgressChanged(isReplay: Boolean){
        val currentProgress = getCurrentProgress()
        val audioDuration = getAudioDuration()

        Log.d(TAG, "   - currentProgress: $currentProgress")
        Log.d(TAG, "   - audioDuration: $audioDuration")

        if (isReplay){
            // Replay: Subtract 10 seconds but stay within bounds
            val newProgress = if (currentProgress <= REPLAY_FORWARD_TIME_INTERVAL) 0L else currentProgress - REPLAY_FORWARD_TIME_INTERVAL
            Log.d(TAG, "Seeking backward to: $newProgress")
            audioServiceManager?.seekTo(newProgress)
        }
        else{
            // Forward: Add 10 seconds but stay within bounds
            val newProgress = (currentProgress + REPLAY_FORWARD_TIME_INTERVAL).coerceAtMost(audioDuration)
            Log.d(TAG, "Seeking forward to: $newProgress")
            audioServiceManager?.seekTo(newProgress)
        }
    }

    /**
     * Example: 2.0 up becomes 2.25 and is clamped to 2.0; 0.75 down becomes 0.5 and is clamped to
     * 0.75. The new speed is written to global state before the service manager is told.
     */
    fun onSetAudioSpeedChanged(isSpeedUp: Boolean){
        if(isSpeedUp){
            GlobalAudioPlayerState.currentSpeed += 0.25f
        }else{
            GlobalAudioPlayerState.currentSpeed -= 0.25f
        }
        // Coerce the speed to valid values
        GlobalAudioPlayerState.currentSpeed = when {
            GlobalAudioPlayerState.currentSpeed < 0.75f -> 0.75f
            GlobalAudioPlayerState.currentSpeed > 2.0f -> 2.0f
            else -> GlobalAudioPlayerState.currentSpeed
        }

        // call the manager to update the audio speed
        audioServiceManager?.updateAudioSpeed()
    }

    /**
     * Stops the current audio playback and hides the player.
     * This method is called when the app is being closed or dismissed.
     */
    fun stopAudioPlayback() {
        // Does nothing when the player is hidden. Otherwise GlobalAudioPlayerState.hideAudioPlayer
        // resets the visible flags, calls back into hideAudioPlayer here to stop the service
        // manager, and clears the rest after a short delay.
        if (GlobalAudioPlayerState.isVisible) {
            GlobalAudioPlayerState.hideAudioPlayer()
        }
    }
}
