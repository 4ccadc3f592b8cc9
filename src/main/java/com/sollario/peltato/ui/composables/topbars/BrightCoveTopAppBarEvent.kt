/*
 * Groups a top bar's video with its share and broadcast callbacks; the companion supplies a
 * default.
 */
package com.sollario.peltato.ui.composables.topbars

import com.brightcove.player.model.Video

interface BrightCoveTopAppBarEvent {
    val videoObject: Video?
    fun onShareButtonClicked()
    fun onBroadcastButtonClicked()

    /**
     * No-op default: null video, and clicks are ignored.
     */
    companion object: BrightCoveTopAppBarEvent {
        override val videoObject: Video?
            get() = null

        override fun onShareButtonClicked() {
        }

        override fun onBroadcastButtonClicked() {
        }
    }
}
