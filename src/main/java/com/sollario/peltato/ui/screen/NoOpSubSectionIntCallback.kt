/*
 * A second shared Int callback that likewise ignores its value and does nothing.
 */
package com.sollario.peltato.ui.screen

object NoOpSubSectionIntCallback : (Int) -> Unit {
    override fun invoke(value: Int) {
    }

}
