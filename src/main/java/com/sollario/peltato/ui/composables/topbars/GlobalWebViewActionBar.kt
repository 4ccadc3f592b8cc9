package com.sollario.peltato.ui.composables.topbars

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.sollario.peltato.R
import com.sollario.peltato.ui.composables.components.HeadLine
import com.sollario.peltato.ui.composables.components.TextMenu
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.clickableSingle

/**
 * A composable function that renders a [CenterAlignedTopAppBar] with a custom navigation
 * for use in a web view context. It includes a "Done" button that calls [backPressed] and a "Refresh"
 * icon that calls [onRefreshClicked].
 *
 * @param title The title of the top app bar.
 * @param scrollBehavior The scroll behavior for the top app bar, which can be used
 *   to create collapsing or enter-always effects.
 * @param backPressed A lambda function to be executed when the "Done" (or back) button is clicked.
 * @param onRefreshClicked A lambda function to be executed when the "Refresh" icon is clicked.
 *
 * The top app bar utilizes theme colors from [ExtendedTheme.colors] for its appearance, including:
 *  - `containerColor`: Background color of the app bar.
 *  - `scrolledContainerColor`: Background color when the app bar is scrolled.
 *  - `navigationIconContentColor`: Default content color of the navigation slot.
 *  - `titleContentColor`: Default content color of the title slot.
 *  - `actionIconContentColor`: Color of any action icons (though none are present in this specific custom nav).
 *
 * Padding and icon sizes are controlled by dimensions defined in `dimens.xml`
 * (e.g., `top_bar_edge_padding`, `top_bar_nav_icon_size`, `top_bar_nav_back_padding`).
 */
@Composable
fun GlobalWebViewActionBar(title: String,
                           scrollBehavior: TopAppBarScrollBehavior,
                           backPressed: () -> Unit,
                           onRefreshClicked: () -> Unit) {
    // Resolved once from dimens and applied as the Row's start inset from the bar edge.
    val startPadding = dimensionResource(R.dimen.top_bar_edge_padding);
    // The scrolled colour equals the resting colour, so the background stays the same while
    // content scrolls under the bar. The icons' explicit tint overrides
    // navigationIconContentColor.
    CenterAlignedTopAppBar(
        title = {
            HeadLine(
                text = title,
                color = ExtendedTheme.colors.toolbarTextColour
            );
        },
        navigationIcon = {
            Row(
                modifier = Modifier
                    .padding(start = startPadding)
                    .clickableSingle(onClick = backPressed),
                verticalAlignment = Alignment.CenterVertically){
                // Modifier order matters here. Offset moves the drawn icon 10dp left without
                // changing its measured slot, padding after size shrinks the glyph inside that
                // size, and rotate turns the arrow drawable 180 degrees.
                Icon(
                    painter = painterResource(id = R.drawable.arrow),
                    contentDescription = "Back",
                    modifier = Modifier
                        .offset(
                            x = (-10).dp
                        )
                        .size(dimensionResource(R.dimen.top_bar_nav_icon_size))
                        .padding(dimensionResource(R.dimen.top_bar_nav_back_padding))
                        .rotate(180f),
                    tint = ExtendedTheme.colors.toolbarTextColour
                )

                // The -15dp offset pulls the label toward the already shifted arrow. Offset leaves
                // layout width unchanged, so the Row still reserves the unshifted space.
                TextMenu(
                    text = "DONE",
                    color = ExtendedTheme.colors.toolbarTextColour,
                    modifier = Modifier
                        .offset(
                            x = (-15).dp
                        )
                        .padding(end = dimensionResource(R.dimen.top_bar_nav_back_padding)))

                // Refresh sits inside the Row that calls backPressed, but its own clickable
                // handles the tap, so only onRefreshClicked runs. It uses plain clickable, not
                // clickableSingle.
                Icon(
                    painter = painterResource(id = R.drawable.ic_refresh_webview),
                    contentDescription = "Refresh",
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.top_bar_nav_icon_size))
                        .padding(dimensionResource(R.dimen.top_bar_nav_back_padding))
                        .clickable{
                            onRefreshClicked()
                        },
                    tint = ExtendedTheme.colors.toolbarTextColour,
                )
            }

        },
        actions = {

        },
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                containerColor = ExtendedTheme.colors.containerColor,
                scrolledContainerColor = ExtendedTheme.colors.containerColor,
                navigationIconContentColor = ExtendedTheme.colors.iconsColour,
                titleContentColor = ExtendedTheme.colors.titleColour,
                actionIconContentColor = ExtendedTheme.colors.iconsColour
            ),
        scrollBehavior = scrollBehavior);
}
