/*
 * Follows one drag from its first down, summing vertical movement; when the total passes 80 px up
 * or down it launches a single page change and consumes the rest of the drag. Upward drags wrap to
 * the next page unless blocked; downward drags continue through the view model.
 */
package com.sollario.peltato.ui.composables.brightcove

import android.content.Context
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import com.sollario.peltato.datalayer.model.VideoData
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.viewmodel.SwipeUpFullScreenViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun AwaitPointerEventScope.detectSwipeUp(
    coroutineScope: CoroutineScope,
    shouldBlockUpwardSwipe: State<Boolean>,
    pagerState: PagerState,
    list: List<VideoData>,
    viewModel: SwipeUpFullScreenViewModel,
    cards: List<Card>,
    setVVLandingPageTransition: (Boolean) -> Unit,
    context: Context
) {
    val swipeThreshold = 80f
    val down: PointerInputChange = awaitFirstDown(requireUnconsumed = false)
    var totalDy = 0f
    var triggered = false
    drag(down.id) { change ->
        if (triggered) {
            change.consume()
            return@drag
        }
        val dy = change.position.y - change.previousPosition.y
        totalDy += dy
        // Example: moves of -50 and then -40 sum to -90, below -80, so the upward branch fires on
        // the second event.
        if (totalDy < -swipeThreshold) {
            triggered = true
            // A blocked upward swipe still sets triggered and is consumed, so nothing scrolls for
            // the rest of this gesture.
            if (shouldBlockUpwardSwipe.value) {
                change.consume()
            } else {
                coroutineScope.launch { scrollToWrappedPage(pagerState.currentPage, list, pagerState) }
                change.consume()
            }
        } else if (totalDy > swipeThreshold) {
            triggered = true
            coroutineScope.launch { scrollToContinuedPage(viewModel, pagerState.currentPage, pagerState) }
            change.consume()
        }
    }
}
