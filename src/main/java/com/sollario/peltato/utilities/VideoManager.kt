/*
 * Keeps at most one Brightcove video view as the current player, so handing in a new one tears
 * down whichever was active before. Callers set views through setPlayer, read them with getPlayer,
 * and end playback with clear.
 */
package com.sollario.peltato.utilities

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import com.brightcove.player.view.BrightcoveExoPlayerVideoView

object VideoManager {
    private var currentPlayerView: BrightcoveExoPlayerVideoView? = null

    @OptIn(UnstableApi::class)
    fun setPlayer(playerView: BrightcoveExoPlayerVideoView?) {
        // Stop and release previous player
        currentPlayerView?.apply {
            pause()
            stopPlayback()
            clear()
            playback?.destroyPlayer()
        }
        // Passing null only tears down the previous view.
        currentPlayerView = playerView
    }

    @OptIn(UnstableApi::class)
    fun clear() {
        currentPlayerView?.apply {
            pause()
            stopPlayback()
            clear()
            playback?.destroyPlayer()
        }
        currentPlayerView = null
    }

    fun getPlayer(): BrightcoveExoPlayerVideoView? {
        return currentPlayerView
    }
}
