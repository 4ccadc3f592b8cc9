package com.sollario.peltato.ui.screen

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
    quickLink: StateFlow<List<TabBar>>,
    onItemClicked: (String, String) -> Unit
) {
    val context = LocalContext.current
    val isTablet = DeviceUtils.isTablet(context)
    // Changing the map in place does not trigger recomposition. Only assigning a new map to value
    // does.
    val expandedItems = remember {
        mutableStateOf<MutableMap<String, Boolean>>(mutableMapOf())
    }

    val showAllStates = sectionFrontViewModel.showAllStates.collectAsState()

    // The key never changes, so the saved show-all states load once each time this composable
    // enters the composition.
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
            sectionFrontViewModel.moveItem(to.index - 5, from.index - 5)
            ViewCompat.performHapticFeedback(view, 27)
        }
    )

    ViewCompat.performHapticFeedback(view, 27)



    val sectionTabState = sectionFrontViewModel.sectionTabState.collectAsState()

    val configuration = LocalConfiguration.current
    val isLand = configuration.orientation == 2
    val screenWidth = configuration.screenWidthDp.dp - 22.dp
    // Landscape uses a fixed width from resources. Otherwise four columns share the screen width
    // less 22dp, truncated to whole dp. For example, 412dp gives 390 / 4 = 97.5, which becomes
    // 97dp.
    val itemWidth = if(isLand) {
        dimensionResource(id = R.dimen.dp_84)
    }else{
        (screenWidth / 4).value.toInt().dp
    }

    // Observe the selected towns StateFlow from the ViewModel
    val selectedTowns = sectionFrontViewModel.selectedTowns.collectAsState()

    // Load the persisted town selection
    LaunchedEffect(Unit) {
        // This runs once per entry into the composition. selectedTowns keeps its current value
        // until the load updates the flow.
        sectionFrontViewModel.loadSelectedTowns(context)
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(ExtendedTheme.colors.navigationBackgroundColor),
        state = listState
    ) {

        item {
            expandableHeader(
                navigateWithAction = navigateWithAction,
            )
        }
        // Quick links are grouped into rows of four. For example, 10 links give three rows of 4, 4
        // and 2.
        val qLinks = quickLink.value?.chunked(4) ?: emptyList()

        items(qLinks.size) { index ->
            val items = qLinks[index] // Get the group of four items
            QuickLinkRow(items = items, isTablet,  navigateWithAction, itemWidth)
        }
        item {
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.dp_8)))
        }

        // This row is emitted only when isEnabled is false, so it changes how many rows sit above
        // the favourites.
        if (!isEnabled) {
            item {
                expandableNavigation(
                    sectionFrontViewModel = sectionFrontViewModel,
                    onItemClicked = onItemClicked,
                    favItems = favItems
                )
            }
        }

        if (favItems.isNotEmpty()) {
            item {
                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.dp_8)))
            }
            // LazyColumn keys must be unique, so two favourites with the same subSectionName, or
            // the same sectionName when that is null, cannot be shown together.
            items(
                count = favItems.size,
                key = { localIndex ->
                    // Use subSectionName if not null, otherwise fall back to sectionName
                    val item = favItems[localIndex]
                    item.subSectionName ?: item.sectionName
                }) { index: Int ->
                val favorite = favItems[index]
                // The dragging flag lifts the row with a 16dp shadow while it is held, and drops
                // it back to 0dp on release.
                ReorderableItem(reorderableLazyListState, index) { dragging ->
                    val elevation = animateDpAsState(
                        if(dragging) 16.dp else 0.dp,
                        label = ""
                    )
                    Box(
                        modifier = Modifier
                            .shadow(elevation.value)
                            .customToolTip(
                                PoppinsFontFamily,
                                MaterialTheme.typography.labelSmall.fontSize,
                                Color.Black,
                                Color.White
                            ){
                                    Text(
                                        text = stringResource(id = R.string.dragToReorder),
                                    )
                            }
                            , contentAlignment = Alignment.CenterStart) {
                        // For WEB favourites, the marker "POP_FAVORITE" in subSectionName is
                        // treated like null, and the section name is shown instead.
                        val displayName = when (favorite.typeCode) {
                            "WEB" -> {
                                if (favorite.subSectionName == "POP_FAVORITE" || favorite.subSectionName == null) {
                                    favorite.sectionName
                                } else {
                                    favorite.subSectionName
                                }
                            }
                            else -> {
                                favorite.subSectionName ?: favorite.sectionName
                            }
                        }
                        ListItemWithTitleAndChildrenImageOptionalButton(
                            title = displayName,
                            detailRoute = DRoute(source = Source("All Favorites"), action = Action("navigation")),
                            isEnabled = isEnabled,
                            titleTextStyle = MaterialTheme.typography.bodySmall.copy(
                                fontSize = 14.sp
                            ),
                            onClick = { title, detailRoute ->
                                when (favorite.typeCode) {
                                    // Web favorites open their deep link directly
                                    "WEB" -> {
                                        val deeplink = favorite.sectionDeepLinks

                                        // A WEB favourite with no deep link ignores the click.
                                        if (!deeplink.isNullOrEmpty()) {
                                            if (favorite.subSectionName == "POP_FAVORITE" || favorite.subSectionName == null) {
                                                onItemClicked(deeplink, favorite.sectionName)
                                            } else {
                                                onItemClicked(deeplink, favorite.subSectionName)
                                            }
                                        }
                                    }
                                    "USER" -> {
                                        navigateWithAction.invoke(
                                            Action("section"),
                                            favorite.sectionDeepLinks.toString()
                                        )
                                    }

                                    "KC", "LGY" -> {
                                        val deeplink = favorite.sectionDeepLinks
                                        // KC and LGY favourites with no deep link ignore the
                                        // click.
                                        if (deeplink.isNullOrEmpty()) {
                                            return@ListItemWithTitleAndChildrenImageOptionalButton
                                        }
                                        onItemClicked(deeplink, favorite.subSectionName?:favorite.sectionName)
                                    }

                                    else -> {
                                        // The matching section must have the same name and
                                        // typeCode. NEWSPAPER favourites then look up a
                                        // sub-section the same way. If nothing matches, deeplink
                                        // is null and toString() passes the text "null".
                                        val navTo = sections.find { it.name == favorite.sectionName && it.typeCode == favorite.typeCode }
                                        val deeplink = if (favorite.typeCode == "NEWSPAPER") {
                                            navTo?.subSections?.find { it.name == favorite.subSectionName && it.typeCode == favorite.typeCode }?.defaultPage
                                        } else {
                                            navTo?.defaultPage
                                        }
                                        onItemClicked(deeplink.toString(), favorite.sectionName.toString())
                                    }
                                }
                            },
                        )
                    }

                }
            }
        }
        item {
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.dp_8)))
        }


        items(count = sections.size) { index: Int ->
            val sectionKey = sections[index].name +"_"+showAllStates.value[sections[index].name]
            expandableList(
                sections = sections,
                id = sectionKey,
                expandableItems = expandedItems.value,
                index = index,
                favouriteButtonPressed = favouriteButtonPressed,
                showAllStates = showAllStates.value,
                isTablet = isTablet,
                navigateWithAction = { action, deeplinkHref -> navigateWithAction(action, deeplinkHref) },
                isEnabled = isEnabled,
                favItems = favItems,
                onSectionClicked = onItemClicked,
                selectedTowns = selectedTowns.value,
                sectionTabState = sectionTabState.value,
                clickTabBarItem = { deeplink, section, isLatest, date ->
                    sectionFrontViewModel.fetchEdition(
                        deeplink = deeplink,
                        sectionName = section,
                        context = context,
                        isLatestEvent = isLatest,
                        selectedDate = date
                    )
                }
            )
        }

        item {
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.dp_8)))
        }

        item {
            expandableFooter(
                sectionFrontViewModel = sectionFrontViewModel,
                isEnabled = isEnabled,
                navigateWithAction = navigateWithAction,
            )
        }

    }
}
