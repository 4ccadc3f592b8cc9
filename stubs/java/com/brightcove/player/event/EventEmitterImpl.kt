// Stand-in for the Brightcove player SDK's event bus (com.brightcove.player.event.EventEmitterImpl): listeners by
// event type, called in the order they were added.
package com.brightcove.player.event

class EventEmitterImpl : EventEmitter {
    private val listeners = LinkedHashMap<Int, Pair<String, EventListener>>()
    private var nextToken = 0

    override fun on(type: String, listener: EventListener): Int {
        val token = nextToken++
        listeners[token] = type to listener
        return token
    }

    override fun off() = listeners.clear()

    override fun off(type: String, token: Int) {
        listeners.remove(token)
    }

    override fun emit(type: String) = emit(type, emptyMap())

    override fun emit(type: String, properties: Map<String, Any?>) {
        val event = Event(type, properties.toMutableMap())
        listeners.values.filter { it.first == type }.forEach { it.second.processEvent(event) }
    }
}
