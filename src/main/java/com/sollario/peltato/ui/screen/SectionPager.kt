/*
 * Shows one screen of section cards per section tab in a horizontal pager that appears to loop
 * without end: page count is Int.MAX_VALUE and each pager page is reduced modulo the section count
 * to pick a section. Two effects keep the pager and the view model's tab state in step. One
 * scrolls the pager when the selected tab changes, and the other reports user swipes back through
 * onPageChange. With no sections, a single SectionCardScreen is shown without a pager.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.Game
import com.sollario.peltato.ui.composables.components.TitleText
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import kotlin.math.abs

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SectionPager(
    sectionFrontViewModel: SectionFrontViewModel,
    sectionCardPress: (Int, Card, String) -> Unit,
    onGameClicked: (index: Int, game: Game) -> Unit,
    handledActionButtonLinkPressed: (card: Card, action: Action) -> Unit,
) {
    val sectionUiMapState by sectionFrontViewModel.sectionUiState.collectAsState()
    val sectionTabState by sectionFrontViewModel.sectionTabState.collectAsState()
    val webViewTouchState by sectionFrontViewModel.webViewTouchState.collectAsState()

    // This is a workaround to get a pager that you can swipe infinitely
    val smallTest = remember(sectionTabState.sections.size) {
        sectionTabState.sections.size
    }

    val items = smallTest
    val startItemIndex = 0
    // The start page is passed through findNearest so it lands on a page whose index modulo the
    // section count is tab 0.
    val initialPageNumber = 1073741823
    val initialIndex = findNearest(
        startItemIndex,
        items,
        initialPageNumber,
    )

    val largeTest = Int.MAX_VALUE

    // The page count lambda always returns Int.MAX_VALUE, so the pager never runs out of pages
    // whatever the section count.
    val pagerState = rememberPagerState(
        initialPage = initialIndex,
        pageCount = { largeTest },
    )

    val currentSelectedTabIndex = sectionTabState.selectedTabIndex
    val currentSelectedSubsectionTabIndex = sectionTabState.selectedSubsectionTabIndex

    // Runs only when a tab or subsection tab changes, not on swipes. It moves the pager only if
    // its folded page differs from the selected tab, which keeps it from fighting the swipe effect
    // below.
    LaunchedEffect(
        key1 = currentSelectedTabIndex,
        key2 = currentSelectedSubsectionTabIndex,
    ) {
        val infiniteListCurrentSelectedIndex = pagerState.getCurrentPage(smallTest)

        if (infiniteListCurrentSelectedIndex != sectionTabState.selectedTabIndex) {
            // Scrolling to the nearest matching page rather than a fixed page keeps the jump
            // short. It also leaves the pager in its current cycle of pages.
            pagerState.scrollToPage(
                findNearest(
                    sectionTabState.selectedTabIndex,
                    items,
                    pagerState.currentPage,
                ),
            )
        }
    }

    val infiniteListCurrentPage = pagerState.currentPage

    // Fires on every page change, including changes caused by the scroll above. The inequality
    // check means a scroll that already matches the selected tab does not call onPageChange again.
    LaunchedEffect(infiniteListCurrentPage) {
        val infiniteListCurrentSelectedIndex = pagerState.getCurrentPage(smallTest)

        if (infiniteListCurrentSelectedIndex != sectionTabState.selectedTabIndex) {
            sectionFrontViewModel.onPageChange(infiniteListCurrentSelectedIndex)
        }
    }

    // The branch for zero sections also keeps the modulo in the pager content from dividing by
    // zero.
    if (smallTest == 0) {
        val section = sectionTabState.currentSelectedSection
        val sectionUiState = sectionUiMapState[section?.id]

        // A missing entry in the UI state map for this section id triggers onPullToRefresh so its
        // content gets loaded.
        if (sectionUiState == null) {
            sectionFrontViewModel.onPullToRefresh(section)
        }

        if (section == null) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart,
            ) {
                TitleText(
                    text = "No articles for this section",
                    modifier = Modifier.align(Alignment.Center),
                )
            }
        } else {
            // As the only visible page, it always tracks.
            SectionCardScreen(
                shouldTrack = true,
                sectionFrontViewModel = sectionFrontViewModel,
                sectionUiState = sectionUiState,
                onPullToRefresh = { sectionFrontViewModel.onPullToRefresh(it) },
                cardPressed = sectionCardPress,
                onGameClicked = onGameClicked,
                handledActionButtonLinkPressed = handledActionButtonLinkPressed,
            )
        }
    } else {
        HorizontalPager(
            modifier = Modifier.fillMaxSize(),
            state = pagerState,

            userScrollEnabled = sectionTabState.currentSelectedSection?.swipe == true && webViewTouchState.not(),
        ) { page ->
            val _page = page % smallTest

            // For the selected tab, the view model's currentSelectedSection is shown instead of
            // the list entry at that index.
            val section = if (_page == sectionTabState.selectedTabIndex) {
                sectionTabState.currentSelectedSection
            } else {
                sectionTabState.sections.getOrNull(_page)
            }

            val sectionUiState = sectionUiMapState[section?.id]

            if (sectionUiState == null) {
                sectionFrontViewModel.onPullToRefresh(section)
            }

            // derivedStateOf recomposes only when the boolean flips, not on every settledPage
            // change. Only the page equal to the settled page modulo the count gets shouldTrack
            // set to true.
            val isSettledPage by remember(pagerState, items) {
                derivedStateOf {
                    _page == pagerState.settledPage % items
                }
            }

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .fillMaxSize(),
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                ) {
                    SectionCardScreen(
                        shouldTrack = isSettledPage,
                        sectionFrontViewModel = sectionFrontViewModel,
                        sectionUiState = sectionUiState,
                        onPullToRefresh = { sectionFrontViewModel.onPullToRefresh(it) },
                        cardPressed = sectionCardPress,
                        onGameClicked = onGameClicked,
                        handledActionButtonLinkPressed = handledActionButtonLinkPressed,
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
fun PagerState.getCurrentPage(size: Int) = if (size > 0) {
    this.currentPage % size
} else {
    0
}

/**
 * Returns the page with the given tab index that is closest to the current page, choosing between
 * the candidate in the current cycle and the one in the next cycle. Ties go to the earlier page.
 * For tab 2, size 5 and page 13: the current index is 3 and the multiplier is 2. The candidates
 * are 12 and 17 with distances 1 and 4, so the result is 12.
 */
fun findNearest(
    originalTabIndex: Int,
    originalSize: Int,
    infiniteListCurrentSelectedIndex: Int,
): Int {
    // An empty section list yields page 0.
    return if (originalSize == 0) {
        0
    } else {
        val currentIndex = infiniteListCurrentSelectedIndex % originalSize
        val multiplier = infiniteListCurrentSelectedIndex / originalSize

        if (currentIndex != originalTabIndex) {
            val targetBefore = multiplier * originalSize + originalTabIndex
            val targetAfter = (multiplier + 1) * originalSize + originalTabIndex

            val differenceBefore = abs(targetBefore - infiniteListCurrentSelectedIndex)
            val differenceAfter = abs(targetAfter - infiniteListCurrentSelectedIndex)

            if (differenceBefore <= differenceAfter) {
                targetBefore
            } else {
                targetAfter
            }
        } else {
            // The current page already shows the requested tab, so it is returned unchanged and no
            // scroll is needed.
            infiniteListCurrentSelectedIndex
        }
    }
}
