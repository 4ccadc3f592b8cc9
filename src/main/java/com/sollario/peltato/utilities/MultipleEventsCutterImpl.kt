package com.sollario.peltato.utilities

import kotlin.time.Duration
import kotlin.time.TimeMark
import kotlin.time.TimeSource

internal class MultipleEventsCutterImpl(
    private val minInterval: Duration
) : MultipleEventsCutter {

    private var lastTime: TimeMark? = null

    override fun processEvent(event: () -> Unit) {
        // If the difference between now and last action is more than desired - do the processing.
        // Otherwise - ignore this action.
        val timePassed = lastTime?.elapsedNow()
        // The first event always runs. For example, with 500 ms, taps at 0, 300 and 600 ms run at
        // 0 and 600.
        if (timePassed == null || timePassed >= minInterval) {
            event()
            // The mark is taken after event() returns. If event() throws, the mark is not updated.
            lastTime = TimeSource.Monotonic.markNow()
        }
    }
}
