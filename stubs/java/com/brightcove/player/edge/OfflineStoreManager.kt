// Stand-in for the Brightcove player SDK's offline media store (com.brightcove.player.edge.OfflineStoreManager):
// the folder that downloaded videos are kept in.
package com.brightcove.player.edge

import android.content.Context
import java.io.File

class OfflineStoreManager private constructor(val directory: File) {
    fun fileFor(videoId: String) = File(directory, "$videoId.media")

    companion object {
        @Volatile private var instance: OfflineStoreManager? = null

        @JvmStatic
        fun getInstance(context: Context): OfflineStoreManager = instance ?: synchronized(this) {
            instance ?: OfflineStoreManager(File(context.applicationContext.filesDir, "offline-videos").apply { mkdirs() })
                .also { instance = it }
        }
    }
}
