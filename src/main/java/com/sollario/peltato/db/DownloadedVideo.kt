package com.sollario.peltato.db

import androidx.room.Entity

/**
 * A video is stored once for each contentId that loaded it.
 */
@Entity(
    tableName = "downloaded_videos",
    primaryKeys = ["videoId", "contentId"]
)
data class DownloadedVideo(
    val videoId: String,      // The id of the video
    val contentId: String,    // The id of the item that loaded the video
    val cardJson: ByteArray   // The card json associated with this download
)
