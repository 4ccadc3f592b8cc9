package com.sollario.peltato.ui.composables.brightcove

import android.util.Log
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitHorizontalTouchSlopOrCancellation
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.datalayer.model.VideoData
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.ui.composables.topbars.BrightCoveTopAppBarEvent
import com.sollario.peltato.utilities.MediaManager
import com.sollario.peltato.viewmodel.SwipeUpFullScreenViewModel
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

// Vertical full-screen video pager with debounced swipe monitoring
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SwipeUpFullScreenWrapper(
    modifier: Modifier = Modifier,
    initialIndex: Int = 0,
    list: List<VideoData>,
    cards : List<Card>, // Pass cards to determine effective list
    screenName: String,
    isVisible: Boolean,
    registerTopBarEvent: (BrightCoveTopAppBarEvent) -> Unit,
    onPageChange: (Int) -> Unit,
    onBackPressed: () -> Unit,
    navigateToArticleView: (pageFamilyId : Int, pfId: String, cardType : CardType, headline : String, article : IndividualArticle?) -> Unit,
    navigateToGlobal: (String) -> Unit,
    onControlVisibilityChange: (Boolean) -> Unit,
    onVVideoLandingPageDisplay: (Boolean) -> Unit,
    model: SwipeUpFullScreenViewModel? = null,
    isTVFront: Boolean? = false,
    sectionId: String? = null,
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // Whether the video landing page is in transition while players are released
    val (isVVLandingPageTransition, setVVLandingPageTransition) = remember { mutableStateOf(false) }

    // Pager state
    val pagerState = rememberPagerState(
        initialPage = initialIndex,
        pageCount = { if (isTVFront == true) list.size else list.size + 1 }
    )

    // Cleanup on dispose - ensure proper order of cleanup
    DisposableEffect(Unit) {
        onDispose {
            // Releases all players before the video player, the same order used on a list change.
            MediaManager(context).let { mediaManager ->
                mediaManager.releaseAllPlayers()
                mediaManager.releaseVideoPlayer()
            }
        }
    }

    // Handle initialIndex changes only
    LaunchedEffect(initialIndex, list.size) {
        // Scrolls only to a real video index, never to the trailing page. Keying on list.size
        // reruns this when a growing list makes a pending initialIndex valid.
        if (initialIndex != pagerState.currentPage && initialIndex < list.size) {
            pagerState.scrollToPage(initialIndex)
        }
    }

    // Handle list size changes and ensure proper video cleanup
    LaunchedEffect(list.size, isTVFront) {
        // Cleanup runs only for the TV front. The transition flag stays true for at least 500 ms
        // (300 + 200). If a release call throws, the 300 ms wait is skipped and only the 200 ms
        // remains.
        if(isTVFront != true) return@LaunchedEffect

            // Mark the landing page transition while players are released
            setVVLandingPageTransition(true)

            // Force video cleanup when data source changes
            try {
                MediaManager(context).let { mediaManager ->

                    mediaManager.releaseAllPlayers()
                    mediaManager.releaseVideoPlayer()

                    // Give the players time to release
                    delay(300)
                }
            } catch (e: Exception) {
                // A failed release is only logged. The transition flag is still cleared below.
                Log.w("VideoCleanup", "Error during list size change cleanup: ${e.message}")
            }

            // Longer delay to ensure player cleanup completes
            delay(200)

            // End the landing page transition
            setVVLandingPageTransition(false)

    }

    // Kept across pages, so a mute chosen on one video holds for the next
    val isDefaultMuteEnabled = remember { mutableStateOf(false) }

    // Set while a two-finger gesture is handled on the VVLandingPage
    var hasDisabledPager by remember { mutableStateOf(false) }

    // Check if current page is VVLandingPage to disable upward swipe completely
    val shouldBlockUpwardSwipe by remember(pagerState.currentPage, isTVFront, cards) {
        derivedStateOf {
            val currentPage = pagerState.currentPage
            // The cards.size check guards the index, since cards can be shorter than the page
            // count.
            currentPage < cards.size && isTVFront == true && cards[currentPage].type == CardType.VV_LANDING_PAGE.value
        }
    }

    // Use a more predictable fling behavior for vertical navigation
    val flingBehavior = PagerDefaults.flingBehavior(
        state = pagerState,
        pagerSnapDistance = PagerSnapDistance.atMost(1) // Limit to adjacent page only
    )

    // Monitor swiping only outside the TV front
    if(isTVFront != true) {
        // Keyed on the block flag and list.size so the collector restarts and reads their current
        // values.
        LaunchedEffect(pagerState, shouldBlockUpwardSwipe, list.size) {
            // Settled pages emit 0 and are filtered out. Debounce lets a fraction through only
            // after it has held for 200 ms. collectLatest cancels a running animateScrollToPage
            // when a newer fraction arrives.
            snapshotFlow { pagerState.currentPageOffsetFraction }
                .filter { fraction ->
                    // Only handle actual swiping, not a settled page
                    fraction != 0f
                }
                .debounce(200) // Add debouncing to prevent excessive calls during fast swiping
                .collectLatest { fraction ->

                    // Don't run swipe monitoring when upward swipe is blocked
                    if (shouldBlockUpwardSwipe || list.isEmpty()) return@collectLatest

                    // Keep the pager off the trailing page past the last video
                    if (pagerState.currentPage >= list.size && fraction > 0f) {
                        // Outside the TV front the pager has one trailing page past the last video
                        // (pageCount is list.size + 1). When it rests there, it is pulled back to
                        // the last video. For example, 5 videos give pages 0 to 5, and page 5
                        // scrolls back to 4. The list.isEmpty() check above keeps the target from
                        // becoming -1.
                        pagerState.animateScrollToPage(list.size - 1)
                    }
                }
        }
    }

    // Track page changes and notify parent
    LaunchedEffect(pagerState.currentPage) {
            // Fires on first composition and on every change of current page.
            onPageChange(pagerState.currentPage)
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Background pager
        Box(modifier = Modifier
            .fillMaxSize()
            .pointerInput(isTVFront, shouldBlockUpwardSwipe, pagerState.currentPage) {
                // Gesture handling only applies to the TV front
                if (isTVFront == true) {
                    // This handler restarts whenever the current page or the block flag changes.
                    // Outside the TV front it installs nothing.
                    awaitEachGesture {
                    // Wait for first down event
                    val down = awaitFirstDown(pass = PointerEventPass.Initial)
                    // Accumulates the slop overshoot first, then each drag delta.
                    var totalDragX = 0f

                    // Monitor horizontal drag
                    val horizontalDrag = awaitHorizontalTouchSlopOrCancellation(down.id) { change, overSlop ->
                        totalDragX += overSlop
                        // Only consume if we've moved horizontally enough
                        if (kotlin.math.abs(totalDragX) > kotlin.math.abs(change.position.y - down.position.y)) {
                            // An unconsumed change keeps the detector waiting for slop, so a drag
                            // is returned only once horizontal travel beats vertical travel from
                            // the down point.
                            change.consume()
                        }
                    }

                    // If time has passed and no horizontal drag was initiated, allow propagation
                    if (horizontalDrag == null) {
                        val timeSinceDown = System.currentTimeMillis() - down.uptimeMillis
                        if (timeSinceDown > viewConfiguration.longPressTimeoutMillis) {
                            // Pass through vertical swipe and taps to parent
                            return@awaitEachGesture
                        }
                    }

                    // Complete the horizontal drag operation
                    horizontalDrag?.let { change ->
                        drag(change.id) { dragChange ->
                            val dragAmount = dragChange.positionChange().x
                            // Update total drag for swipe detection
                            totalDragX += dragAmount
                            dragChange.consume()
                        }
                    }

                    // If horizontal swipe was significant, stop propagation
                    if (kotlin.math.abs(totalDragX) > viewConfiguration.touchSlop) {
                        return@awaitEachGesture
                    }
                }
            }}) {

            // User scrolling is off on the TV front, so pages change there only through
            // scrollToPage. The key mixes index, list.size and card id, such as "3_10_abc". Any
            // change in list size gives every page a new key and discards its page state.
            VerticalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                beyondViewportPageCount = 1,
                pageSpacing = 70.dp,
                flingBehavior = flingBehavior,
                userScrollEnabled = isTVFront != true && !shouldBlockUpwardSwipe,
                key = { index ->
                    // Use card ID if available, otherwise index with list size for proper invalidation
                    val cardId = cards.getOrNull(index)?.id ?: index
                    // Include list size in key to detect data source changes
                    "${index}_${list.size}_$cardId"
                },
            ) { index ->


                Box(modifier = Modifier
                    .fillMaxSize()
                ) {
                    if(index >= 0)
                    {

                        // Get card at current index to determine behavior
                        val currentCard = cards.getOrNull(index)

                        // Only rendering of current and adjacent page.
                        if (abs(pagerState.currentPage - index) <= 1)
                        {
                            SwipeUpPagerContent(pagerState, isVVLandingPageTransition, isTVFront, list, onVVideoLandingPageDisplay, cards,
                                onControlVisibilityChange, model, coroutineScope, setVVLandingPageTransition, context, isDefaultMuteEnabled,
                                isVisible, onBackPressed, registerTopBarEvent, navigateToArticleView, sectionId ?: "", navigateToGlobal,
                                screenName, rememberUpdatedState(shouldBlockUpwardSwipe)).Content(this@VerticalPager, index)
                            // Check if this is a VVLandingCard to handle navigation
                            val isVVLanding = currentCard?.type == CardType.VV_LANDING_PAGE.value

                            // Only VV landing cards get this full-size gesture layer.
                            if(isVVLanding)
                            {
                                // Handle two-finger gestures directly on pager but let single-finger pass through
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .pointerInput(Unit) {
                                            awaitEachGesture {
                                                // Starts even if another handler already consumed
                                                // the down.
                                                awaitFirstDown(requireUnconsumed = false)

                                                while (true) {
                                                    val event = awaitPointerEvent()
                                                    // Lifted pointers are excluded, so the count
                                                    // reflects fingers still down.
                                                    val activePointers = event.changes.filter { it.pressed }

                                                    // Switch to two-finger mode when detected
                                                    if (activePointers.size == 2 && !hasDisabledPager) {
                                                        // Set once per two-finger contact. It is cleared
                                                        // only by the delayed reset after a vertical swipe.
                                                        hasDisabledPager = true

                                                    }

                                                    // Handle vertical swipes

                                                        event.changes.forEach { change ->
                                                            if (change.pressed && change.positionChanged()) {
                                                                val deltaY = change.position.y - change.previousPosition.y
                                                                val swipeThreshold = 5f
                                                                // The 5 px threshold applies to each event's delta,
                                                                // not to the total. A slow drag moving under 5 px
                                                                // per event never triggers it.
                                                                if (abs(deltaY) > swipeThreshold) {

                                                                    change.consume()
                                                                    // Add a small delay to prevent immediate re-scrolling
                                                                    coroutineScope.launch {
                                                                        // Launched in the composition scope, so the reset
                                                                        // outlives the finished gesture and is cancelled
                                                                        // only when this composable leaves.
                                                                        delay(200)
                                                                        hasDisabledPager = false
                                                                    }
                                                                    // Ends handling after the first qualifying move.
                                                                    // awaitEachGesture then waits for all pointers to
                                                                    // lift, so later moves of this gesture are not
                                                                    // consumed here.
                                                                    return@awaitEachGesture
                                                                }

                                                            }
                                                        }


                                                    // Consume single finger events
                                                    event.changes.forEach { change ->
                                                        if (change.pressed && activePointers.size == 1) {
                                                            // Single-finger events are consumed only while
                                                            // exactly one pointer is pressed.
                                                            change.consume()
                                                        }
                                                    }

                                                    // Reset when all fingers lifted
                                                    if (event.changes.all { !it.pressed }) {
                                                        // Leaving the loop lets awaitEachGesture start over
                                                        // on the next down.
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                ) {

                                }
                            }
                        }
                    }

                }
            }
        }
    }
}
