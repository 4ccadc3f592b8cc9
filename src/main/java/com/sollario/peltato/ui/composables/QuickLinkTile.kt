/*
 * Draws one quick-link tile: a fixed-size rounded card with the theme's item background, an SVG
 * icon centred above the link's title. Tapping the card hands the link's action and title to the
 * caller's pressed callback. The icon comes from getImageToDraw and is drawn by SVGComposeImage,
 * and all colours come from ExtendedTheme.
 */
package com.sollario.peltato.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.nav.TabBar
import com.sollario.peltato.ui.composables.components.Components3Text
import com.sollario.peltato.ui.screen.getImageToDraw
import com.sollario.peltato.ui.theme.ExtendedTheme

@Composable
fun QuickLinkTile(quickLink: TabBar, pressed: (Action, String) -> Unit, width: Dp = dimensionResource(
        id = R.dimen.dp_92
    )
) {
    Column(
        modifier = Modifier
            .padding(2.dp)
            .size(width, dimensionResource(id = R.dimen.dp_66))
            .background(
                color = ExtendedTheme.colors.itemBackgroundColour,
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.rounded_corner_dp_10))
            )
            .clickable{
                // A link whose action is null ignores taps; otherwise the callback gets the action
                // and the title, with a null title passed as an empty string.
                quickLink.action?.also {
                    pressed.invoke(it,quickLink.title ?: "")
                }
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally){

        // SVGComposeImage takes pixel sizes and turns them back into dp, so 16dp is converted to
        // pixels here; at density 2.0 this is 32f, passed on as 32.
        val imageSize = with(LocalDensity.current) { 16.dp.toPx() }

        // The 32dp box keeps the smaller icon centred in a fixed slot, so every tile lines up its
        // title at the same height.
        Box(modifier = Modifier.size(dimensionResource(id = R.dimen.dp_32)), contentAlignment = Alignment.Center){
            SVGComposeImage(
                getImageToDraw(quickLink),
                imageSize.toInt(),
                imageSize.toInt(),
                color = ExtendedTheme.colors.iconsColour
            )
        }

        Components3Text(
            quickLink.title ?: "",
            color = ExtendedTheme.colors.componentsColour,
            modifier = Modifier.padding(top = dimensionResource(id = R.dimen.dp_2)))
    }
}
