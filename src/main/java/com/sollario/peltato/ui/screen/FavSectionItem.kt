/*
 * Renders one favorite entry as a row that starts with a removal icon and then shows the entry's
 * heading. The icon animates in and out as isVisible changes, so the caller can switch the list
 * into and out of an editing state without rebuilding rows.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.FavoriteItem
import com.sollario.peltato.ui.composables.components.HeadLine4
import com.sollario.peltato.ui.workSansFamily

@Composable
fun FavSectionItem(
    isFav: Boolean = false,
    isVisible:Boolean,
    favoriteItem: FavoriteItem,
    favoriteButton: (FavoriteItem) -> Unit,
) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        AnimatedVisibility(visible = isVisible) {
            Image(
                painter = painterResource(
                    R.drawable.red_remove
                ), contentDescription = "Add or Remove", modifier = Modifier.padding(end = 8.dp)
            )
        }
        // The subsection name wins whenever it is non-null; an entry with a null subSectionName
        // shows its sectionName instead.
        HeadLine4(
            text = favoriteItem.subSectionName ?: favoriteItem.sectionName,
            fontFamily = workSansFamily
        )

    }
}
