/*
 * Renders one page of a vertical video pager. Pages whose index falls inside the video list get
 * either a continue-to-landing-page screen or a VideoViewWrapper, and later pages get
 * LastScreenView unless on the TV front. The class keeps the pager state, lists, callbacks and
 * coroutine scope given at construction, and Content is called once per page with its index. A
 * derived settled flag gates scrolling, top bar events and the player's active argument. Scrolls
 * and cleanup run as coroutines on the supplied scope through helpers such as scrollToNextPage and
 * cleanUpVideoAndContinue.
 */
package com.sollario.peltato.ui.composables.brightcove

import android.content.Context
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.datalayer.model.VideoData
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.ui.composables.topbars.BrightCoveTopAppBarEvent
import com.sollario.peltato.viewmodel.SwipeUpFullScreenViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SwipeUpPagerContent(
    private val pagerState: PagerState,
    private val isVvLandingPageTransition: Boolean,
    private val isTvFront: Boolean?,
    private val videos: List<VideoData>,
    private val onVvLandingPageDisplay: (Boolean) -> Unit,
    private val cards: List<Card>,
    private val onControlVisibilityChange: (Boolean) -> Unit,
    private val swipeUpViewModel: SwipeUpFullScreenViewModel?,
    private val coroutineScope: CoroutineScope,
    private val setVvLandingPageTransition: (Boolean) -> Unit,
    private val context: Context,
    private val isDefaultMuteEnabled: MutableState<Boolean>,
    private val isControlsVisible: Boolean,
    private val onBackPressed: () -> Unit,
    private val registerTopBarEvent: (BrightCoveTopAppBarEvent) -> Unit,
    private val navigateToArticleView: (Int, String, CardType, String, IndividualArticle) -> Unit,
    private val sectionId: String,
    private val navigateToGlobal: (String) -> Unit,
    private val screenName: String,
    private val shouldBlockUpwardSwipe: State<Boolean>
) {

    /**
     * Chooses the page body by index: with three videos, indexes 0 to 2 show video content, and
     * index 3 shows LastScreenView off the TV front and nothing on it.
     */
    @Composable
    fun Content(
        pagerScope: PagerScope,
        pageIndex: Int
    ) {
        // derivedStateOf only notifies readers when the computed result changes
        val isPageSettled = remember(
            pagerState,
            isVvLandingPageTransition
        ) {
            // The remember keys are pagerState and the transition flag only, so isTvFront and
            // pageIndex are captured when the state is created and refreshed only when a key
            // changes.
            derivedStateOf {
                shouldShowPage(isVvLandingPageTransition, isTvFront, pageIndex, pagerState)
            }
        }

        when {
            // Both branches below read cards[pageIndex], so cards needs an entry for every video
            // index; the swipe-block callback runs on each composition of a video page, and
            // reading the state here recomposes the page when it changes.
            pageIndex < videos.size -> {
                // Report whether upward swipes are currently blocked.
                onVvLandingPageDisplay(shouldBlockUpwardSwipe.isStateTrue())

                // On the TV front, a landing-page card shows the continue screen with the card
                // title, or an empty title when there is none; every other video page gets the
                // player wrapper.
                if (isTvFront == true && cards[pageIndex].type == CardType.VV_LANDING_PAGE.value) {
                    // The first callback only shows the controls; the second starts the
                    // landing-page transition, which does nothing unless this page is settled.
                    ContinueVerticalVideoLandingPage(
                        pageIndex,
                        pagerState,
                        cards[pageIndex].title?.text ?: "",
                        {
                            onControlVisibilityChange(true)
                        },
                        {
                            launchVvTransition(
                                coroutineScope,
                                isPageSettled,
                                isTvFront,
                                pageIndex,
                                cards,
                                swipeUpViewModel,
                                pagerScope,
                                setVvLandingPageTransition,
                                context,
                                pagerState,
                                videos
                            )
                        }
                    )
                } else {
                    // Arguments are positional: the settled flag, mute preference, control
                    // visibility and a constant true, then callbacks for back, top bar events,
                    // mute changes, card actions, showing controls and advancing to the next page.
                    VideoViewWrapper(
                        cards[pageIndex],
                        isPageSettled.isStateTrue(),
                        videos[pageIndex],
                        isDefaultMuteEnabled.value,
                        isControlsVisible,
                        true,
                        {
                            // Back runs the video cleanup and onBackPressed inside a coroutine
                            // rather than directly in the click callback.
                            launchBackAction(coroutineScope, context, onBackPressed)
                        },
                        { action ->
                            forwardTopBarEvent(registerTopBarEvent, isPageSettled, action)
                        },
                        { isDefaultMuteEnabled.value = it },
                        { action -> launchPageActions(
                            action,
                            navigateToGlobal,
                            navigateToArticleView,
                            sectionId
                        )
                        },
                        { onControlVisibilityChange(true) },
                        {
                            launchPageTransition(
                                coroutineScope,
                                isPageSettled,
                                isTvFront,
                                pageIndex,
                                videos,
                                pagerState
                            )
                        }
                    )
                }
            }
            // Past the last video, when isTvFront is false or null, the last screen is shown;
            // asking for controls there makes them visible, and back reuses onBackPressed.
            isTvFront != true -> {
                LastScreenView(
                    screenName,
                    {
                        onControlVisibilityChange(true)
                    },
                    onBackPressed
                )
            }
            // TV front past the last video: nothing is shown
            else -> {
            }
        }
    }

    /**
     * A page counts as settled when it is the pager's settled page and no
     * vertical-video landing page transition is running on the TV front.
     */
    private fun shouldShowPage(
        isVvLandingPageTransition: Boolean,
        isTvFront: Boolean?,
        pageIndex: Int,
        pagerState: PagerState
    ): Boolean {
        // Example: with the transition flag true and isTvFront null, this is false, so only the
        // settled-page comparison decides.
        val isActivelyTransitioning = isVvLandingPageTransition && isTvFront == true

        return !isActivelyTransitioning && pageIndex == pagerState.settledPage
    }

    /**
     * Maps a card action to navigation: article-type actions open the article view with position
     * 0, type ARTICLE and this section id, link-type actions open their content, and any other
     * type is ignored.
     */
    private fun launchPageActions(
        action: Action,
        navigateToGlobal: (String) -> Unit,
        navigateToArticleView: (Int, String, CardType, String, IndividualArticle) -> Unit,
        sectionId: String
    ) {
        // Type strings are matched exactly, so a type that differs only in case falls through to
        // no action.
        when (action.type) {
            "videoArticle", "view", "video_article" -> {
                // Only navigate when an article can be built from the action
                val individualArticle = IndividualArticle.fromAction(action)
                individualArticle?.let {
                    navigateToArticleView(
                        0,
                        it.id,
                        CardType.ARTICLE,
                        sectionId,
                        it
                    )
                }
            }

            "url", "videoWeblink" -> {
                // Null, empty or whitespace-only content skips navigation instead of opening an
                // empty target.
                if (!action.content.isNullOrBlank()) {
                    navigateToGlobal(action.content)
                }
            }
        }
    }

    /**
     * Unsettled pages do nothing. On the TV front, a landing-page card with a view model cleans up
     * video and continues, another page with a view model scrolls to the continued page, and
     * without a view model the scroll wraps within videos. Off the TV front it scrolls to the next
     * page.
     */
    private fun launchVvTransition(
        scope: CoroutineScope,
        isPageSettled: State<Boolean>,
        isTvFront: Boolean?,
        pageIndex: Int,
        cards: List<Card>,
        swipeUpViewModel: SwipeUpFullScreenViewModel?,
        pagerScope: PagerScope,
        setVvLandingPageTransition: (Boolean) -> Unit,
        context: Context,
        pagerState: PagerState,
        videos: List<VideoData>
    ) {
        // Only proceed with video transition logic if this is the active/visible page
        if (!isPageSettled.isStateTrue()) return

        when {
            isTvFront == true -> {
                // The bounds check treats an index beyond the card list as not a landing page,
                // instead of throwing on the cards lookup.
                val isVvLandingPage =
                    (pageIndex < cards.size) && cards[pageIndex].type == CardType.VV_LANDING_PAGE.value

                when {
                    // On TV front and the current page is a landing page card
                    swipeUpViewModel != null && isVvLandingPage -> {
                        // Each branch launches on the supplied scope, so the callback returns at
                        // once and the work runs in the coroutine.
                        scope.launch {
                            cleanUpVideoAndContinue(
                                setVvLandingPageTransition,
                                context,
                                swipeUpViewModel,
                                pageIndex
                            )
                        }
                    }

                    // View model available but the current page is not a landing page card
                    swipeUpViewModel != null -> {
                        scope.launch {
                            scrollToContinuedPage(swipeUpViewModel, pageIndex, pagerState)
                        }
                    }

                    // No view model available
                    else -> {
                        scope.launch {
                            scrollToWrappedPage(pageIndex, videos, pagerState)
                        }
                    }
                }
            }

            else -> {
                // Not on TV front
                scope.launch {
                    scrollToNextPage(pageIndex, pagerState)
                }
            }
        }
    }


    /**
     * Wraps cleanupVideoOnBackPress in a coroutine on the shared scope, passing onBackPressed
     * through to it.
     */
    private fun launchBackAction(
        scope: CoroutineScope,
        context: Context,
        onBackPressed: () -> Unit
    ) {
        scope.launch {
            cleanupVideoOnBackPress(context, onBackPressed)
        }
    }

    /**
     * Top bar events from any page other than the settled one are dropped, so pages that are off
     * screen in the pager cannot register events.
     */
    private fun forwardTopBarEvent(
        registerTopBarEvent: (BrightCoveTopAppBarEvent) -> Unit,
        isPageSettled: State<Boolean>,
        action: BrightCoveTopAppBarEvent
    ) {
        if (isPageSettled.isStateTrue()) {
            registerTopBarEvent(action)
        }
    }

    /**
     * Moves forward only from the settled page; scrollToNextVideoPage receives isTvFront and the
     * video list to pick its target.
     */
    private fun launchPageTransition(
        scope: CoroutineScope,
        isPageSettled: State<Boolean>,
        isTvFront: Boolean?,
        pageIndex: Int,
        videos: List<VideoData>,
        pagerState: PagerState
    ) {
        if (isPageSettled.isStateTrue()) {
            scope.launch {
                scrollToNextVideoPage(isTvFront, pageIndex, videos, pagerState)
            }
        }
    }

    /**
     * During composition this read subscribes the caller to changes; from a callback it just
     * returns the current value.
     */
    private fun State<Boolean>.isStateTrue(): Boolean = this.value
}
