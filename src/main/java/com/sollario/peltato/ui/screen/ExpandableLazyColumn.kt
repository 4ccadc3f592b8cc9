/*
 * Builds one scrolling list from fixed blocks in this order: a search entry, quick-link rows of
 * four, recently visited sections, favourites that can be reordered by drag, one entry per
 * section, and a closing section item. State comes from SectionFrontViewModel as StateFlows
 * collected into Compose state, and the show-all flags and selected towns are loaded from
 * persistence once, when the list first composes. A drag resolves the item keys back to positions
 * in favItems and asks the view model to move the favourite.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.ui.composables.QuickLinkTile
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import android.content.res.Configuration
import android.util.Log
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.ViewCompat
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.FavoriteItem
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.datalayer.model.nav.TabBar
import com.sollario.peltato.ui.PoppinsFontFamily
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.utilities.DeviceUtils
import kotlinx.coroutines.flow.StateFlow
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

@Composable
fun ExpandableLazyColumn(
    sectionFrontViewModel: SectionFrontViewModel,
    sections: List<Section>,
    favItems: List<FavoriteItem>,
    isEnabled: Boolean,
    favouriteButtonPressed: (FavoriteItem) -> Unit,
    navigateWithAction: (action: Action, deeplinkHref: String) -> Unit,
    quickLink: StateFlow<List<TabBar>?>,
    onItemClicked: (String, String) -> Unit
) {
    val context = LocalContext.current
    val isTablet = DeviceUtils.isTablet(context)
    // Expanded flags keyed by Int, remembered across recompositions and handed to every section
    // entry, which reads and updates the same map.
    val expandedItems = remember {
        mutableStateOf<Map<Int, Boolean>>(mapOf())
    }

    val showAllStates = sectionFrontViewModel.showAllStates.collectAsState()

    // Runs once when the list enters composition; the show-all flags collected above keep their
    // current value until this load updates the flow.
    LaunchedEffect(true) {
        sectionFrontViewModel.loadShowAllStates(context)
    }
    val view = LocalView.current

    val listState = rememberLazyListState()

    val reorderableLazyListState = sh.calvin.reorderable.rememberReorderableLazyListState(
        lazyListState = listState,
        onMove = { from, to ->
            Log.v("DRAG-DEBUG", to.toString())
            Log.v("DRAG-DEBUG", from.toString())
            val fromIndex = favItems.indexOfFirst { (it.subSectionName ?: it.sectionName) == from.key }
            val toIndex = favItems.indexOfFirst { (it.subSectionName ?: it.sectionName) == to.key }
            sectionFrontViewModel.moveItem(toIndex, fromIndex)
            ViewCompat.performHapticFeedback(view, 27)
        }
    )

    // Fires the same haptic feedback once when the list is first composed.
    LaunchedEffect(Unit) {
        ViewCompat.performHapticFeedback(view, 27)
    }



    val sectionTabState = sectionFrontViewModel.sectionTabState.collectAsState()
    val quickLinkState = quickLink.collectAsState()

    val configuration = LocalConfiguration.current
    val isLand = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Portrait width is the screen width minus 22dp, split in four and truncated to whole dp: a
    // 412dp screen gives 390dp / 4 = 97.5, so 97dp per tile. Landscape uses a fixed dimension
    // instead.
    val screenWidth = configuration.screenWidthDp.dp - 22.dp
    val itemWidth = if(isLand) {
        dimensionResource(id = R.dimen.dp_84)
    }else{
        (screenWidth / 4).value.toInt().dp
    }

    // Observe the selected towns StateFlow from the ViewModel
    val selectedTowns = sectionFrontViewModel.selectedTowns.collectAsState()

    // Load the persisted town selection
    LaunchedEffect(Unit) {
        sectionFrontViewModel.loadSelectedTowns(context)
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(ExtendedTheme.colors.navigationBackgroundColor),
        state = listState
    ) {

        item {
            ExpandableLazyColumnSearchItem(navigateWithAction)
        }
        // Groups the links into rows of four, so 10 links give rows of 4, 4 and 2; a null flow
        // value gives no rows.
        val qLinks = quickLinkState.value?.chunked(4) ?: emptyList()

        items(qLinks.size) { index ->
            val items = qLinks[index] // Get the group of four items
            QuickLinkRow(items = items, isTablet,  navigateWithAction, itemWidth)
        }
        item {
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.dp_8)))
        }

        // The recently visited sections show only outside edit mode (isEnabled false).
        if (!isEnabled) {
            item {
                // The recent item may report a null subtitle, which is turned into an empty string
                // before reaching onItemClicked.
                ExpandableLazyColumnRecentItem(sectionFrontViewModel, { title, sub -> onItemClicked(title, sub.orEmpty()) }, favItems)
            }
        }

        if (favItems.isNotEmpty()) {
            item {
                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.dp_8)))
            }
            // These keys must be unique within the list and must match the key given to
            // ReorderableItem and the lookup in onMove; two favourites with the same name would
            // collide.
            items(count = favItems.size, key = { localIndex ->
                val item = favItems[localIndex]
                item.subSectionName ?: item.sectionName
            }) { index: Int ->
                ReorderableItem(
                    reorderableLazyListState,
                    favItems[index].subSectionName ?: favItems[index].sectionName,
                    content = { isDragging -> FavouriteItemSurface(isEnabled, { title, sub -> onItemClicked(title, sub.orEmpty()) }, favItems[index], favouriteButtonPressed).invoke(this, isDragging) }
                )
            }
        }
        item {
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.dp_8)))
        }

        // The section entry's result is invoked with the item scope and the index, so each row
        // draws sections[index] with the shared expand map and collected states.
        items(count = sections.size) { index: Int ->
            ExpandableLazyColumnItem(
                sections, expandedItems, navigateWithAction, selectedTowns, isTablet, onItemClicked, isEnabled,
                favItems, favouriteButtonPressed, sectionTabState, showAllStates, sectionFrontViewModel, context
            ).invoke(this, index)
        }

        item {
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.dp_8)))
        }

        item {
            // Taps whose action is null are ignored; only a non-null action navigates, with the
            // title passed as the deeplink string.
            with(ExpandableLazyColumnSectionItem(sectionFrontViewModel, isEnabled) { action, title -> action?.let { navigateWithAction(it, title) } }) { Content() }
        }
    }
}

/** One row of the drawer's quick links: up to four tiles. */
@Composable
fun QuickLinkRow(items: List<TabBar>, isTablet: Boolean, navigateWithAction: (Action, String) -> Unit, itemWidth: Dp) {
    // A last row with fewer than four tiles keeps the same tile width, with the free space spread
    // evenly around the tiles.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        items.forEach { QuickLinkTile(it, navigateWithAction, itemWidth) }
    }
}
