/*
 * Lets the user search a towns feed and add or remove towns in a selection held by
 * SectionFrontViewModel. On first composition it loads the saved selection and fetches the feed
 * into townsState. The selectedTowns flow is copied into stableSelectedTowns, which grows only
 * from the flow and shrinks only when a removal animation ends, so a removed town stays on screen
 * while it collapses. Four city-keyed lists mark rows that are changing, and
 * displayedSelectedTowns and searchResults are rebuilt from them. TownSelectionItem collapses or
 * shows a row and reports back, and the screen clears those lists in its callbacks.
 */
package com.sollario.peltato.ui.screen

import android.util.Log
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.Town
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.components.HeadingTitleText
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Resource
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.utilities.NetworkUtils

@Composable
fun MyTownsSearchScreen(
    values: PaddingValues = PaddingValues(0.dp),
    sectionFrontViewModel: SectionFrontViewModel,
    onTownSelected: (Town) -> Unit = {},
) {
    val context = LocalContext.current

    // Raw text of the search field
    var searchInput by remember { mutableStateOf("") }
    // Towns are matched by city everywhere in this screen, never by object equality, so two Town
    // objects with the same city count as one.
    val selectedTowns by sectionFrontViewModel.selectedTowns.collectAsState()

    // Local lists for animation and state management
    val animatingFromSelected = remember { mutableStateListOf<Town>() }
    // Read when building searchResults and rows; within this screen entries are only ever removed,
    // in onExpandAnimationEnd of a search row.
    val animatingToSearchList = remember { mutableStateListOf<Town>() }
    // Filled when a search row is clicked; the new selected row for that town then gets isAdding
    // and clears itself at once through onExpandAnimationEnd.
    val animatingToSelected = remember { mutableStateListOf<Town>() }
    // Search rows that are collapsing after a click; this keeps them in searchResults even though
    // they are already selected.
    val animatingRemovals = remember { mutableStateListOf<Town>() }

    // Starts as an empty Success, so before the fetch begins the Success branch shows
    // InitialMessage rather than the spinner.
    var townsState by remember { mutableStateOf<Resource<List<Town>>>(Resource.Success(emptyList())) }
    var showResults by remember { mutableStateOf(false) }
    // Query used to filter the towns
    var searchText by remember { mutableStateOf("") }

    // Load initial data once
    LaunchedEffect(Unit) {
        // Runs once per entry to the screen because the effect key is Unit.
        sectionFrontViewModel.loadSelectedTowns(context)
        sectionFrontViewModel.trackSearchScreen("Search My Towns")
        townsState = Resource.Loading()
        try {
            // await suspends until the feed fetch completes; on success the list is read from
            // dataLayer.townsFeed, not from the result value, and null content becomes an empty
            // list.
            val result = sectionFrontViewModel.dataLayer.fetchTownsFeed().await()
            result.onSuccess {
                val townsFeed = sectionFrontViewModel.dataLayer.townsFeed
                townsState = Resource.Success(townsFeed?.content ?: emptyList())
            }.onFailure { e ->
                townsState = Resource.Error("Error loading towns: ${e.message ?: "Unknown error"}")
            }
        } catch (e: Exception) {
            // Covers await throwing; the "Error loading towns" prefix is what ErrorMessage looks
            // for to switch to offline text.
            townsState = Resource.Error("Error loading towns: ${e.message ?: "Unknown error"}")
        }
    }

    // Mirror of the selection used for display; a town dropped from selectedTowns stays here until
    // its removal animation calls back.
    val stableSelectedTowns = remember { mutableStateListOf<Town>() }

    // Sync StateFlow to local list
    LaunchedEffect(selectedTowns) {
        // Add any towns not already in stableSelectedTowns
        selectedTowns.forEach { town ->
            if (stableSelectedTowns.none { it.city == town.city }) {
                // Towns whose city is already present are skipped, so flow emissions never add
                // duplicates.
                stableSelectedTowns.add(town)
            }
        }
    }

    // Selected towns still shown: currently selected or animating out of the selection
    val displayedSelectedTowns = remember(
        selectedTowns,
        animatingFromSelected.toList(),
        stableSelectedTowns.toList()
    ) {
        // The toList() keys make this recompute when the snapshot lists change. Example: clicking
        // selected "Ayr" drops it from selectedTowns, but it is in animatingFromSelected, so it
        // stays with isRemoving; after the collapse both lists lose it and this filter drops it.
        stableSelectedTowns.filter { town ->
            selectedTowns.any { it.city == town.city } ||
                animatingFromSelected.any { it.city == town.city }
        }
    }

    // Search results: matching towns that are not selected, or are still animating
    val searchResults = remember(
        townsState,
        searchText,
        showResults,
        if (showResults) selectedTowns else emptyList(),
        if (showResults) animatingFromSelected.toList() else emptyList(),
        if (showResults) animatingToSearchList.toList() else emptyList(),
        if (showResults) animatingRemovals.toList() else emptyList()
    ) {
        // Keys become empty lists while showResults is false, so animation-list changes cause no
        // recomputation when not searching. Example: query "ay" over "Ayr" and "Bayville" with
        // "Ayr" selected and idle leaves only "Bayville"; once Bayville is clicked it stays
        // listed, via animatingRemovals, until its collapse ends.
        if (showResults && searchText.isNotEmpty()) {
            if (townsState is Resource.Success) {
                (townsState.data?.filter { it.city?.contains(searchText, ignoreCase = true) == true } ?: emptyList())
                    .distinctBy { it.city }
                    .filter { town ->
                        selectedTowns.none { it.city == town.city } ||
                            animatingToSearchList.any { it.city == town.city } ||
                            animatingRemovals.any { it.city == town.city }
                    }
            } else {
                emptyList()
            }
        } else {
            emptyList()
        }
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalExtendedColors.current.screenBackgroundColor),
        contentPadding = values
    ) {
        // Selected rows come first; the "selected_" and "search_" key prefixes let the same town
        // appear in both sections without a LazyColumn key clash.
        if (displayedSelectedTowns.isNotEmpty()) {
            items(
                displayedSelectedTowns,
                key = { town -> "selected_" + town.city + "_" + town.link }
            ) { town ->
                TownSelectionItem(
                    town = town,
                    isSelected = true,
                    isAdding = animatingToSelected.any { it.city == town.city },
                    isRemoving = animatingFromSelected.any { it.city == town.city },
                    onClick = {
                        if (animatingFromSelected.none { it.city == town.city }) {
                            // The none guard stops repeat clicks during the collapse from calling
                            // removeSelectedTown again.
                            animatingFromSelected.add(town)
                            sectionFrontViewModel.removeSelectedTown(context, town)
                        }
                    },
                    onExpandAnimationEnd = {
                        animatingToSelected.removeAll { it.city == town.city }
                    },
                    onRemoveAnimationEnd = {
                        animatingFromSelected.removeAll { it.city == town.city }
                        animatingRemovals.removeAll { it.city == town.city }
                        stableSelectedTowns.removeAll { it.city == town.city }
                    },
                    isSearching = false
                )
            }
        }

        // The field keeps the raw input, but filtering uses the trimmed text, and whitespace-only
        // input hides results.
        item {
            OutlinedTextField(
                value = searchInput,
                onValueChange = { input ->
                    searchInput = input
                    searchText = input.trim()
                    showResults = input.isNotBlank()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                singleLine = true
            )
        }

        // Loading and error states replace only the results area; selected rows and the field stay
        // visible above them.
        when (townsState) {
            is Resource.Loading -> {
                item {
                    LoadingIndicator()
                }
            }

            is Resource.Error -> {
                item {
                    ErrorMessage(townsState.message.orEmpty())
                }
            }

            is Resource.Success -> {
                // Top padding is added only when no selected rows sit above the message.
                if (showResults && searchText.isNotEmpty() && searchResults.isEmpty()) {
                    item {
                        NoResultsMessage(
                            currentSearchText = searchText,
                            modifier = if (displayedSelectedTowns.isEmpty()) {
                                Modifier.fillMaxWidth().padding(top = 32.dp)
                            } else {
                                Modifier.fillMaxWidth()
                            }
                        )
                    }
                } else if (showResults && searchText.isNotEmpty()) {
                    items(
                        searchResults,
                        key = { town -> "search_" + town.city + "_" + town.link }
                    ) { town ->
                        TownSelectionItem(
                            town = town,
                            isSelected = false,
                            isAdding = animatingToSearchList.any { it.city == town.city },
                            isRemoving = animatingRemovals.any { it.city == town.city },
                            onClick = {
                                if (animatingRemovals.none { it.city == town.city }) {
                                    // One click collapses this search row through
                                    // animatingRemovals and flags the new selected row through
                                    // animatingToSelected; the guard blocks a second add while the
                                    // row collapses.
                                    animatingRemovals.add(town)
                                    animatingToSelected.add(town)
                                    sectionFrontViewModel.addSelectedTown(context, town)
                                    onTownSelected(town)
                                }
                            },
                            onExpandAnimationEnd = {
                                animatingToSearchList.removeAll { it.city == town.city }
                            },
                            onRemoveAnimationEnd = {
                                animatingRemovals.removeAll { it.city == town.city }
                            },
                            isSearching = true
                        )
                    }
                } else {
                    item {
                        InitialMessage()
                    }
                }
            }
        }
    }
}

