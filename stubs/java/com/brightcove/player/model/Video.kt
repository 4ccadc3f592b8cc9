// Stand-in for the Brightcove player SDK's catalog video (com.brightcove.player.model.Video), which no registry
// serves: an id, its properties and the one source that the stand-in player plays.
package com.brightcove.player.model

class Video(val id: String, val properties: MutableMap<String, Any?> = mutableMapOf()) {
    /** Length in milliseconds, -1 when the catalog gave none. */
    val duration: Int get() = (properties["duration"] as? Number)?.toInt() ?: -1
    val name: String? get() = properties["name"] as? String
    val sourceUrl: String? get() = properties["src"] as? String
    /** When the offline copy's licence ends; null for a video with no rented licence. */
    val licenseExpiryDate: java.util.Date? get() = properties["licenseExpiryDate"] as? java.util.Date

    /** True for a video read from the offline store (its source is a local file). */
    val isOfflineCopy: Boolean get() = sourceUrl?.startsWith("file:") == true
    /** Offline play is allowed unless the catalog says otherwise or a rented licence has ended. */
    val isOfflinePlaybackAllowed: Boolean
        get() = properties["offlinePlaybackAllowed"] != false && licenseExpiryDate?.before(java.util.Date()) != true
    val stillImageUri: java.net.URI? get() = (properties["poster"] as? String)?.let { runCatching { java.net.URI(it) }.getOrNull() }

    companion object {
        /** A video that plays the given URL, with that URL as its id. */
        @JvmStatic fun createVideo(url: String) = Video(url, mutableMapOf("src" to url))
    }

    override fun equals(other: Any?) = other is Video && other.id == id
    override fun hashCode() = id.hashCode()
    override fun toString() = "Video($id)"
}
