/*
 * Shared handler that ignores any Offset passed to it.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.ui.geometry.Offset

object ExpandableLazyColumnNoOpOffset : Function1<Offset, Unit> {
    override fun invoke(offset: Offset) {
        return Unit
    }
}
