package com.sollario.peltato.ui.composables.cards

import com.sollario.peltato.datalayer.model.sectionfront.MoreInTab

/**
 * Ignores the MoreInTab list it is given.
 */
internal object MoreInTabIgnore : (List<MoreInTab>) -> Unit {
    /**
     * This does nothing, whether the list is empty or not.
     */
    override fun invoke(it: List<MoreInTab>) {
    }
}
