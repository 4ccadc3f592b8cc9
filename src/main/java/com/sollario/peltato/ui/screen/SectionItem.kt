/*
 * Draws one 44dp section row: tapping the row reports its section, and the row also shows a title
 * and an optional animated favorite icon. The icon finds a favorite whose section guid equals the
 * section id and chooses one of two drawables from that result. Tapping the icon builds and
 * reports a new favorite only when none was found.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.FavoriteItem
import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.ui.composables.components.HeadLine
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.workSansFamily
import com.sollario.peltato.utilities.clickableSingle

@Composable
fun SectionItem(
    visible: Boolean,
    sectionFront: Section,
    favItems: List<FavoriteItem>,
    favoriteButton: (FavoriteItem?) -> Unit,
    highlighted: Boolean = false,
    onItemClicked: (Section?) -> Unit
) {
    Row(
        modifier = Modifier
            .height(44.dp)
            .clickableSingle {
                onItemClicked(sectionFront)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        AnimatedVisibility(visible) {
            // The match is plain equality, so a section with a null id matches a favorite with a
            // null guid.
            var favItem = favItems.find { it.sectionGuid == sectionFront.id }
            val painter = if (favItem == null) painterResource(R.drawable.green_add) else painterResource(R.drawable.gray_add)
            Image(
                painter = painter,
                contentDescription = "Add / Remove Favorite",
                modifier = Modifier
                    .padding(end = 8.dp)
                    .clickable {
                        // When a favorite already exists, the tap does nothing. A new item takes
                        // the section title and id, with empty strings in place of nulls.
                        if (favItem == null) {
                            favItem = FavoriteItem(
                                sectionFront.title ?: "",
                                null,
                                sectionFront.id ?: ""
                            )
                            favItem?.let {
                                favoriteButton(it)
                            }
                        }
                    }
            )
        }
        // Highlighted rows draw the title in the blue theme colour and other rows in the headline
        // colour. A null title shows as empty text.
        HeadLine(
            text = sectionFront.title ?: "",
            color = if (highlighted) ExtendedTheme.colors.peltaToBlue else ExtendedTheme.colors.headlineColour,
            fontSize = 20.sp,
            fontFamily = workSansFamily
        )
    }
}
