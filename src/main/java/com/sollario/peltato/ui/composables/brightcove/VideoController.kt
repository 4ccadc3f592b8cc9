/*
 * Declares the playback, mute, seek, full-screen, release and cast operations a player
 * implementation provides, plus the current Brightcove Video, which may be null.
 */
package com.sollario.peltato.ui.composables.brightcove

import com.brightcove.player.model.Video

interface VideoController {
    fun play()
    fun pause()
    fun onVideoMuted(isMuted: Boolean)
    fun onSeekBarChanged(progressValue: Long)
    fun setFullVideoFullScreen()
    fun releasePlayerOnBackPress()
    fun screenCast()
    val currentVideo: Video?
}
