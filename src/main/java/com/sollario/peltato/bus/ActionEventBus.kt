/*
 * Forms one app-wide channel: senders push ActionEvents with tryEmit, and collectors read them
 * from a read-only SharedFlow, so collectors that start later miss earlier events.
 */
package com.sollario.peltato.bus

import android.util.Log
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object ActionEventBus {
    private val actionEventFlow = MutableSharedFlow<ActionEvent>(
        replay = 0,
        extraBufferCapacity = 1
    )

    @JvmStatic
    fun sendActionEvent(event: ActionEvent) {
        Log.d("ActionEventBus", "Emitting event: ${event.event}")
        // With no collectors, the event is discarded; with collectors, an event that does not fit
        // in the one extra buffer slot is not delivered, because tryEmit does not suspend.
        actionEventFlow.tryEmit(event)
    }

    fun actionEvents(): SharedFlow<ActionEvent> = actionEventFlow.asSharedFlow()
}
