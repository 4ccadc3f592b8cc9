// Stand-in for the Brightcove player SDK's event listener (com.brightcove.player.event.EventListener).
package com.brightcove.player.event

fun interface EventListener {
    fun processEvent(event: Event)
}
