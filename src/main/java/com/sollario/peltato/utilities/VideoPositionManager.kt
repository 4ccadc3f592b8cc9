package com.sollario.peltato.utilities

import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Manager for saving and retrieving video playback positions
 * This helps maintain playback position when switching between normal and fullscreen modes
 * 
 * Positions are stored by video ID rather than by index.
 */
@Singleton
class VideoPositionManager @Inject constructor() {
    
    companion object {
        // Threshold to consider a video as "finished" - if within 2 seconds of end, don't save position
        private const val POSITION_THRESHOLD_FROM_END = 2000L
        // Minimum position to save - don't save if less than 1 second into the video
        private const val MIN_SAVE_POSITION = 1000L
    }
    
    // Map to store videoId -> saved position
    // Using ConcurrentHashMap for thread safety (keyed by video ID, not index)
    private val videoPositions = ConcurrentHashMap<String, Long>()
    
    // Map to store a playing state to be restored
    // Using ConcurrentHashMap for thread safety (keyed by video ID, not index)
    private val videoPlayingStates = ConcurrentHashMap<String, Boolean>()
    
    /**
     * Save the current playback position for a video.
     * @param videoId The unique identifier of the video (not index - IDs are stable)
     * @param position The current playback position in milliseconds
     * @param duration The total video duration in milliseconds (0 if unknown)
     */
    fun saveVideoPosition(videoId: String, position: Long, duration: Long) {
        // A blank ID is ignored here and treated as absent by every lookup below, so blank IDs
        // never reach either map.
        if (videoId.isBlank()) return
        
        // Don't save if position is too small (just started playing)
        if (position < MIN_SAVE_POSITION) return
        // If the duration is known and less than 2 seconds remain, clear any saved position instead
        else if (duration > 0 && (duration - position) < POSITION_THRESHOLD_FROM_END) {
            // Near the end, the old position is cleared so the next play starts from 0. Example:
            // duration 60000, position 58500 leaves 1500 < 2000. A duration of 0 skips this check.
            clearVideoPosition(videoId)
        } else {
            // Only positions of at least 1000 get here. A position under 1000 returns early and
            // leaves any earlier saved value in place.
            videoPositions[videoId] = position
        }
    }
    
    /**
     * Get the saved position for a video.
     * 
     * @param videoId The unique identifier of the video (not index - IDs are stable)
     * @return Saved position in milliseconds, or 0 if not found
     */
    fun getSavedVideoPosition(videoId: String): Long {
        if (videoId.isBlank()) return 0L
        return videoPositions[videoId] ?: 0L
    }
    
    /**
     * Clear the saved position for a specific video.
     * @param videoId The unique identifier of the video
     */
    fun clearVideoPosition(videoId: String) {
        if (videoId.isBlank()) return
        videoPositions.remove(videoId)
    }
    
    /**
     * Clear all saved positions
     */
    fun clearAllVideoPositions() {
        // This clears positions only; saved playing states in videoPlayingStates stay.
        videoPositions.clear()
    }
    
    /**
     * Check if a position has been saved for a video
     * @param videoId The unique identifier of the video
     */
    fun hasSavedPosition(videoId: String): Boolean {
        // Stored positions are always at least 1000, so a result above 0 means an entry exists.
        return getSavedVideoPosition(videoId) > 0
    }
    
    /**
     * Save playback position for fullscreen mode transition
     * Call this before entering fullscreen
     * 
     * @param videoId The unique identifier of the video
     * @param position The current playback position in milliseconds
     * @param duration The total video duration in milliseconds
     * @param isPlaying Whether the video is currently playing
     */
    fun prepareForFullscreen(videoId: String, position: Long, duration: Long, isPlaying: Boolean) {
        if (videoId.isBlank()) return
        // The position may be skipped or cleared by the thresholds, but the playing state below is
        // still recorded.
        saveVideoPosition(videoId, position, duration)
        videoPlayingStates[videoId] = isPlaying
    }
    
    /**
     * Get the saved playing state for a video and clear it.
     * @param videoId The unique identifier of the video
     * @return The saved playing state, or false if not found
     */
    fun getAndClearPlayingState(videoId: String): Boolean {
        if (videoId.isBlank()) return false
        // remove hands back the value and drops it in one step, so a second call returns false.
        return videoPlayingStates.remove(videoId) ?: false
    }
    
    /**
     * Get the saved playing state without clearing.
     * @param videoId The unique identifier of the video
     */
    fun getSavedPlayingState(videoId: String): Boolean {
        if (videoId.isBlank()) return false
        return videoPlayingStates[videoId] ?: false
    }
}
