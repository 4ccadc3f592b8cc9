/*
 * Shows a scrollable list of tabs taken from the shared section view model's temporary "more"
 * data, with each row showing a title and an arrow icon. Tapping a web-type tab records it as
 * recently visited, pops this screen and opens the tab's URL in the global web view. Any other tab
 * is handed back to the caller through onDone. The temporary data is cleared when the screen
 * leaves composition.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.navigation.LocalSectionFrontViewModel
import com.sollario.peltato.navigation.navobject.navigateToGlobalWebView
import com.sollario.peltato.ui.composables.components.HeadLine4
import com.sollario.peltato.ui.composables.components.NavSpacer
import com.sollario.peltato.ui.composables.topbars.SettingsTopActionBar
import com.sollario.peltato.ui.theme.ExtendedTheme

@Composable
fun MoreThingsScreen(navController: NavController, onDone: (Pair<String, String>) -> Unit) {
    // The view model comes from a composition local, so this screen reads the same instance its
    // caller filled; if tempMoreInData was not set before arriving here, only the top bar appears.
    val viewModel = LocalSectionFrontViewModel.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ExtendedTheme.colors.backgroundColour)
            .padding(bottom = dimensionResource(R.dimen.dp_48))
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With an empty title and logout hidden, the bar only acts as a back button that pops this
        // screen.
        SettingsTopActionBar(
            title = "",
            isLogoutVisible = false,
            backPressed = {
                navController.popBackStack()
            },
            onLogoutClicked = {

            })
        // If the data or its tabs list is null, no rows are drawn.
        viewModel.tempMoreInData?.tabs?.forEach { tab ->
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(ExtendedTheme.colors.backgroundColour)
                    .padding(
                        horizontal = dimensionResource(R.dimen.dp_12),
                        vertical = dimensionResource(R.dimen.side_padding_16_dp)
                    )
                    .clickable {
                        // Only these three type strings count as web links; every other type,
                        // including unknown ones, goes to onDone.
                        when (tab.type) {
                            "url", "videoWeblink", "weblink" -> {
                                // The recent-visit entry is added only when a current section
                                // exists; swipe is true only for the exact string "yes", so "Yes"
                                // or "true" give false.
                                viewModel.getCurrentSection()?.let {
                                    viewModel.addToRecentlyVisited(
                                        it,
                                        Section(
                                            tab.feedUrl,
                                            tab.id,
                                            title = tab.title,
                                            type = tab.type,
                                            swipe = tab.swipe == "yes"
                                        )
                                    )
                                }
                                // This screen is popped first, so the web view replaces it instead
                                // of stacking on top; the cast requires the controller to really
                                // be a NavHostController.
                                navController.popBackStack()
                                (navController as NavHostController).navigateToGlobalWebView(tab.feedUrl)
                            }
                            else -> {
                                // Non-web tabs neither pop nor navigate here; the caller receives
                                // the tab id first and its feed URL second and decides what to do.
                                onDone.invoke(Pair(tab.id, tab.feedUrl))
                            }
                        }
                    }
                    .padding(start = dimensionResource(R.dimen.dp_10))
            ) {
                // The title uses the selected-indicator colour when the view model reports this
                // tab as the current section.
                HeadLine4(
                    text = tab.title,
                    color = if (viewModel.isCurrentSelectedSection(tab))
                        ExtendedTheme.colors.socialMediaScrollerSelectedIndicator
                    else
                        ExtendedTheme.colors.headline4Colour
                )
                // A fixed colour resource tints the arrow, so it does not follow the theme's
                // extended colours.
                Image(
                    painter = painterResource(R.drawable.arrow),
                    contentDescription = "Expand or Collapse",
                    modifier = Modifier
                        .size(
                            dimensionResource(R.dimen.spacer_dp_16),
                            dimensionResource(R.dimen.spacer_dp_16)
                        ),
                    colorFilter = ColorFilter.tint(color = colorResource(id = R.color.grey_peltato_btns_icons))
                )
            }
            // A thin divider is drawn after every row, including the last one.
            NavSpacer(
                dimensionResource(R.dimen.dp_2),
                color = ExtendedTheme.colors.navDividerColour
            )
        }
    }
    // Keyed on Unit, so it is set up once per entry into composition; onDispose clears the more-in
    // data so a later visit does not show old tabs.
    DisposableEffect(Unit) {
        onDispose {
            viewModel.setMoreInData(null)
        }
    }
}
