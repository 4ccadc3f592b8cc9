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

    override fun equals(other: Any?) = other is Video && other.id == id
    override fun hashCode() = id.hashCode()
    override fun toString() = "Video($id)"
}
