/*
 * Tracks Brightcove video players: a map from video id to player state, used for lookups, pausing,
 * starting and per-id release, plus one separately held state created by initializePlayer and
 * freed by releaseVideoPlayer. initializePlayer does not put its state into the map, so the map is
 * filled by callers through the public field. The current video id is only a label that
 * getCurrentPlayerState resolves through the map.
 */
package com.sollario.peltato.utilities

import android.content.Context
import android.util.Log
import android.view.View
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.sollario.peltato.datalayer.model.BrightcoveFullScreenVideoPlayerState

class MediaManager(context: Context) {

    val context = context
    val videoPlayerStateMap = mutableMapOf<String, BrightcoveFullScreenVideoPlayerState>()
    var state: BrightcoveFullScreenVideoPlayerState? = null
    private var _currentVideoId: String? = null

    fun initializePlayer(videoId: String,videoTitle:String,context:Context): BrightcoveFullScreenVideoPlayerState{
        // Builds the view with the context argument, not the context field, and replaces any
        // earlier state.
        val brightcoveExoPlayerVideoView = BrightcoveExoPlayerVideoView(context)
        state = BrightcoveFullScreenVideoPlayerState(
            brightcoveExoPlayerVideoView,
            videoId,
            videoTitle
        )
        Log.d("VideoPlayerRelease", "creating Player ${state?.playerView}")
        return state!!
    }

    fun getPlayerState(videoId: String): BrightcoveFullScreenVideoPlayerState? {
        Log.d("VideoPlayTest", "get player for  : " + videoId)
        return videoPlayerStateMap[videoId]
    }

    // Method to pause all videos except the current one
    fun pauseAllExcept(currentVideoId: String) {
        videoPlayerStateMap.forEach { (id, state) ->
            if (id != currentVideoId) {
                state.playerView.pause()
            }
        }
    }

    // Method to start the current video
    fun startCurrentVideo(currentVideoId: String) {
        val state = videoPlayerStateMap[currentVideoId]
        state?.playerView?.start()
    }

    // Method to pause the current video
    fun pauseCurrentVideo(currentVideoId: String) {
        val stateMap = videoPlayerStateMap[currentVideoId]
        stateMap?.playerView?.pause()
    }

    fun releaseVideoPlayer(){
        // Returns early when there is no view or it has no event emitter, so a second call after a
        // release does nothing.
        if(state?.playerView == null || state?.playerView?.getEventEmitter() == null ){
            return
        }
        Log.d("VideoPlayerRelease", "Freeing Player ${state?.playerView}")
        if (state != null) {
            state?.playerView?.apply {
                try {
                  getEventEmitter().off()
                    pause()
                    stopPlayback()
                    clear()
                    playback.destroyPlayer()

                } catch (e: Exception) {
                    Log.w("VideoPlayerRelease", "Error releasing video player: ${e.message}")
                } finally {
                    // State is cleared even when teardown throws, so a failed release is not
                    // retried on the same view.
                    state=null
                }
            }
        }
    }

    fun releasePlayer(videoId: String) {
        // Removing the entry first means a failing teardown still drops the id from the map.
        videoPlayerStateMap.remove(videoId)?.let { state ->
            state.playerView.apply {
                try {
                    eventEmitter.off()
                    pause()
                    stopPlayback()
                    clear()
                    playback.destroyPlayer()
                    // The view is hidden only if every earlier teardown call succeeded.
                    visibility = View.GONE

                } catch (e: Exception) {
                    Log.w("VideoPlayerRelease", "Error releasing player $videoId: ${e.message}")
                }
            }
        }
    }

    fun releaseAllPlayers() {
        try {
            // Keys are copied to a list because releasePlayer removes entries while the loop runs;
            // iterating the live key set would throw ConcurrentModificationException.
            videoPlayerStateMap.keys.toList().forEach { videoId ->
                releasePlayer(videoId)
            }
            videoPlayerStateMap.clear()
        } catch (e: Exception) {
            Log.w("VideoPlayerRelease", "Error releasing all players: ${e.message}")
        }
    }

    /**
     * Set the current video ID for tracking
     */
    fun setCurrentVideoId(videoId: String) {
        _currentVideoId = videoId
    }

    /**
     * Get the current video ID
     */
    fun getCurrentVideoId(): String? {
        return _currentVideoId
    }

    /**
     * Get the current player state
     */
    fun getCurrentPlayerState(): BrightcoveFullScreenVideoPlayerState? {
        // Null when no id is set or the id has no map entry; the separate state field is not
        // consulted.
        return _currentVideoId?.let { videoPlayerStateMap[it] }
    }


}
