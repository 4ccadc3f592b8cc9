/*
 * Shows one row of the selected-towns list, reading the town at an index and flagging it as adding
 * or removing by membership in addingToSelected and removingFromSelected. Tapping runs
 * DeselectTownAction with the ViewModel and the shared lists. The expand-animation callback drops
 * the town from addingToSelected, and the remove-animation callback hands removingFromSelected,
 * the town and stableSelectedTowns to KeepSelectedTownAction.
 */
package com.sollario.peltato.ui.screen

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.sollario.peltato.datalayer.model.Town
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * Item content for the selected towns list.
 */
internal class SelectedTownItemContent(
    private val items: List<Town>,
    private val addingToSelected: SnapshotStateList<Town>,
    private val removingFromSelected: SnapshotStateList<Town>,
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val context: Context,
    private val addingToSearch: SnapshotStateList<Town>,
    private val stableSelectedTowns: SnapshotStateList<Town>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val town = items[index]
        val isAdding = addingToSelected.contains(town)
        val isRemoving = removingFromSelected.contains(town)
        
        // isSelected is fixed to true because this list holds only selected towns, unlike the
        // search rows, which ask the ViewModel.
        TownSelectionItem(
            town = town,
            isSelected = true,
            isAdding = isAdding,
            isRemoving = isRemoving,
            onClick = remember(town, sectionFrontViewModel, context) {
                DeselectTownAction(removingFromSelected, town, addingToSearch, sectionFrontViewModel, context)
            },
            onExpandAnimationEnd = remember(town) { RemoveAddingTownAction(addingToSelected, town) },
            onRemoveAnimationEnd = remember(town) { KeepSelectedTownAction(removingFromSelected, town, stableSelectedTowns) },
            isSearching = false
        )
    }
}
