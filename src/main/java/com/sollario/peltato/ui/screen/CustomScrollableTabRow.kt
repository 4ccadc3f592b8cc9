package com.sollario.peltato.ui.screen

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.snap
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.sollario.peltato.compose_utils.UiUtil.Companion.customTabIndicatorOffset
import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.datalayer.model.nav.isButtonStyle
import com.sollario.peltato.datalayer.model.nav.sectionText
import com.sollario.peltato.ui.composables.components.HeadLine3
import com.sollario.peltato.ui.composables.components.SelectedTabText
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils

/**
 * A customized scrollable tab row that manages tab animations and dynamically adjusts its height
 * based on [TopAppBarState] changes.
 *
 * @param topAppBarState The state of the top app bar for managing collapsed state.
 * @param tabs The list of sections representing the tabs.
 * @param selectedTabIndex The currently selected tab index.
 * @param onTabClick Callback invoked when a tab is clicked.
 * @param onWeblinkClick Callback invoked when a weblink tab is clicked.
 */
@Composable
fun CustomScrollableTabRow(
    topAppBarState: TopAppBarState,
    tabs: List<Section>,
    selectedTabIndex: Int,
    onTabClick: (Int) -> Unit,
    onWeblinkClick: ((Section) -> Unit)? = null,
) {
    var tabRowHeight by remember { mutableStateOf(0.dp) }
    var previousSelectedIndex by remember { mutableStateOf<Int?>(null) }
    var isSwiped by remember { mutableStateOf(false) }
    val scrollOffset = remember { mutableFloatStateOf(0f) }

    LaunchedEffect(selectedTabIndex) {
        // Nothing counts as a swipe on first composition because there is no previous index yet;
        // any later change of the selected index does.
        isSwiped = previousSelectedIndex != null && previousSelectedIndex != selectedTabIndex
        previousSelectedIndex = selectedTabIndex
    }

    // Derived Animation
    val derivedHeight by remember {
        derivedStateOf {
            when {
                // After a tab change this branch keeps the full measured height. The subtraction
                // is always zero dp, but reading collapsedFraction here still makes this state
                // update when the bar moves.
                isSwiped -> {
                    tabRowHeight + (topAppBarState.collapsedFraction - topAppBarState.collapsedFraction).dp
                }
                // This runs only when the offset recorded on the last tab change was positive. It
                // gives a zero height until the offset is reset.
                scrollOffset.floatValue > 0 -> {
                    0.dp
                }
                else -> tabRowHeight * (1 - topAppBarState.collapsedFraction)
            }
        }
    }

    // snap() applies each new height at once, with no in-between frames.
    val animatedTabRowHeight by animateDpAsState(
        targetValue = derivedHeight,
        animationSpec = snap(),
        label = "AnimatedTabRowHeight"
    )

    // Records the bar's content offset after a tab change and resets the one-shot states.
    LaunchedEffect(isSwiped, scrollOffset.floatValue) {
        if (isSwiped) {
            isSwiped = false
            scrollOffset.floatValue = topAppBarState.contentOffset
        } else if (scrollOffset.floatValue > 0) {
            scrollOffset.floatValue = 0f
        }
    }

    val density = LocalDensity.current

    // A fixed height is applied only once a natural height has been measured and the bar is partly
    // collapsed. Otherwise the row keeps its own height and re-measures it, so tabRowHeight holds
    // the uncollapsed value.
    val modifier = if (tabRowHeight > 0.dp && topAppBarState.collapsedFraction > 0) {
        Modifier
            .background(ExtendedTheme.colors.simpleTextColourInverse)
            .height(animatedTabRowHeight)
    } else {
        Modifier
            .background(ExtendedTheme.colors.simpleTextColourInverse)
            .onGloballyPositioned { coordinates ->
                tabRowHeight = with(density) { (coordinates.size.height).toDp() }
            }
    }

    // Sized from tabs.size and indexed by non-weblink position. Tabs that never
    // report a width stay at 0.dp.
    val tabWidths = remember(tabs.size) { mutableStateListOf<Dp>().apply { repeat(tabs.size) { add(0.dp) } } }

    val darkMode = Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme())

    // Map selectedTabIndex to true tab index, skipping weblinks
    val adjustedSelectedIndex = remember(selectedTabIndex, tabs) {
        // selectedTabIndex counts only non-weblink tabs. With [news, weblink, sports] and index 1,
        // this yields 2. It stays -1 when the index is past the last non-weblink tab.
        var nonWeblinkCount = 0
        var trueIndex = -1
        for (i in tabs.indices) {
            if (tabs[i].type != "weblink") {
                if (nonWeblinkCount == selectedTabIndex) {
                    trueIndex = i
                    break
                }
                nonWeblinkCount++
            }
        }
        trueIndex
    }

    // Fall back to the first tab when no matching tab was found
    val tabRowIndex = if (adjustedSelectedIndex >= 0) adjustedSelectedIndex else 0

    // When no tab matched, the row is given index 0 while the indicator is hidden.
    ScrollableTabRow(
        selectedTabIndex = tabRowIndex,
        modifier = modifier,
        containerColor = ExtendedTheme.colors.simpleTextColourInverse,
        contentColor = Color.White,
        edgePadding = 0.dp,
        indicator = { tabPositions: List<TabPosition> ->
            // Only render indicator if tabPositions is not empty and adjustedIndex is valid
            if (tabPositions.isNotEmpty() && adjustedSelectedIndex in tabPositions.indices) {
                // The position comes from the true tab index, but the width is looked up by the
                // non-weblink index, which is how tabWidths is filled.
                TabRowDefaults.SecondaryIndicator(
                    Modifier
                        .customTabIndicatorOffset(
                            tabPositions[adjustedSelectedIndex],
                            tabWidths[selectedTabIndex]
                        )
                        .padding(bottom = 8.dp),
                    height = 2.dp,
                    color = ExtendedTheme.colors.peltaToBlue,
                )
            }
        },
        divider = {},
        tabs = {
            tabs.forEachIndexed { index, section ->
                // Calculate the index for non-weblink tabs
                val nonWeblinkIndex = tabs.take(index).count { it.type != "weblink" }

                // Selected only if this tab is not a weblink and matches the selected index
                val selected = selectedTabIndex == nonWeblinkIndex && section.type != "weblink"

                // Define tab styles
                val backgroundColor = section.styling?.backgroundColor?.toColor(darkMode) ?: Color.Transparent
                val color = section.styling?.textColor?.toColor(darkMode) ?: ExtendedTheme.colors.simpleTextColour
                val tabBorderColor = section.styling?.borderColor?.toColor(darkMode) ?: Color.Transparent
                val borderColor = tabBorderColor
                val borderCornerRadius = 6.dp
                val padding = if (section.isButtonStyle) 8.dp else 0.dp

                // The border is drawn before clipping, and the background sits outside the
                // padding, so the padded area is filled. Button-style tabs get 8dp of horizontal
                // padding.
                val tabModifier = Modifier
                    .border(1.dp, borderColor, RoundedCornerShape(borderCornerRadius))
                    .clip(RoundedCornerShape(borderCornerRadius))
                    .background(backgroundColor)
                    .padding(horizontal = padding, vertical = 4.dp)

                if (section.type == "weblink") {
                    // Weblink tabs never show as selected and never change the selected index. A
                    // click does nothing when onWeblinkClick is null.
                    Tab(
                        selected = false,
                        onClick = { onWeblinkClick?.invoke(section) },
                        modifier = Modifier.background(ExtendedTheme.colors.simpleTextColourInverse),
                        text = {
                            if (section.isButtonStyle) {
                                // The label falls back from buttonText, to the upper-cased title,
                                // to an empty string.
                                SelectedTabText(
                                    text = section.buttonText ?: section.title?.uppercase() ?: "",
                                    color = color,
                                    modifier = tabModifier,
                                    textLayoutResult = {}
                                )
                            } else {
                                HeadLine3(
                                    text = section.title.orEmpty(),
                                    color = color,
                                    modifier = tabModifier
                                )
                            }
                        }
                    )
                } else {
                    // Normal tab handling
                    Tab(
                        selected = selected,
                        onClick = { onTabClick(nonWeblinkIndex) },
                        modifier = Modifier.background(ExtendedTheme.colors.simpleTextColourInverse),
                        text = {
                            if (selected) {
                                SelectedTabText(
                                    section.sectionText(),
                                    color = color,
                                    modifier = tabModifier,
                                    textLayoutResult = { textWidth ->
                                        if (!section.isButtonStyle) tabWidths[nonWeblinkIndex] =
                                            with(density) { (textWidth).toDp() }
                                    }
                                )
                            } else {
                                HeadLine3(
                                    text = section.sectionText(),
                                    color = color,
                                    modifier = tabModifier,
                                    onTextLayout = { size ->
                                        if (!section.isButtonStyle) {
                                            tabWidths[nonWeblinkIndex] = with(density) { (size).toDp() }
                                        }
                                    }
                                )
                            }
                        }
                    )
                }
            }
        },
    )
}
