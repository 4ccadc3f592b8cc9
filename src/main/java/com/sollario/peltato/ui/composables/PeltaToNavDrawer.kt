/*
 * Builds a navigation drawer that switches between browsing and editing favourites, plus a
 * "Recently visited" strip of cards with a scroll progress bar. PeltaToNavDrawer reads section
 * tabs, quick links and favourite items from SectionFrontViewModel and loads favourites on first
 * composition. It routes top-bar presses into a local expanded flag, which decides whether row
 * taps are forwarded. RecentlyVisitedSection lays strings out as cards in a LazyRow and shares
 * that row's LazyListState with HorizontalScrollIndicator, which turns the visible items into a
 * fill fraction from 0 to 1.
 */
package com.sollario.peltato.ui.composables

import com.sollario.peltato.ui.composables.topbars.EditSaveTopActionBar
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.runtime.collectAsState
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.ui.workSansFamily
import com.sollario.peltato.ui.composables.components.HeadLine
import com.sollario.peltato.ui.screen.ExpandableLazyColumn
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.viewmodel.SectionFrontViewModel

@Composable
fun PeltaToNavDrawer(
    sectionFrontViewModel: SectionFrontViewModel,
    closeDraw: () -> Unit,
    navItemPressed: (Action, String) -> Unit,
    onItemClicked: (String,String) -> Unit,
){

    val context = LocalContext.current
    // Edit-mode flag: remembered, so it survives recomposition, and it starts false each time the
    // drawer enters composition.
    var expanded by remember { mutableStateOf(false) }
    val sectionTabState by sectionFrontViewModel.sectionTabState.collectAsStateWithLifecycle()
    val quickLinks = sectionFrontViewModel.quickLinks
    val favoriteItems by sectionFrontViewModel.favoriteItems.collectAsState()
    // Keyed on Unit, so favourites load once per entry into composition; closePressed calls
    // loadFavoriteItems again, so favourites are reloaded on every close whether or not save was
    // pressed.
    LaunchedEffect(Unit) {
        sectionFrontViewModel.loadFavoriteItems(context)
    }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    Column(
        modifier = Modifier
            .background(color = ExtendedTheme.colors.drawerColour)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {

        // Every callback hides the soft keyboard. Close also clears edit mode before calling
        // closeDraw, so the drawer reopens in browse mode.
        EditSaveTopActionBar(
            title = "",
            editPressed = {
                expanded = !expanded
                keyboardController?.hide()
            },
            closePressed = {
                expanded = false
                keyboardController?.hide()
                closeDraw()
                sectionFrontViewModel.loadFavoriteItems(context)
            },
            savePressed = {
                sectionFrontViewModel.saveFavoriteItems(context)
                keyboardController?.hide() }
        )

        // The same expanded flag goes in as isEnabled and also gates onItemClicked below, while
        // navigateWithAction is forwarded in either mode.
        ExpandableLazyColumn(
            sectionFrontViewModel = sectionFrontViewModel,
            sections = sectionTabState.allSections,
            favItems = favoriteItems,
            isEnabled = expanded,
            favouriteButtonPressed = {
                    item ->
                sectionFrontViewModel.placeItemInFav(item)
            },
            navigateWithAction = { item, action ->
                navItemPressed(item,action)
                keyboardController?.hide()
            },
            quickLink = quickLinks,
            onItemClicked = { action, item ->
                if (!expanded) {
                    // Only reached outside edit mode; taps on items while editing are dropped
                    // here. The two strings are passed on in the order the column supplies them.
                    onItemClicked(action, item)
                    keyboardController?.hide()
                }
            },
        )

    }

}

/**
 * Each string is both the card label and the value handed to onItemClick. An empty list gives an
 * empty row, and the indicator draws nothing.
 */
@Composable
fun RecentlyVisitedSection(
    recentlyVisitedItems: List<String> ,
    onItemClick: (String) -> Unit = {},
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .background(color = ExtendedTheme.colors.recentlyVisitedBackground)
            .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        HeadLine(
            fontSize = 16.sp,
            text = "Recently visited",
            fontFamily = workSansFamily,
            modifier = Modifier.padding(start = 12.dp, end = 0.dp, top = 0.dp, bottom = 8.dp)
        )


        // Hoisted here so the row and the indicator read the same scroll position.
        val lazyListState = rememberLazyListState()

        // Single horizontal scroll row of cards
        LazyRow(
            state = lazyListState,
            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            modifier = Modifier
                .fillMaxWidth()
        ) {
            // Items are addressed by index with no keys, so a card is identified by its position
            // in the list.
            items(recentlyVisitedItems.size) { index ->
                val item = recentlyVisitedItems[index]
                RecentlyVisitedCard(title = item, onClick = { onItemClick(item) })
            }
        }

        // Scroll progress indicator under the row
        Spacer(modifier = Modifier.height(16.dp))
        HorizontalScrollIndicator(
            state = lazyListState,
            itemCount = recentlyVisitedItems.size,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, end = 8.dp, top = 0.dp, bottom = 0.dp)
        )
    }
}

