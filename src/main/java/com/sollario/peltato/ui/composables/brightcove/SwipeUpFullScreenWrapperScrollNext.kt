/*
 * Animates the pager one page forward, wrapping from the last video back to page 0.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.foundation.pager.PagerState
import com.sollario.peltato.datalayer.model.VideoData

internal suspend fun scrollToNextVideo(
    pagerState: PagerState,
    videos: List<VideoData>,
) {
    // With 5 videos, page 4 goes to 0 and page 2 goes to 3.
    pagerState.animateScrollToPage(
        if (pagerState.currentPage == videos.size - 1) 0 else pagerState.currentPage + 1,
    )
}
