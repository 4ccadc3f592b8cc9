/*
 * Draws a centered top app bar with a theme-coloured headline title and, in the navigation slot, a
 * clickable row holding a back icon and a text label that calls backPressed when tapped. When
 * backText is left as "BACK", the icon is turned 180 degrees and the icon and label are shifted
 * left. Any other label leaves them unturned and unshifted. The actions slot stays empty, and
 * colours fall back to the Material 3 center-aligned defaults when none are passed.
 */
package com.sollario.peltato.ui.composables.topbars

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.sollario.peltato.R
import com.sollario.peltato.ui.composables.components.HeadLine
import com.sollario.peltato.ui.composables.components.TextMenu
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.clickableSingle

@Composable
fun SimpleActionbar(
    title: String,
    backText: String = "BACK",
    backIcon: Painter = painterResource(R.drawable.arrow),
    colors: TopAppBarColors? = null,
    backPressed: () -> Unit
) {
    // Applied as start padding to the whole row, so the icon and label are inset together before
    // their own offsets.
    val backPadding = dimensionResource(id = R.dimen.top_bar_edge_padding)
    // The default "BACK" label gets the arrow flipped and both pulled towards the edge
    val isBack = backText == "BACK"
    val iconOffset = if (isBack) (-10).dp else 0.dp
    val iconRotation = if (isBack) 180f else 0f
    // With "BACK" the label moves 15dp left but the icon only 10dp, so the gap between them
    // shrinks by 5dp. Otherwise all three values are zero.
    val textOffset = if (isBack) (-15).dp else 0.dp

    CenterAlignedTopAppBar(
        title = {
            HeadLine(
                text = title,
                color = ExtendedTheme.colors.toolbarTextColour,
                textAlign = TextAlign.Center,
            )
        },
        navigationIcon = {
            Row(
                modifier = Modifier
                    .padding(start = backPadding)
                    .clickableSingle { backPressed() },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The padding sits inside the fixed size, so it shrinks the drawn icon within its
                // box. The rotation comes last and turns only that drawn content.
                Icon(
                    painter = backIcon,
                    contentDescription = backText,
                    modifier = Modifier
                        .offset(x = iconOffset)
                        .size(dimensionResource(id = R.dimen.top_bar_nav_icon_size))
                        .padding(dimensionResource(id = R.dimen.top_bar_nav_back_padding))
                        .rotate(iconRotation),
                    tint = ExtendedTheme.colors.toolbarTextColour
                )
                // Offset moves only where the label is drawn, so the row still measures it at its
                // unshifted position.
                TextMenu(
                    text = backText,
                    color = ExtendedTheme.colors.toolbarTextColour,
                    modifier = Modifier
                        .offset(x = textOffset)
                )
            }
        },
        actions = {},
        colors = colors ?: TopAppBarDefaults.centerAlignedTopAppBarColors()
    )
}
