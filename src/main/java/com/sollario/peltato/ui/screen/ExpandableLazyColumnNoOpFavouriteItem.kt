/*
 * Shared favourite handler that ignores the item it receives.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.FavoriteItem

object ExpandableLazyColumnNoOpFavouriteItem : Function1<FavoriteItem, Unit> {
    override fun invoke(it: FavoriteItem) = Unit
}
