// Stand-in for the Brightcove cast plug-in's helper (com.brightcove.cast.util.CastMediaUtil): builds the Cast
// framework's MediaInfo for a video and its source.
package com.brightcove.cast.util

import com.brightcove.player.model.Source
import com.brightcove.player.model.Video
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata

object CastMediaUtil {
    @JvmStatic
    fun toMediaInfo(context: android.content.Context?, video: Video?, source: Source?): MediaInfo = toMediaInfo(video, source)

    @JvmStatic
    fun toMediaInfo(video: Video?, source: Source?): MediaInfo {
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        video?.name?.let { metadata.putString(MediaMetadata.KEY_TITLE, it) }
        return MediaInfo.Builder(source?.url ?: video?.sourceUrl ?: "")
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType("video/mp4")
            .setMetadata(metadata)
            .apply { video?.duration?.takeIf { it > 0 }?.let { setStreamDuration(it.toLong()) } }
            .build()
    }
}
