/*
 * A callable action for a pager page that picks one of three paths when invoked: if blocked is
 * true it launches cleanUpVideoAndContinue, on the last page of list it wraps to page 0, and
 * otherwise it scrolls to the next page. Each path runs in a coroutine launched on the given
 * scope, so invoke returns at once.
 */
package com.sollario.peltato.ui.composables.brightcove

import android.content.Context
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import com.sollario.peltato.datalayer.model.VideoData
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.viewmodel.SwipeUpFullScreenViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SwipeUpPageAction(
    private val blocked: Boolean?,
    private val page: Int,
    private val list: List<VideoData>,
    private val viewModel: SwipeUpFullScreenViewModel,
    private val coroutineScope: CoroutineScope,
    private val pagerScope: PagerScope,
    private val shouldBlockUpwardSwipe: State<Boolean>,
    private val setVVLandingPageTransition: (Boolean) -> Unit,
    private val context: Context,
    private val pagerState: PagerState,
    private val cards: List<Card>
) : () -> Unit {
    override fun invoke() {
        // A null blocked counts as not blocked.
        if (blocked == true) {
            coroutineScope.launch { cleanUpVideoAndContinue(setVVLandingPageTransition, context, viewModel, page) }
            return
        }

        // With a 3-item list, page 2 is last and goes to 0 rather than 3.
        val isLastSlide = (page == list.size - 1)
        if (isLastSlide) {
            coroutineScope.launch { scrollToWrappedPage(page, list, pagerState) }
            return
        }

        executeNextPageScrolling()
    }

    /**
     * executeNextPageScrolling - Called to scroll to the next page
     */
    private fun executeNextPageScrolling() {
        coroutineScope.launch { scrollToNextPage(page, pagerState) }
    }
}
