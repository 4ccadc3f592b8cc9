/*
 * Asks the view model which page to continue to from the given page and animates the pager there.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.foundation.pager.PagerState
import com.sollario.peltato.viewmodel.SwipeUpFullScreenViewModel

internal suspend fun scrollToContinuedPage(viewModel: SwipeUpFullScreenViewModel, page: Int, pagerState: PagerState) {
    val targetPage = viewModel.continueFromVVLandingPage(page)
    pagerState.animateScrollToPage(targetPage)
}
