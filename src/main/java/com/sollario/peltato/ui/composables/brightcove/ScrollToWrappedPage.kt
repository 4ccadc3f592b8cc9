/*
 * Animates the pager to the next page, wrapping to 0 from the last list index, so page 4 of 5
 * becomes 0.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.foundation.pager.PagerState
import com.sollario.peltato.datalayer.model.VideoData

internal suspend fun scrollToWrappedPage(page: Int, list: List<VideoData>, pagerState: PagerState) {
    val targetPage = if (page == list.size - 1) 0 else (page + 1)
    pagerState.animateScrollToPage(targetPage)
}
