/*
 * Binds one favourite item so a no-argument click handler can pass it to favouriteButtonPressed.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.FavoriteItem

class ExpandableLazyColumnFavouriteRemove(private val favouriteButtonPressed: (FavoriteItem) -> Unit, private val item: FavoriteItem) : Function0<Unit> {
    override fun invoke() {
        favouriteButtonPressed(item)
    }
}
