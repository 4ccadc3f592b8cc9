/*
 * Click handler that adds a town to favourites at most once. The shared reference cell keeps the
 * created item, so later calls do nothing while it holds a value.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.FavoriteItem
import com.sollario.peltato.datalayer.model.Town
import kotlin.jvm.internal.Ref

internal class TownFavouriteClick(private val favoriteItem: Ref.ObjectRef<FavoriteItem?>, private val townName: String, private val town: Town, private val favouriteButtonPressed: (link: FavoriteItem) -> Unit):() -> Unit {
    override fun invoke() {
        if (favoriteItem.element == null) {
            // A town with no link is stored with an empty link string.
            favoriteItem.element = FavoriteItem("My Towns", townName, town.link ?: "")
            val favoriteItem = favoriteItem.element
            if (favoriteItem != null) {
                favouriteButtonPressed(favoriteItem)
            }
        }
    }
}
