// Stand-in for the Brightcove player SDK's catalog callback (com.brightcove.player.edge.VideoListener).
package com.brightcove.player.edge

import com.brightcove.player.model.Video

abstract class VideoListener {
    abstract fun onVideo(video: Video?)
    open fun onError(errors: List<CatalogError>) {}
    open fun onError(error: String) = onError(listOf(CatalogError(error)))
}
