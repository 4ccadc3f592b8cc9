/*
 * Snaps the pager to the preceding page without animating, at offset zero.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToPreviousPage(pagerState: PagerState) {
    pagerState.scrollToPage(pagerState.currentPage - 1, 0f)
}
