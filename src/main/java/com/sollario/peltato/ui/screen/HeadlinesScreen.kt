/*
 * Renders one news section inside a pull-to-refresh container, choosing among a scores viewer, an
 * in-app web view, a card list or an empty/offline message from the section type and the cards in
 * the UI state. A TV variant shows only the card list over a themed background, with no refresh or
 * tracking. Both send newsletter signups to the view model in a coroutine scope tied to the
 * composable and hand the result to the caller's callback. Tracking runs as a side effect and
 * reads the view model's tab state at run time.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.nav.Section
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.Game
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.enums.SectionType
import com.sollario.peltato.ui.composables.InAppWebViewScreen
import com.sollario.peltato.ui.composables.components.TitleText
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.peltato.viewmodel.SectionUiState
import com.sollario.utilities.NetworkUtils
import kotlinx.coroutines.launch

@Composable
fun SectionCardScreen(
    shouldTrack: Boolean = true,
    sectionFrontViewModel: SectionFrontViewModel,
    sectionUiState: SectionUiState?,
    onPullToRefresh: (Section?) -> Unit,
    cardPressed: (position: Int, card: Card, parentId: String) -> Unit,
    onGameClicked: (position: Int, card: Game) -> Unit,
    handledActionButtonLinkPressed: (Card, Action) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()

    // The effect restarts whenever the state or the flag key changes, for example on a new
    // emission after a refresh, so the same section can be tracked again. The selection is read
    // inside the effect, not captured earlier, so a late state for a tab the user already left is
    // skipped.
    LaunchedEffect(sectionUiState, shouldTrack) {
        sectionUiState?.let { uiState ->
            // Only track if enabled and has content
            if (shouldTrack && uiState.cards.isNotEmpty()) {
                // Get the latest state to check against current selection
                val latestSelectedSection = sectionFrontViewModel.sectionTabState.value.currentSelectedSection

                // UI-level protection: only track if this is still the selected section
                if (uiState.section.id == latestSelectedSection?.id) {
                    // This is the current user-selected section - safe to track
                    println("✅ UI: Tracking CURRENT section: ${uiState.section.title}")
                    sectionFrontViewModel.trackOmniture(uiState.section)
                } else {
                    // This section is no longer the selected one
                    println("❌ UI: BLOCKING OLD section: ${uiState.section.title} (current: ${latestSelectedSection?.title})")
                }
            }
        }
    }

    // A null state counts as not refreshing, so no indicator shows before the first state arrives.
    val isRefreshing = sectionUiState?.isLoading == true;
    // Before any state exists, the caller receives a null section.
    PullToRefreshBox(isRefreshing = isRefreshing, onRefresh = {
        onPullToRefresh(sectionUiState?.section)
    }) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Branch order matters: scores first, then weblink, then cards. When the state is
            // null, every check fails and the final branch also shows nothing, because isLoading
            // == false is false for null.
            if (sectionUiState?.section?.type == SectionType.SCORES.value)
                SportsScoresViewer(sectionUiState.scoreItems ?: emptyList(), onGameClicked)
            else if (sectionUiState?.section?.type == "weblink") {
                // A weblink section with no feedUrl leaves the box empty.
                sectionUiState.section.feedUrl?.let {
                    InAppWebViewScreen(
                        url = it,
                        appLinkTitle = sectionUiState.section.title
                    )
                }
            } else if (sectionUiState?.cards?.isNotEmpty() == true) {
                // A plain tap passes the card's own id as the parent id, with an empty string when
                // the id is null. A card action passes its eTag in that same slot instead.
                CardsList(
                    sectionFrontViewModel = sectionFrontViewModel,
                    type = PageType.SECTION_FRONT,
                    cards = sectionUiState.cards,
                    cardClicked = { index, card ->
                        val cardId = card.id ?: ""

                        cardPressed(index, card, cardId)
                    },
                    cardAction = { index, card, eTag ->
                        cardPressed(index, card, eTag)
                    },
                    moreToDoClicked = {},
                    cardActionClicked = {
                            cards, cardAction ->
                        handledActionButtonLinkPressed(cards, cardAction)
                    },
                    sendEvent = { email, signupAction, parameters, onComplete ->
                        coroutineScope.launch {
                            // The launch uses the composition's scope, so leaving the screen
                            // cancels the signup and onComplete is then never called.
                            val result = sectionFrontViewModel.signupNewsletter(email, signupAction, parameters)
                            onComplete(result)
                        }
                    }
                )
            } else {
                // The message appears only after loading has finished with nothing to show; while
                // loading, the refresh indicator is the only feedback.
                if (sectionUiState?.isLoading == false) {
                    // Connectivity is checked once per composition, not observed, so the text
                    // changes only when something else triggers recomposition.
                    val context = LocalContext.current
                    val errorMessage =
                        if (NetworkUtils.isConnected(context)) "No articles for this section"
                        else stringResource(R.string.offline_device_error_message)
                    TitleText(
                        errorMessage,
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
            }
        }
    }
}

/**
 * Needs a non-null state, and card taps do nothing here.
 */
@Composable
fun SectionTvCardScreen(
    sectionTvUiState: SectionUiState,
    sectionFrontViewModel: SectionFrontViewModel,
    handledActionButtonLinkPressed: (Card, Action) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ExtendedTheme.colors.containerColor)
    ) {
    CardsList(
        sectionFrontViewModel = sectionFrontViewModel,
        type = PageType.TV_FRONT,
        cards = sectionTvUiState.cards,
        cardClicked = { _, _ -> },
                moreToDoClicked = {},
        cardActionClicked = { cards, cardAction ->
            handledActionButtonLinkPressed(cards, cardAction)
        },
        sendEvent = { email, signupAction, parameters, onComplete ->
            coroutineScope.launch {
                // As in the phone screen, cancelling this scope drops the pending onComplete.
                val result = sectionFrontViewModel.signupNewsletter(email, signupAction, parameters)
                onComplete(result)
            }
        }
    )
    }
}
