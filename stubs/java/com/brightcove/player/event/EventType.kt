// Stand-in for the Brightcove player SDK's event names (com.brightcove.player.event.EventType): the ones the app uses.
package com.brightcove.player.event

object EventType {
    const val PLAY = "play"
    const val PAUSE = "pause"
    const val PROGRESS = "progress"
    const val DID_PLAY = "didPlay"
    const val DID_PAUSE = "didPause"
    const val DID_SET_VIDEO = "didSetVideo"
    const val DID_ENTER_FULL_SCREEN = "didEnterFullScreen"
    const val ENTER_FULL_SCREEN = "enterFullScreen"
    const val VIDEO_DURATION_CHANGED = "videoDurationChanged"
    const val COMPLETED = "completed"
    const val ERROR = "error"
    const val BUFFERING_STARTED = "bufferingStarted"
    const val BUFFERING_COMPLETED = "bufferingCompleted"
    const val SET_VOLUME = "setVolume"
}
