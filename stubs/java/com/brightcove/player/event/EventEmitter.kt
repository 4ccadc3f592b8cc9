// Stand-in for the Brightcove player SDK's event bus interface (com.brightcove.player.event.EventEmitter).
package com.brightcove.player.event

interface EventEmitter {
    fun on(type: String, listener: EventListener): Int
    fun off()
    fun off(type: String, token: Int)
    fun emit(type: String)
    fun emit(type: String, properties: Map<String, Any?>)
    /** Called for the next event of this type only. */
    fun once(type: String, listener: EventListener): Int
    /** Lets the player go on with an event that a listener stopped. */
    fun respond(event: Event)
    /** Turns listening on; the stand-in's emitter always listens. */
    fun enable()
}
