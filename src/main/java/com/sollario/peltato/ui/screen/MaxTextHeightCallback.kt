/*
 * Wraps an Int callback that receives a measured height, either as a given lambda or as a write
 * into a MutableState.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.runtime.MutableState

@JvmInline
value class MaxTextHeightCallback(private val callback: (Int) -> Unit) : (Int) -> Unit {
    /**
     * Each call overwrites the state, so the last height reported wins.
     */
    constructor(maxTextHeight: MutableState<Int>) : this({ measuredHeight -> maxTextHeight.value = measuredHeight })
    override fun invoke(measuredHeight: Int) {
        callback(measuredHeight)
    }
}
