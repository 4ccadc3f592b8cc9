package com.sollario.peltato.ui.screen

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sollario.peltato.datalayer.model.Town

/**
 * Action callback to remove a town from the adding set.
 */
internal class RemoveAddingTownAction(
    private val addingToSearch: SnapshotStateList<Town>,
    private val town: Town
) : () -> Unit {
    /**
     * Clears the town's adding flag; if it is absent, the list is left unchanged.
     */
    override fun invoke() {
        addingToSearch.remove(town)
    }
}
