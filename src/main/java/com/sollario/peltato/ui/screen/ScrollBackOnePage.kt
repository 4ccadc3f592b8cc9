/*
 * Jumps the pager back one page instantly, without animation, at offset zero.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollBackOnePage(pagerState: PagerState) {
    pagerState.scrollToPage(pagerState.currentPage - 1, 0f)
}
