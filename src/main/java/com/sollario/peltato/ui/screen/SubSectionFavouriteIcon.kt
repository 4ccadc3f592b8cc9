/*
 * Composable favourite icon for one subsection row. It checks whether favItems already holds an
 * entry for this section and subsection title pair, picks the drawable from that, and hands a
 * SubSectionFavouriteAction the same Ref holder so a click can fill it in.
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
import com.sollario.peltato.datalayer.model.nav.Section
import kotlin.jvm.internal.Ref

class SubSectionFavouriteIcon(
    private val favItems: List<FavoriteItem>,
    private val sectionTitle: String,
    private val subSectionTitle: String,
    private val subSection: Section?,
    private val onFavouriteClick: (FavoriteItem) -> Unit
) {
    @Composable
    fun invoke(scope: AnimatedVisibilityScope) {
        // A fresh holder is made on every composition, so its content reflects favItems as of this
        // composition rather than any earlier click.
        val favoriteItem = Ref.ObjectRef<FavoriteItem?>()
        // Both titles must match; if favItems holds duplicates the first match wins.
        favoriteItem.element = favItems.find { it.sectionName == sectionTitle && it.subSectionName == subSectionTitle }
        // green_add is drawn when no match was found, gray_add when the subsection is already a
        // favourite.
        Image(
            painter = painterResource(if (favoriteItem.element == null) R.drawable.green_add else R.drawable.gray_add),
            contentDescription = "Add or Remove",
            modifier = Modifier
                .padding(end = dimensionResource(R.dimen.dp_8))
                .clickable(onClick = SubSectionFavouriteAction(
                            favoriteItem,
                            sectionTitle,
                            subSectionTitle,
                            subSection,
                            onFavouriteClick
                        )
                )
        )
    }
}
