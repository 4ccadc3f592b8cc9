/*
 * Shared click handler that does nothing when it is invoked.
 */
package com.sollario.peltato.ui.screen

object ExpandableLazyColumnNoOpAction : Function0<Unit> {
    override fun invoke() = Unit
}
