/*
 * Composable favourite toggle icon for a town under the fixed "My Towns" section. It looks for a
 * matching entry in favItems and picks the drawable from that. On click it flips a local Ref
 * holder between a new FavoriteItem and null, and reports one item to the callback either way.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.FavoriteItem
import com.sollario.peltato.datalayer.model.Town
import kotlin.jvm.internal.Ref

class TownFavouriteIcon(
    private val favItems: List<FavoriteItem>,
    private val townName: String,
    private val town: Town?,
    private val favouriteButtonPressed: (FavoriteItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // The holder is rebuilt on each composition, so it restarts from favItems and a click's
        // change lasts only until then.
        val favItem = Ref.ObjectRef<FavoriteItem?>()
        favItem.element = favItems.find { it.sectionName == "My Towns" && it.subSectionName == townName }

        Image(
            painter = painterResource(if (favItem.element == null) R.drawable.green_add else R.drawable.gray_add),
            contentDescription = "Add or Remove",
            modifier = Modifier
                .padding(end = dimensionResource(R.dimen.dp_8))
                .clickable {
                    // current keeps the pre-click item so a removal can still report it after the
                    // holder is cleared.
                    val current = favItem.element
                    val nextFavorited = current == null
                    favItem.element = if (nextFavorited) {
                        // The entry's id is the town's link, as in TownFavouriteClick.
                        FavoriteItem("My Towns", townName, town?.link ?: "")
                    } else null
                    (favItem.element ?: current)?.let { favouriteButtonPressed(it) }
                }
        )
    }
}
