/*
 * Animates the pager to the page after the given one.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToNextPage(page: Int, pagerState: PagerState) {
    pagerState.animateScrollToPage(page + 1)
}
