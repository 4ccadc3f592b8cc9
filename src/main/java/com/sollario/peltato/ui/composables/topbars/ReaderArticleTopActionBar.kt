/*
 * Builds the reader screen's top app bar: a Material 3 center-aligned bar wrapped in a Box whose
 * height animates between a portrait and a landscape value, each raised by the status bar inset.
 * The navigation slot shows an icon and a matching label, both picked from the back and tablet
 * flags. Tapping that slot calls navigationPressed through clickableSingle. The actions slot holds
 * text-size and share icons that call their own callbacks, and the caller's scrollBehavior is
 * passed straight to the bar.
 */
package com.sollario.peltato.ui.composables.topbars

import android.content.res.Configuration
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.sollario.peltato.R
import com.sollario.peltato.ui.composables.components.TextMenu
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.clickableSingle

/**
 * Both flags default to false, so a caller that sets neither gets the menu icon and the "MENU"
 * label.
 */
@Composable
fun ReaderArticleTopActionBar(
    scrollBehavior: TopAppBarScrollBehavior,
    isBackButtonShow: Boolean = false,
    navigationPressed:() -> Unit ,
    onTextSizePressed:() -> Unit ,
    onSharePressed:() -> Unit,
    isTablet:Boolean=false
    ) {
    val defaultMenuPadding = dimensionResource(R.dimen.top_bar_edge_padding)

    val configuration = LocalConfiguration.current
    val orientation = configuration.orientation
    // Any orientation other than landscape, including an undefined one, falls back to the portrait
    // height.
    val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE

    // Status bar height is added on top of the bar height
    val density = LocalDensity.current
    // getTop returns pixels, so it is converted with the current density to get dp that can be
    // added to the dp bar heights.
    val statusBarHeight = with(density) {
        WindowInsets.statusBars.getTop(density).toDp()
    }

    // With a 24dp status bar the target is 64 + 24 = 88dp in portrait and 56 + 24 = 80dp in
    // landscape, and rotating the device animates between them over 200ms.
    val topAppBarStockHeight = 64.dp
    val landscapeHeight = 56.dp

    // Animate the height change
    val animatedHeight by animateDpAsState(
        targetValue = if (isLandscape) landscapeHeight+statusBarHeight else topAppBarStockHeight+statusBarHeight,
        animationSpec = tween(durationMillis = 200),
        label = "TopBarHeight"
    )

    // The container and scrolled container colors are the same, so scrolling under the bar does
    // not change its background.
    val colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
        containerColor = ExtendedTheme.colors.containerColor,
        scrolledContainerColor = ExtendedTheme.colors.containerColor,
        navigationIconContentColor = ExtendedTheme.colors.iconsColour,
        titleContentColor = ExtendedTheme.colors.titleColour,
        actionIconContentColor = ExtendedTheme.colors.iconsColour
    )
    // The Box takes the animated height and centers the bar inside it.
    Box(
        modifier = Modifier
            .height(animatedHeight),
        contentAlignment = Alignment.Center
    ) {

        // The title slot is empty, so the bar shows only the navigation row and the two actions.
        CenterAlignedTopAppBar(
            title = {
            },
            navigationIcon = {
                val iconResId = when {
                    // The back flag is checked first, so it wins when both flags are true; the
                    // close icon appears only on tablets without back.
                    isBackButtonShow -> R.drawable.arrow
                    isTablet -> R.drawable.close
                    else -> R.drawable.ic_menu
                }
                val contentDesc = when {
                    // The same string is used as the icon's content description and as the visible
                    // TextMenu text, so one change updates both.
                    isBackButtonShow -> "BACK"
                    isTablet -> "CLOSE"
                    else -> "MENU"
                }
                Row(modifier = Modifier
                    .padding(start =defaultMenuPadding)
                    .clickableSingle{
                        // The whole Row, icon and label together, is the tap target.
                        navigationPressed.invoke()
                    },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start) {
                    // Every icon choice is rotated 180 degrees, and on phones the icon and label
                    // are shifted left by 10dp and 15dp, while tablets get no shift.
                    Icon(
                        painter = painterResource(id = iconResId),
                        contentDescription = contentDesc,
                        modifier = Modifier
                            .offset(x = if(isTablet) 0.dp else (-10).dp, y = 0.dp)
                            .size(dimensionResource(R.dimen.top_bar_nav_icon_size))
                            .padding(dimensionResource(R.dimen.top_bar_nav_back_padding))
                            .rotate( 180f),
                        tint = ExtendedTheme.colors.toolbarTextColour
                    )

                    TextMenu(contentDesc,
                        color  = ExtendedTheme.colors.toolbarTextColour,
                        modifier = Modifier.offset(x = if(isTablet) 0.dp else (-15).dp, y = 0.dp)
                       )

                }
            },
            actions = {

                  Icon(
                      painter = painterResource(id = R.drawable.ic_text_sizer),
                      contentDescription = "Text Size",
                      modifier = Modifier
                          .padding(end = 20.dp)
                          .size(26.dp).clickable {
                              // Unlike the navigation row, the two action icons use plain
                              // clickable.
                              onTextSizePressed.invoke()
                          },
                      tint = ExtendedTheme.colors.toolbarTextColour

                  )
                    Icon(
                        painter = painterResource(id = R.drawable.share_icon),
                        contentDescription = "Share",
                        modifier = Modifier
                            .padding(start = 14.dp, end = 4.dp)
                            .size(dimensionResource(R.dimen.action_icon_width), dimensionResource(R.dimen.action_icon_height))
                            .clickable { onSharePressed.invoke() },
                        tint = ExtendedTheme.colors.toolbarTextColour

                    )


            },
            colors = colors,
            scrollBehavior = scrollBehavior,


            )

    }





}
