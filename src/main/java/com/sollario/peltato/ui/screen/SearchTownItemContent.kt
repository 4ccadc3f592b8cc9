/*
 * Shows one search result row by looking up the town at an index and deriving three flags:
 * selected from the ViewModel, adding and removing from membership in addingToSearch and
 * removingFromSearch. Tapping runs TownSelectAction, which can put the town into
 * removingFromSearch and addingToSelected, while the animation-end callbacks take it back out of
 * addingToSearch or removingFromSearch.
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
 * Item content for the search results list.
 */
internal class SearchTownItemContent(
    private val items: List<Town>,
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val addingToSearch: SnapshotStateList<Town>,
    private val removingFromSearch: SnapshotStateList<Town>,
    private val context: Context,
    private val onTownSelected: (Town) -> Unit,
    private val addingToSelected: SnapshotStateList<Town>
) {
    /**
     * The scope argument is not used, and index must be valid for items or the lookup throws.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val town = items[index]
        // Selection state comes from the ViewModel
        val isSelected = sectionFrontViewModel.isSelectedTown(town)
        val isAdding = addingToSearch.contains(town)
        val isRemoving = removingFromSearch.contains(town)
        
        TownSelectionItem(
            town = town,
            isSelected = isSelected,
            isAdding = isAdding,
            isRemoving = isRemoving,
            onClick = remember(sectionFrontViewModel, town, context, onTownSelected) { 
                // remember hands back the same action instance across recompositions until one of
                // its four keys changes.
                TownSelectAction(sectionFrontViewModel, town, context, removingFromSearch, addingToSelected, onTownSelected) 
            },
            onExpandAnimationEnd = remember(town) { RemoveAddingTownAction(addingToSearch, town) },
            onRemoveAnimationEnd = remember(town) { RemoveRemovingTownAction(removingFromSearch, town) },
            isSearching = true
        )
    }
}
