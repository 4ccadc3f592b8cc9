/*
 * A single shared Int callback whose invoke ignores the value.
 */
package com.sollario.peltato.ui.screen

internal object EmptyIntCallback : Function1<Int, Unit> {
    override fun invoke(value: Int) {}
}
