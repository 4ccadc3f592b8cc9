/*
 * Draws the app's centered top bar: a left navigation button that shows either a back arrow or a
 * menu icon with a text label, a logo title only in menu mode, and a tappable weather reading on
 * the right with an optional loaded icon. A remembered connectivity flag is seeded from
 * NetworkUtils, updated by NetworkConnectivity callbacks, and folded into the weather icon's
 * memory-cache key. The bar reports its laid-out height through a callback. The TV variant reuses
 * the same bar with both weather fields set to null.
 */
package com.sollario.peltato.ui.composables.topbars

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.sollario.peltato.R
import com.sollario.peltato.ui.composables.components.TextMenu
import com.sollario.peltato.ui.composables.components.WeatherText
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.utilities.NetworkUtils

/**
 * navigationPressed is the only handler for the left button in both modes, so the caller decides
 * whether a tap means going back or opening the menu.
 */
@OptIn(ExperimentalMaterial3Api::class)
@SuppressLint("SuspiciousIndentation")
@Composable
fun PeltaToTopActionBar(
    weatherText: String? = "",
    weatherIcon: String? = "",
    scrollBehavior: TopAppBarScrollBehavior,
    isBackButtonShow : Boolean = false,
    navigationPressed: () -> Unit,
    onWeatherClicked: () -> Unit = {},
    onHeightChanged: (Int) -> Unit = {}
) {
    val edgePadding = dimensionResource(id = R.dimen.top_bar_edge_padding)
    val context = LocalContext.current
    // remember keeps the flag across recompositions, so NetworkUtils is queried only on first
    // composition; later writes from the callback below recompose the bar.
    val hasNetworkConnection = remember { mutableStateOf<Boolean>(NetworkUtils.isConnected(context)) }
    // Every status other than ConnectionState.Available sets the flag to false.
    NetworkConnectivity { networkStatus ->
        hasNetworkConnection.value = networkStatus is ConnectionState.Available
    }
    // Both this and the label below come from isBackButtonShow: true gives the arrow with "BACK",
    // false gives the menu icon with "MENU".
    val iconNetwork = if (isBackButtonShow) R.drawable.arrow else R.drawable.ic_menu

    // In back mode the title slot above is left empty, since the logo is drawn only when
    // isBackButtonShow is false.
    val textNetwork = if (isBackButtonShow) "BACK" else "MENU"

    // The colors passed at the end use the same containerColor for both the resting and scrolled
    // states, so scrollBehavior does not change the background.
    CenterAlignedTopAppBar(
        title = {

            if (!isBackButtonShow)
                Image(
                    painter = painterResource(id = R.drawable.peltato_logo),
                    contentDescription = ""
                )

        },
        modifier = Modifier.onGloballyPositioned {
            // The height is in pixels and is sent on every global layout pass, so the callback can
            // receive the same value more than once.
            onHeightChanged(it.size.height)
        },
        navigationIcon = { //Hamburger Nav Menu
            Row(
                Modifier
                    .clickableSingle(
                        onClick = {
                            navigationPressed.invoke()
                        }
                    )
                    .padding(start = edgePadding),
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
            ) {

            // The explicit tint replaces the navigationIconContentColor set in the colors below
            // for this icon, and the label gets the same toolbar text colour.
            Icon(
                painter = painterResource(iconNetwork),
                contentDescription = "Back",
                modifier = Modifier
                    .padding(end = dimensionResource(id = R.dimen.top_bar_nav_menu_padding))
                    .size(dimensionResource(id = R.dimen.top_bar_nav_icon_size))
                    .rotate(180f),
                tint = ExtendedTheme.colors.toolbarTextColour
            )

            TextMenu(
                text = textNetwork, color = ExtendedTheme.colors.toolbarTextColour
            )
            }
        },
        actions = { //Weather
            Row(
                modifier = Modifier
                    .padding(
                        top = dimensionResource(id = R.dimen.dp_8),
                        end = edgePadding,
                        bottom = dimensionResource(id = R.dimen.dp_8)
                    )
                    .clickableSingle(
                        onClick = {
                            onWeatherClicked.invoke()
                        }
                    ),
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
            ) {
                // A null weatherText is shown as an empty string, so the weather text element is
                // always composed.
                WeatherText(weatherText?:"", textColor = ExtendedTheme.colors.toolbarTextColour)
                // Both null and "" skip the icon entirely, which is how the TV variant ends up
                // with text only.
                if (!weatherIcon.isNullOrEmpty()) {
                    val path = Utils.getWeatherIconPath(weatherIcon)
                    // With a path p, the cache key is "p_true" when online and "p_false" when
                    // offline, so a change in the flag misses the earlier memory-cache entry.
                    AsyncImage(
                        model = ImageRequest.Builder(context)
                            .data(path)
                            // Key includes the connection state so the icon reloads when connectivity changes
                            .memoryCacheKey("${path}_${hasNetworkConnection.value}")
                            .build(),
                        contentDescription = "weather icon",
                        modifier = Modifier.padding(start = dimensionResource(id = R.dimen.dp_2))
                    )
                }
            }
        },
        colors = TopAppBarColors(
            containerColor = ExtendedTheme.colors.containerColor,
            scrolledContainerColor = ExtendedTheme.colors.containerColor,
            navigationIconContentColor = ExtendedTheme.colors.iconsColour,
            titleContentColor = ExtendedTheme.colors.titleColour,
            actionIconContentColor = ExtendedTheme.colors.iconsColour
        ),
        scrollBehavior = scrollBehavior
    )
}

/** The TV tab's top bar: the app bar with its menu button and no weather. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PeltatoTVTopActionBar(scrollBehavior: TopAppBarScrollBehavior, onHamburgerClick: () -> Unit) {
    // The defaults apply to the rest: isBackButtonShow is false so the menu icon, label and logo
    // show, and the weather click and height callbacks do nothing.
    PeltaToTopActionBar(weatherText = null, weatherIcon = null, scrollBehavior = scrollBehavior, navigationPressed = onHamburgerClick)
}
