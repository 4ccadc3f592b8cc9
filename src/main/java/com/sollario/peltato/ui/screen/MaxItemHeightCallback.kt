/*
 * Feeds each reported item height into setMaxItemHeight, together with the shared height state it
 * holds.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.runtime.MutableState

internal class MaxItemHeightCallback(private val maxItemHeightDelegate: MutableState<Int>) : Function1<Int, Unit>
{
    override fun invoke(height: Int) {
        setMaxItemHeight(maxItemHeightDelegate, height)
    }
}
