package com.sollario.peltato.utilities

 interface MultipleEventsCutter {
    /**
     * Process the event by invoking passed callback.
     */
    fun processEvent(event: () -> Unit)

    /**
     * This empty companion exists so the get(intervalMs) extension has something to attach to.
     */
    companion object
}
