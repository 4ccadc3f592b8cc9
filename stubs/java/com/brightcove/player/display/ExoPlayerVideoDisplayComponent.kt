// Stand-in for the Brightcove player SDK's display component (com.brightcove.player.display.ExoPlayerVideoDisplayComponent):
// with a media store set, a video that has a downloaded file plays from that file.
package com.brightcove.player.display

import com.brightcove.player.edge.OfflineStoreManager

class ExoPlayerVideoDisplayComponent {
    var mediaStore: OfflineStoreManager? = null
        private set

    /** The player the video view plays through, once it has one. */
    var exoPlayer: androidx.media3.exoplayer.ExoPlayer? = null

    fun setMediaStore(store: OfflineStoreManager?) {
        mediaStore = store
    }
}
