/*
 * Chooses a page from a drag threshold: above 0.3 moves back, wrapping page 0 to the last video,
 * and below -0.3 moves forward unless upward swipes are blocked. Any other value stays on the
 * settled page.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import com.sollario.peltato.datalayer.model.VideoData

internal suspend fun settleSwipeUpPage(
    threshold: Float,
    pagerState: PagerState,
    videos: List<VideoData>,
    shouldBlockUpwardSwipe: State<Boolean>,
) {
    val currentPage = pagerState.settledPage
    val nextPage =
        when {
            threshold > 0.3f ->
                if (currentPage == 0) videos.size - 1 else currentPage - 1

            threshold < -0.3f ->
                if (shouldBlockUpwardSwipe.value) {
                    currentPage
                } else {
                    currentPage + 1
                }

            else -> currentPage
        }

    if (nextPage != currentPage) {
        val maxPage = pagerState.pageCount - 1
        // Clamping stops currentPage + 1 on the last page from going past pageCount - 1.
        pagerState.animateScrollToPage(nextPage.coerceIn(0, maxPage))
    }
}
