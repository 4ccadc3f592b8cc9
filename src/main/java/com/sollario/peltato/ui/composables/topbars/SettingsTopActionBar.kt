/*
 * Builds the app's top app bars on Material 3's CenterAlignedTopAppBar. SettingsTopActionBar is
 * the shared layout: a centred headline, a back row on the left and a text action on the right,
 * all tinted with the theme's toolbar text colour. LoginActionBar reuses it with an empty title
 * and the logout text hidden. The gallery bar is built on its own with icon-only buttons. No state
 * is kept here; callers pass text, click callbacks and optional colours.
 */
package com.sollario.peltato.ui.composables.topbars

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.sollario.peltato.R
import com.sollario.peltato.ui.composables.components.HeadLine
import com.sollario.peltato.ui.composables.components.TextMenu
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.clickableSingle

/**
 * The five colour parameters go straight into centerAlignedTopAppBarColors. Callers that omit them
 * pass Color.Unspecified.
 */
@Composable
fun SettingsTopActionBar(title: String,isLogoutVisible: Boolean = false,backPressed: () -> Unit,onLogoutClicked: () -> Unit = {},        containerColor: Color = Color.Unspecified,
                         scrolledContainerColor: Color = Color.Unspecified,
                         navigationIconContentColor: Color = Color.Unspecified,
                         titleContentColor: Color = Color.Unspecified,
                         actionIconContentColor: Color = Color.Unspecified,) {

    // The same edge padding goes on the start of the back row and the end of the action row, so
    // both sides sit the same distance from the screen edges.
    val EDGEPADDING = dimensionResource(R.dimen.top_bar_edge_padding)

    // The Box is sized to the headline's minimum intrinsic height and centres the headline inside
    // it.
    CenterAlignedTopAppBar(title = {

        Box(modifier = Modifier.height(IntrinsicSize.Min), contentAlignment = Alignment.Center) {

            // The second argument is the text colour, the same toolbar colour used by the back and
            // logout text.
            HeadLine(
                title,ExtendedTheme.colors.toolbarTextColour,
                textAlign = TextAlign.Center,
            )
        }
    }, navigationIcon = {
        Row(Modifier
            .padding(start = EDGEPADDING)
            .clickableSingle(onClick = { backPressed.invoke() }),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start

        ) {
            // Modifier order matters: padding is applied inside the fixed size, so the arrow is
            // drawn smaller than its box. The half-turn rotation flips the arrow drawable to point
            // the other way.
            Icon(
                painter = painterResource(R.drawable.arrow), contentDescription ="Back",
                modifier = Modifier
                    .offset(x = (-10).dp)
                    .size(dimensionResource(R.dimen.top_bar_nav_icon_size))
                    .padding(dimensionResource(R.dimen.top_bar_nav_back_padding))
                    .rotate(180f), tint = ExtendedTheme.colors.toolbarTextColour)

            // The -15dp offset is 5dp more than the icon's -10dp, which pulls "BACK" closer to the
            // arrow. Offsets move only the drawing and do not change the row's measured width.
            TextMenu("BACK", ExtendedTheme.colors.toolbarTextColour, modifier = Modifier
                .offset(x = (-15).dp))
        }



    }, colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = containerColor,
            scrolledContainerColor = scrolledContainerColor,
            navigationIconContentColor = navigationIconContentColor,
            titleContentColor = titleContentColor,
            actionIconContentColor = actionIconContentColor,
        ),
        actions = {
            // Blank text keeps the action slot's width when logout is hidden
            val text = if (isLogoutVisible) "LOGOUT" else "         "
            Row(Modifier
                .padding(end = EDGEPADDING)
                .clickable(onClick = { onLogoutClicked.invoke() }),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            )
            {



                // With isLogoutVisible false, the row still shows text and keeps its click
                // handler. The default onLogoutClicked is an empty lambda.
                TextMenu(text, ExtendedTheme.colors.toolbarTextColour)
            }

        })
}

/** The login, paywall and subscription screens' top bar: a back button. */
@Composable
fun LoginActionBar(onClickBack: () -> Unit) {
    // Only title and backPressed are given, so logout stays hidden and every colour is
    // Color.Unspecified.
    SettingsTopActionBar(title = "", backPressed = onClickBack)
}

/** The image gallery's top bar: back, the page counter ("2/7"), share. */
@Composable
fun ImageGalleryTopActionBar(pageText: String, backButtonPressed: () -> Unit, shareButtonPressed: () -> Unit) {
    // Only the container colour is overridden. Both icons use the theme's icons colour rather than
    // the toolbar text colour. The share icon reads the same edge padding dimension as the
    // settings bar.
    CenterAlignedTopAppBar(
        title = { TextMenu(text = pageText) },
        navigationIcon = {
            Icon(painterResource(R.drawable.arrow), contentDescription = "Back", tint = ExtendedTheme.colors.iconsColour,
                modifier = Modifier.rotate(180f).clickableSingle { backButtonPressed() })
        },
        actions = {
            Icon(painterResource(R.drawable.share_icon), contentDescription = "Share", tint = ExtendedTheme.colors.iconsColour,
                modifier = Modifier.padding(end = dimensionResource(R.dimen.top_bar_edge_padding)).clickableSingle { shareButtonPressed() })
        },
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = ExtendedTheme.colors.imageGalleryBackground)
    )
}