/**
 * Fixed 60dp height; the width follows the title plus 20dp padding on each side, and long titles
 * are cut to one line with an ellipsis.
 */
@Composable
private fun RecentlyVisitedCard(
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier
            .height(60.dp)
            .clickable { onClick() },
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = ExtendedTheme.colors.recentlyVisitedCardBackground)
    ) {

        Box(modifier = Modifier.fillMaxSize().padding(
            start = 20.dp,
            end = 20.dp,
            top = 4.dp,
            bottom = 4.dp
        ), contentAlignment = Alignment.Center) {
            Text(
                text = title,
                color = ExtendedTheme.colors.recentlyVisitedTextColor,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ExtendedTheme.typographies.components2Text
            )
        }
    }
}

@Composable
private fun HorizontalScrollIndicator(
    state: LazyListState,
    itemCount: Int,
    modifier: Modifier = Modifier
) {
    // With zero or one item there is nothing to scroll, so not even the track is drawn.
    if (itemCount <= 1) return

    // Derive progress (0f..1f) from scroll position
    val progress by remember(state, itemCount) {
        derivedStateOf {
            val layoutInfo = state.layoutInfo
            val items = layoutInfo.visibleItemsInfo
            if (items.isEmpty()) return@derivedStateOf 0f

            val first = items.first()
            val last = items.last()
            val viewportWidth = layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset
            val firstOffset = first.offset // negative when scrolled
            val lastRight = last.offset + last.size

            // All items already visible: nothing to scroll
            if (items.size >= itemCount) {
                // For example, 3 items that all fit on screen leave the bar empty rather than
                // full.
                0f
            } else if (last.index == itemCount - 1 && lastRight <= layoutInfo.viewportEndOffset) {
                // Scrolled to the end of the row: the bar is full
                1f
            } else {
                // Pixels scrolled past the start of the first visible item
                val scrolled = (0 - firstOffset).coerceAtLeast(0)
                // Same index as first.index above, since the list was already checked to be
                // non-empty.
                val firstIndex = layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: 0
                // Worked example: itemCount 5 gives steps 4. With item 2 first and 30px of it
                // scrolled off a 120px card, indexProgress is 0.5 and subProgress is 30/120/4 =
                // 0.0625, so the bar is 0.5625 full. The end-of-row check above forces 1f once the
                // last card fits.
                val steps = (itemCount - 1).coerceAtLeast(1).toFloat()
                // Blend index-based progress with sub-item offset progress for smoothness
                val indexProgress = firstIndex / steps
                // Sub-item progress using scrolled px within the first visible item
                val subProgress = if (items.isNotEmpty()) {
                    // Divides by the first visible item's own size, so cards of different widths
                    // each count as one equal step.
                    scrolled.toFloat() / items.first().size / steps
                } else {
                    0f
                }
                (indexProgress + subProgress).coerceIn(0f, 1f)
            }
        }
    }

    Box(
        modifier = modifier
            .height(8.dp)
            .background(ExtendedTheme.colors.recentlyVisitedProgressTrack, RoundedCornerShape(6.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn inside the track, filling a progress fraction of its width at full height.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress)
                .background(ExtendedTheme.colors.recentlyVisitedProgressIndicator, RoundedCornerShape(6.dp))
        )
    }
}
