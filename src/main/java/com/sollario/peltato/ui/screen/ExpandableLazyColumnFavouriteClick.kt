/*
 * Handles a tap on a favourite row: outside edit mode it opens the item's section and subsection,
 * otherwise it passes the item to favouriteButtonPressed.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.FavoriteItem

class ExpandableLazyColumnFavouriteClick(private val isEdit: Boolean, private val onItemClicked: (String, String?) -> Unit, private val item: FavoriteItem, private val favouriteButtonPressed: (FavoriteItem) -> Unit) : Function0<Unit> {
    override fun invoke() {
        if (!isEdit) onItemClicked(item.sectionName, item.subSectionName) else favouriteButtonPressed(item)
    }
}
