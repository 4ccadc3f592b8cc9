/*
 * Click action that creates a favourite for a subsection and reports it, writing the new item into
 * a shared Ref holder so the icon that built this action sees the same value.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.FavoriteItem
import com.sollario.peltato.datalayer.model.nav.Section
import kotlin.jvm.internal.Ref

class SubSectionFavouriteAction(
    private val favoriteItem: Ref.ObjectRef<FavoriteItem?>,
    private val sectionTitle: String,
    private val subSectionTitle: String,
    private val subSection: Section?,
    private val onClick: (FavoriteItem) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Acts only when no favourite is recorded yet; with an item already in the holder the
        // click does nothing.
        if (favoriteItem.element == null) {
            val favoriteItemId = subSection?.id ?: ""
            favoriteItem.element = FavoriteItem(sectionTitle, subSectionTitle, favoriteItemId)
            favoriteItem.element?.let { onClick(it) }
        }
    }
}
