package com.sollario.peltato.ui.composables.cards

/**
 * Ignores the value it is given.
 */
internal object IndexNoOp : (Int) -> Unit {
    /**
     * This does nothing for any index, including negative ones.
     */
    override fun invoke(value: Int) {
    }
}
