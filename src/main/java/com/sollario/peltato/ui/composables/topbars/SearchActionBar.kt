/*
 * Shows the top app bar used while searching: a centred search field fills the title slot, and a
 * tappable arrow with a text label sits in the navigation slot. The bar keeps no query state of
 * its own. The current and last performed queries come in as parameters, and edits and searches go
 * out through callbacks. The delay and minimum-length settings are handed to SearchTextField
 * unchanged. Taking back through the navigation control first calls backPressed and then sends
 * null through onSearchQueryChange, so the caller sees the back action before the query is
 * cleared.
 */
package com.sollario.peltato.ui.composables.topbars

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.sollario.peltato.R
import com.sollario.peltato.ui.composables.SearchTextField
import com.sollario.peltato.ui.composables.components.TextMenu
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.clickableSingle

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchTopActionBar(
    searchQuery:String? = null,
    lastPerformedSearchQuery: String? = null,
    placeholderText: String = "Search",
    searchDelay: Long = 2000L,
    minSearchLength: Int = 3,
    onSearchQueryChange: (String?) -> Unit,
    onPerformSearch: (String) -> Unit,
    backPressed: () -> Unit,
) {
    // Wraps the caller's back callback so that every back taken through this control also empties
    // the query, which it does by sending null rather than an empty string.
    val backPressedInternal: () -> Unit ={
        backPressed()
        onSearchQueryChange(null)
    }
    BackHandler(enabled = false, backPressedInternal)

    // Both paddings are read from dimension resources and applied to the Box around the search
    // field, keeping it clear of the bar's edges.
    val horizontalPadding = dimensionResource(R.dimen.top_bar_edge_padding)
    val verticalPadding: Dp = dimensionResource(R.dimen.dp_8)

    // The container and scrolled container colours are set to the same value, so the bar keeps one
    // colour when content scrolls beneath it.
    CenterAlignedTopAppBar(
        title = {
            Box(modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = horizontalPadding, vertical = verticalPadding),
                contentAlignment = Alignment.Center
            ) {
                // The text and both callbacks pass straight through, so the caller must feed each
                // onSearchQueryChange value back in as searchQuery for the field to update.
                SearchTextField(
                    modifier = Modifier.fillMaxSize(),
                    searchQuery = searchQuery,
                    lastSearchQuery = lastPerformedSearchQuery,
                    placeholderText = placeholderText,
                    searchDelay = searchDelay,
                    minQueryLength = minSearchLength,
                    onSearchQueryChange = onSearchQueryChange,
                    onPerformSearch = onPerformSearch
                )
            }
        },
        navigationIcon = {
            // Back Action Menu
            Row(
                modifier = Modifier
                    .padding(start = dimensionResource(R.dimen.top_bar_edge_padding))
                    .clickableSingle(role = Role.Button, onClick = backPressedInternal),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The modifiers apply in order: the icon moves 10dp left, takes a fixed size, pads
                // inward within that size so the drawn arrow is smaller, and is then turned half a
                // turn.
                Icon(
                    painter = painterResource(R.drawable.arrow),
                    "Back",
                    modifier = Modifier
                        .offset(x = (-10).dp, y = 0.dp)

                        .size(dimensionResource(R.dimen.top_bar_nav_icon_size))
                        .padding(dimensionResource(R.dimen.top_bar_nav_back_padding))
                        .rotate(180f),
                    tint = ExtendedTheme.colors.simpleTextColour
                )

                // The label sits inside the clickable Row, so tapping it also triggers back. It
                // moves 15dp left, 5dp further than the icon, which narrows the gap between them.
                TextMenu(
                    text = "BACK",
                    color = ExtendedTheme.colors.simpleTextColour,
                    modifier = Modifier.offset(x = (-15).dp, y = 0.dp)
                )
            }
        },
        actions = {},
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = ExtendedTheme.colors.searchTopActionBarColor,
            scrolledContainerColor = ExtendedTheme.colors.searchTopActionBarColor,
            navigationIconContentColor = ExtendedTheme.colors.simpleTextColour,
            titleContentColor = ExtendedTheme.colors.simpleTextColour,
            actionIconContentColor = ExtendedTheme.colors.simpleTextColour
        ),
    )
}
