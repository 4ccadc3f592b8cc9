package com.sollario.peltato.ui.screen

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sollario.peltato.datalayer.model.Town

/**
 * Action callback run when a deselected town's removal animation ends: the kept list of selected towns drops it.
 */
internal class KeepSelectedTownAction(
    private val removingFromSelected: SnapshotStateList<Town>,
    private val town: Town,
    private val stableSelectedTowns: SnapshotStateList<Town>
) : () -> Unit {
    override fun invoke() {
        removingFromSelected.remove(town)
        stableSelectedTowns.remove(town)
    }
}
