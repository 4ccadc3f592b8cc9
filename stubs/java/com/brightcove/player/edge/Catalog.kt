// Stand-in for the Brightcove player SDK's catalog (com.brightcove.player.edge.Catalog): looks a video id up at
// the playback service, here a base URL that the app's settings give (the stub server on this machine), which
// answers {"id","name","duration","src"}.
package com.brightcove.player.edge

import android.os.Handler
import android.os.Looper
import com.brightcove.player.event.EventEmitter
import com.brightcove.player.model.Video
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

open class Catalog(
    val eventEmitter: EventEmitter,
    val accountId: String,
    val policyKey: String,
    val baseUrl: String,
) {
    protected val main = Handler(Looper.getMainLooper())

    fun findVideoByID(videoId: String, listener: VideoListener) {
        worker.execute {
            val result = runCatching { fetchVideo(videoId) }
            main.post {
                result.fold({ listener.onVideo(it) }, { listener.onError(listOf(CatalogError(it.message ?: "error"))) })
            }
        }
    }

    protected fun fetchVideo(videoId: String): Video {
        val connection = URL("${baseUrl.trimEnd('/')}/accounts/$accountId/videos/$videoId").openConnection() as HttpURLConnection
        connection.setRequestProperty("Accept", "application/json;pk=$policyKey")
        try {
            if (connection.responseCode != 200) throw IllegalStateException("VIDEO_NOT_FOUND ${connection.responseCode}")
            return videoFromJson(JSONObject(connection.inputStream.bufferedReader().use { it.readText() }))
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        internal val worker: ExecutorService = Executors.newCachedThreadPool()

        fun videoFromJson(json: JSONObject): Video {
            val video = Video(json.getString("id"))
            // Every top-level key is copied into properties as it stands; the real catalog instead
            // parses the Playback API's sources array into Source objects.
            json.keys().forEach { key -> video.properties[key] = json.get(key) }
            return video
        }

        fun videoToJson(video: Video) = JSONObject().apply {
            put("id", video.id)
            video.properties.forEach { (key, value) -> if (value is String || value is Number || value is Boolean) put(key, value) }
        }
    }
}
