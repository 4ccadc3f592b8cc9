// Stand-in for the Brightcove player SDK's built-in controls (com.brightcove.player.mediacontroller.BrightcoveMediaController);
// the app passes none, so the stand-in draws none.
package com.brightcove.player.mediacontroller

open class BrightcoveMediaController
