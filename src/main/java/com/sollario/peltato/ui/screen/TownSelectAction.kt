package com.sollario.peltato.ui.screen

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sollario.peltato.datalayer.model.Town
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * Action callback to handle selecting a town from the search list.
 * When a user taps to select a town:
 * 1. Check if it's already selected
 * 2. If not selected, add to viewModel and both tracking lists
 * 3. Notify parent
 */
internal class TownSelectAction(
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val town: Town,
    private val context: Context,
    private val removingFromSearch: SnapshotStateList<Town>,
    private val addingToSelected: SnapshotStateList<Town>,
    private val onTownSelected: (Town) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Repeat taps on a town that is already selected do nothing, so it is never added twice to
        // the view model or either list.
        if (!sectionFrontViewModel.isSelectedTown(town)) {
            sectionFrontViewModel.addSelectedTown(context, town)
            // Flags the town as leaving the search results and arriving in the selected list.
            removingFromSearch.add(town)
            addingToSelected.add(town)
            onTownSelected(town)
        }
    }
}