/**
 * Fixed 40 dp round-capped spinner shown while the feed loads.
 */
@Composable
private fun LoadingIndicator(modifier: Modifier = Modifier) {
    CircularProgressIndicator(
        modifier = modifier.size(40.dp),
        color = ExtendedTheme.colors.peltaToBlue,
        strokeWidth = 4.dp,
        strokeCap = StrokeCap.Round
    )
}

@Composable
private fun ErrorMessage(message: String, modifier: Modifier = Modifier) {
    // Show the offline message when loading failed without a connection
    val displayMessage = if (message.contains("Error loading towns") &&
        !NetworkUtils.isConnected(LocalContext.current)
    ) {
        stringResource(R.string.offline_device_error_message)
    } else {
        message
    }
    HeadingTitleText(
        displayMessage,
        16.sp,
        FontWeight.Normal,
        18.sp,
        modifier = modifier.padding(16.dp),
        textAlign = TextAlign.Center
    )
}

/**
 * Echoes the trimmed query inside quotes.
 */
@Composable
private fun NoResultsMessage(currentSearchText: String, modifier: Modifier = Modifier) {
    HeadingTitleText(
        "No towns found for \"$currentSearchText\"",
        20.sp,
        FontWeight.ExtraBold,
        22.sp,
        modifier = modifier.padding(16.dp),
        textAlign = TextAlign.Center
    )
}

