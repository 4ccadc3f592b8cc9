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

    override fun emit(type: String, properties: Map<String, Any?>) = dispatch(Event(type, properties.toMutableMap()))

    override fun once(type: String, listener: EventListener): Int {
        var token = -1
        token = on(type) { event -> listeners.remove(token); listener.processEvent(event) }
        return token
    }

    /** The stand-in player has no built-in handler waiting on a stopped event, so there is nothing to resume. */
    override fun respond(event: Event) {}

    override fun enable() {}

    private fun dispatch(event: Event) {
        for ((type, listener) in listeners.values.toList()) {
            if (type != event.type) continue
            listener.processEvent(event)
            if (event.stopped) break
        }
    }
}
