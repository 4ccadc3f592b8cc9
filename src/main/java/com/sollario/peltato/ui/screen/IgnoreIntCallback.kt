/*
 * An Int callback that does nothing, for slots that need no reaction.
 */
package com.sollario.peltato.ui.screen

internal object IgnoreIntCallback : Function1<Int, Unit>{
    override fun invoke(value: Int) {}
}