@Composable
private fun InitialMessage(modifier: Modifier = Modifier) {
    HeadingTitleText(
        "Enter a town name above to search",
        20.sp,
        FontWeight.ExtraBold,
        22.sp,
        modifier = modifier.padding(16.dp),
        textAlign = TextAlign.Center
    )
}

/**
 * Draws one 44 dp row. While isRemoving it tweens the height to 0 over 300 ms and then calls
 * onRemoveAnimationEnd; when isAdding it calls onExpandAnimationEnd at once without animating.
 */
@Composable
internal fun TownSelectionItem(
    modifier: Modifier = Modifier,
    town: Town,
    isSelected: Boolean,
    isAdding: Boolean,
    isRemoving: Boolean,
    onClick: () -> Unit,
    onExpandAnimationEnd: () -> Unit,
    onRemoveAnimationEnd: () -> Unit,
    isSearching: Boolean
) {
    // Defensive: skip rendering if city or link is null
    if (town.city == null) return
    // A town with null city or link renders nothing, so its callbacks never fire for that row.
    if (town.link == null) return
    // Includes isSearching so the log labels and the expand effect key differ between the search
    // and selected copies of a town.
    val itemKey = "${town.city}_$isSearching"
    val displayHeight = if (isRemoving) {
        // Animate height down to 0dp, then report the removal
        var animatedHeight by remember { mutableFloatStateOf(44f) }
        LaunchedEffect(isRemoving) {
            Log.d("TownSelectionItem", "Starting removal animation: $itemKey")
            animatedHeight = 0f
        }
        val removalHeight by animateFloatAsState(
            targetValue = animatedHeight,
            animationSpec = tween(300),
            label = "removal_height_$itemKey",
            finishedListener = { finalHeight ->
                Log.d("TownSelectionItem", "Removal animation finished: $itemKey, finalHeight=$finalHeight")
                if (finalHeight == 0f) {
                    // The listener also fires for an interrupted animation, so the removal
                    // callback runs only once the height has actually reached 0.
                    onRemoveAnimationEnd()
                }
            }
        )
        removalHeight
    } else {
        // Show immediately when isAdding is true (no expand animation)
        LaunchedEffect(isAdding, itemKey) {
            if (isAdding) {
                Log.d("TownSelectionItem", "Showing item immediately: $itemKey")
                onExpandAnimationEnd()
            }
        }
        44f
    }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(displayHeight.dp)
            .padding(
                horizontal = 16.dp,
                vertical = if (isRemoving) 0.dp else 4.dp
            )
            .clickableSingle { onClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Hide icon and text once the item has collapsed
        if (displayHeight > 0f) {
            Image(
                painter = painterResource(if (isSelected) R.drawable.red_remove else R.drawable.green_add),
                contentDescription = if (isSelected) "Remove" else "Add",
                modifier = Modifier.padding(end = 8.dp)
            )
            // town.city is smart-cast to non-null by the early return above.
            Text(
                text = town.city,
                modifier = Modifier.padding(start = 0.dp),
                color = LocalExtendedColors.current.simpleTextColour,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }
}
