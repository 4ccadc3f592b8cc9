// Stand-in for the Brightcove player SDK's full-screen handler (com.brightcove.player.controller.FullScreenController):
// on "enterFullScreen" it answers "didEnterFullScreen", the screens themselves handle the layout.
package com.brightcove.player.controller

import com.brightcove.player.event.EventType
import com.brightcove.player.view.BrightcoveExoPlayerVideoView

class FullScreenController(view: BrightcoveExoPlayerVideoView) {
    init {
        view.eventEmitter.on(EventType.ENTER_FULL_SCREEN) { view.eventEmitter.emit(EventType.DID_ENTER_FULL_SCREEN) }
    }
}
