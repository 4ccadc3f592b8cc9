package com.sollario.peltato.ui.screen

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sollario.peltato.datalayer.model.Town

/**
 * Action callback to remove a town from the removing set.
 */
internal class RemoveRemovingTownAction(
    private val removingFromSearch: SnapshotStateList<Town>,
    private val town: Town
) : () -> Unit {
    /**
     * Clears the town's removing flag; if it is absent, the list is left unchanged.
     */
    override fun invoke() {
        removingFromSearch.remove(town)
    }
}
