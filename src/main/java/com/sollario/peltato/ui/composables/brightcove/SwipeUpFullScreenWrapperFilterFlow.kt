/*
 * Wraps a Float flow so each collection passes upstream values through the magnitude filter
 * collector before they reach the caller.
 */
package com.sollario.peltato.ui.composables.brightcove

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SwipeUpFullScreenWrapperFilterFlow(
    private val upstream: Flow<Float>,
) : Flow<Float> {
    override suspend fun collect(collector: FlowCollector<Float>) {
        upstream.collect(SwipeUpFullScreenWrapperFilterCollector(collector))
    }
}
