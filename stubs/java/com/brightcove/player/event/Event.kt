// Stand-in for the Brightcove player SDK's event (com.brightcove.player.event.Event): a type and its properties.
package com.brightcove.player.event

class Event(@JvmField val type: String, @JvmField val properties: MutableMap<String, Any?> = mutableMapOf()) {
    var stopped = false
        private set

    fun getType(): String = type
    fun getProperties(): MutableMap<String, Any?> = properties

    /** Later listeners of this event are not called. */
    fun stopPropagation() { stopped = true }
    fun preventDefault() { stopped = true }
}
