package com.sollario.peltato.ui.screen

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sollario.peltato.datalayer.model.Town
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * Action callback to handle deselecting a town from the selected list: the mirror of TownSelectAction.
 */
internal class DeselectTownAction(
    private val removingFromSelected: SnapshotStateList<Town>,
    private val town: Town,
    private val addingToSearch: SnapshotStateList<Town>,
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // Repeat taps while the row is already leaving do nothing, so the town is removed once.
        if (!removingFromSelected.contains(town)) {
            removingFromSelected.add(town)
            addingToSearch.add(town)
            sectionFrontViewModel.removeSelectedTown(context, town)
        }
    }
}
