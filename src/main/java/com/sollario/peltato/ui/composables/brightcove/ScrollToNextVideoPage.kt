/*
 * Pauses half a second, then animates the pager one page forward, wrapping to page 0 only when
 * isTVFront is true.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.foundation.pager.PagerState
import com.sollario.peltato.datalayer.model.VideoData
import kotlinx.coroutines.delay

suspend fun scrollToNextVideoPage(
    isTVFront: Boolean?,
    page: Int,
    list: List<VideoData>,
    pagerState: PagerState
) {
    delay(500)
    // With five videos, page 4 becomes 0 when isTVFront is true, else 5.
    val nextPage = if (isTVFront == true  && page ==list.size - 1) 0 else page + 1
    pagerState.animateScrollToPage(nextPage)
}
