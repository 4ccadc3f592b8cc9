/*
 * Wraps a collector and forwards only values whose absolute float magnitude is above 0.05 and at
 * most 0.4, dropping the rest.
 */
package com.sollario.peltato.ui.composables.brightcove

import kotlinx.coroutines.flow.FlowCollector

internal class SwipeUpFullScreenWrapperFilterCollector<T>(
    private val collector: FlowCollector<T>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val threshold = (value as Number).toFloat()
        if (kotlin.math.abs(threshold) > 0.05f && kotlin.math.abs(threshold) <= 0.4f) {
            collector.emit(value)
        }
    }
}
