/*
 * Wraps a favourite-item callback in a function object that passes each item straight to it.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.FavoriteItem

class FavouriteItemForwarder(
    private val onClick: (FavoriteItem) -> Unit
) : (FavoriteItem) -> Unit {
    override fun invoke(item: FavoriteItem) {
        onClick(item)
    }
}
