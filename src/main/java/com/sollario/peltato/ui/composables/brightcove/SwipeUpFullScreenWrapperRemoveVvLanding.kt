/*
 * Moves the pager back one page, with special handling when the previous card is a VV landing
 * page. In that case it flags the transition, releases media players, waits briefly and lets the
 * view model navigate with removal. Otherwise it animates to the view model's target page or to
 * the previous page.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.foundation.pager.PagerState
import com.sollario.peltato.datalayer.model.VideoData
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.utilities.MediaManager
import com.sollario.peltato.viewmodel.SwipeUpFullScreenViewModel

internal suspend fun navigateAfterVvLandingRemoval(
    pagerState: PagerState,
    model: SwipeUpFullScreenViewModel?,
    cards: List<Card>,
    setVvLandingPageTransition: (Boolean) -> Unit,
    context: android.content.Context,
    videos: List<VideoData>,
) {
    val currentIndex = pagerState.currentPage
    // True only with a model and currentIndex in 1 until cards.size, so cards[currentIndex - 1] is
    // always in range.
    val prevPageIsVvLanding =
        model != null &&
            currentIndex > 0 &&
            currentIndex < cards.size &&
            cards[currentIndex - 1].type == CardType.VV_LANDING_PAGE.value

    if (prevPageIsVvLanding) {
        setVvLandingPageTransition(true)
        try {
            val mediaManager = MediaManager(context)
            mediaManager.releaseAllPlayers()
            mediaManager.releaseVideoPlayer()
            kotlinx.coroutines.delay(200)
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Cancellation is rethrown so the coroutine stops; other cleanup errors are only
            // logged and navigation still happens.
            throw e
        } catch (e: Exception) {
            android.util.Log.w("VideoCleanup", "Error during VV_LANDING_PAGE removal cleanup: ${e.message}")
        }
        model?.navigateToPreviousWithVVLandingPageRemoval(currentIndex)
    } else {
        pagerState.animateScrollToPage(
            model?.navigateToPreviousWithVVLandingPageRemoval(currentIndex)
                ?: if (currentIndex == 0) videos.size - 1 else currentIndex - 1,
        )
    }
}
