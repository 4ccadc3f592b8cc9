/*
 * Renders a scrollable list of eat-in destinations decoded from a JSON string, under a top bar
 * whose back button goes through the activity's back-pressed dispatcher. Gson turns the JSON into
 * a list of EatInDestination. Each item becomes a row with its trimmed title and a tinted arrow,
 * followed by a thin divider. Tapping a row whose link is of type "url" with non-empty content
 * opens that address in the global web view.
 */
package com.sollario.peltato.ui.screen

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.EatInDestination
import com.sollario.peltato.navigation.navobject.navigateToGlobalWebView
import com.sollario.peltato.ui.composables.components.HeadLine4
import com.sollario.peltato.ui.composables.components.NavSpacer
import com.sollario.peltato.ui.composables.topbars.SettingsTopActionBar
import com.sollario.peltato.ui.theme.ExtendedTheme
import java.util.ArrayList

@Composable
fun EatInDestinationScreen(
    navController: NavHostController,
    json: String? = null,
    title: String = "Select Destination",
) {
    // Null when no dispatcher owner is provided, in which case the top bar's back action does
    // nothing.
    val backPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // A null json emits nothing at all, not even the top bar.
    json?.let { holder ->
        val type = object : TypeToken<ArrayList<EatInDestination>>() {}.type
        // Parsing is not remembered, so it runs again on every recomposition; malformed JSON makes
        // Gson throw here.
        val eatInDestinationItemList = Gson().fromJson<ArrayList<EatInDestination>>(holder, type)
        // A null parse result also leaves the screen blank.
        eatInDestinationItemList?.let { mList ->
            val scrollState = rememberScrollState();
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(ExtendedTheme.colors.backgroundColour)
                    .verticalScroll(scrollState)
            ) {
                // The logout action is hidden, and the last positional argument is an empty
                // lambda.
                SettingsTopActionBar(
                    title = title,
                    isLogoutVisible = false,
                    backPressed = { backPressedDispatcher?.onBackPressed() },
                    {}
                )

                // Rows follow the list's order, and an empty list shows only the top bar.
                mList.forEach {
                    val item = it
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(ExtendedTheme.colors.backgroundColour)
                            .padding(
                                horizontal = dimensionResource(id = R.dimen.side_padding_16_dp),
                                vertical = dimensionResource(id = R.dimen.side_padding_16_dp)
                            )
                            .clickable(
                                onClick = {
                                    // Only "url" links with non-empty content open the web view
                                    if (item.link?.type == "url") {
                                        // The emptiness check is on the raw string, so content
                                        // made only of spaces still navigates.
                                        item.link?.content?.takeIf { it.isNotEmpty() }?.let { url ->
                                            navController.navigateToGlobalWebView(url) {
                                                // The block passed to navigateToGlobalWebView pops
                                                // this same controller's back stack.
                                                navController.popBackStack()
                                            }
                                        }
                                    }
                                }
                            )
                            .padding(
                                start = dimensionResource(id = R.dimen.dp_10)
                            ),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically

                    ) {
                        // The check is made before trimming, so a title of only spaces still gets
                        // a headline whose text ends up empty. With no title, SpaceBetween places
                        // the lone arrow at the row's start.
                        item.title?.text?.takeIf { it.isNotEmpty() }
                            ?.let {
                                // As the only weighted child, a weight of 0.90 still gives the
                                // headline all the width the arrow leaves.
                                HeadLine4(
                                    text = it.trim(),
                                    font = item.title?.font,
                                    mode = item.title?.color,
                                    modifier = Modifier
                                        .weight(0.90f),
                                )
                            }

                        // The arrow is always drawn at 16 by 16, whether or not the row has a
                        // link.
                        Image(
                            painter = painterResource(id = R.drawable.arrow),
                            contentDescription = "Expand or Collapse",
                            modifier = Modifier
                                .size(
                                    width = dimensionResource(id = R.dimen.spacer_dp_16),
                                    height = dimensionResource(id = R.dimen.spacer_dp_16)
                                ),
                            colorFilter = ColorFilter.tint(colorResource(id = R.color.grey_peltato_btns_icons))

                        )


                    }
                    // A divider follows every row, including the last one.
                    NavSpacer(
                        height = dimensionResource(id = R.dimen.dp_2),
                        ExtendedTheme.colors.navDividerColour
                    )

                }

            }
        }
    }
}
