/*
 * Renders the search results screen in Compose. It reads the query and a Resource-wrapped result
 * from SearchViewModel and shows a start prompt, a spinner, a no-results message or a CardsList.
 * Card taps go through onCardPress, which handles TV and link-button cards itself and hands every
 * other card to openCard; openCard dispatches on the card's action type to article navigation, URL
 * opening or the video player. Effects started on entry collect share requests, track the screen
 * and show a snackbar when offline. Newsletter signups from cards run in the screen's coroutine
 * scope and report back through a callback.
 */
package com.sollario.peltato.ui.screen

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.ui.composables.components.HeadingTitleText
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.utils.LocalMainViewModel
import com.sollario.peltato.utilities.Resource
import com.sollario.peltato.viewmodel.SearchResult
import com.sollario.peltato.viewmodel.SearchViewModel
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.peltato.viewmodel.ViewmodelUtil
import com.sollario.utilities.NetworkUtils
import kotlinx.coroutines.launch

/**
 * The search screen that shows the results for the current search query.
 * @param sectionFrontViewModel The [SectionFrontViewModel] that is responsible for managing section front data
 * @param searchViewModel the [SearchViewModel] responsible for managing the search data
 * @param cardPressed A lambda triggered when a card is tapped to navigate to an article detail screen.
 * @param openUrl A lambda to open a URL from a card action.
 * @param openPlayer A lambda to open the video player.
 * @param navController The [NavHostController] for navigation actions.
 */
@Composable
fun SearchScreen(
    sectionFrontViewModel: SectionFrontViewModel,
    values: PaddingValues = PaddingValues(0.dp),
    searchViewModel: SearchViewModel = hiltViewModel(),
    cardPressed: (index: Int, cardId: String, pageType: CardType, searchQuery: String, cardTapped: Boolean) -> Unit,
    openUrl: (url: String) -> Unit,
    openPlayer: (BrightcoveFullScreenPlayerNavigation?) -> Unit,
    navController: NavHostController
) {
    val mainViewModel = LocalMainViewModel.current
    // This scope is cancelled when the screen leaves composition, which also cancels any signup
    // still in flight.
    val scope = rememberCoroutineScope()

    val searchQuery by searchViewModel.searchQuery.collectAsStateWithLifecycle()
    // Because this is a delegated local, the remembered lambdas below read its current value each
    // time they run, even though it is not one of their remember keys.
    val searchState by searchViewModel.searchUiState.collectAsStateWithLifecycle()

    val platformContext = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    // This is seeded with a connectivity check on first composition. It is checked again only
    // once, in the effect below, and is not observed after that.
    var isConnected by remember { mutableStateOf(NetworkUtils.isConnected(platformContext)) }

    /** Start: Observables **/
    // observe share sheet
    LaunchedEffect(Unit) {
        // Each emitted share item opens the system share sheet with its url and omniture values.
        // An empty string and null fill the other two arguments.
        sectionFrontViewModel.viewmodelUtil.shareData.collect {
            ViewmodelUtil.openShare(platformContext, it.url, "", null, it.omniture)
        }
    }

    /** Start: Track screen **/
    LaunchedEffect(true) {
        // The constant key makes the screen tracking run once on entering composition, not on
        // every recomposition.
        sectionFrontViewModel.trackSearchScreen("Search Peltato")
    }

    // --- Check connectivity once and show a snackbar when offline ---
    LaunchedEffect(Unit) {
        // showSnackbar suspends until the message is dismissed or times out. Going offline later
        // does not show the message again.
        isConnected = NetworkUtils.isConnected(platformContext)
        if (!isConnected) {
            val message =
                platformContext.getString(R.string.offline_device_error_message)
            snackbarHostState.showSnackbar(message)
        }
    }

    // Opens a card's action; used as the fallback for card presses
    val openCard: (Int, Card) -> Unit = remember(searchViewModel, mainViewModel, cardPressed, openUrl, openPlayer, navController, sectionFrontViewModel) {
        { index: Int, card: Card ->
            when (card.action?.type) {
                "view", "videoArticle" -> {
                    // With no performed search query the tap does nothing, so an article is only
                    // opened from results of a search that actually ran.
                    val query = searchViewModel.lastPerformedSearchQuery
                    if (query != null) {
                        // The full current result list is handed to the shared view model before
                        // navigating, together with the tapped index below.
                        mainViewModel.setArticleSectionCards(searchState.data?.cards ?: emptyList())
                        // A card with no id is passed with an empty string id, and the final true
                        // marks the navigation as coming from a tap.
                        cardPressed.invoke(index, card.id ?: "", CardType.ARTICLE, query, true)
                    }
                }
                "url" -> {
                    card.action?.content?.let(openUrl)
                }
                // This compares the action type against the video card type's value. Nothing
                // happens unless a search has run and the card has an eTag.
                CardType.ARTICLE_VIDEO.value -> {
                    if (searchViewModel.lastPerformedSearchQuery != null && card.eTag != null) {
                        openPlayer(BrightcoveFullScreenPlayerNavigation.fromCard(card))
                    }
                }
            }
        }
    }

    // openCard is one of the remember keys, so this lambda is rebuilt whenever openCard is
    // rebuilt.
    val onCardPress: (Int, Card) -> Unit = remember(sectionFrontViewModel, openPlayer, navController, openCard) {
        { index: Int, card: Card ->
            when (card.type) {
                CardType.PELTATO_TV.value -> {
                    // A Peltato TV card goes straight to the player only when it has an eTag and
                    // the TV data is available. Otherwise it falls back to the card's action type.
                    if (card.eTag != null && sectionFrontViewModel.ndtvDataAvailable.value) {
                        // ndtvDataAvailable is read when the card is tapped, so the same card can
                        // open the player on one tap and fall back to its action on another.
                        openPlayer(
                            BrightcoveFullScreenPlayerNavigation.fromCard(
                                card
                            )
                        )
                    } else {
                        openCard(index, card)
                    }
                }
                CardType.LINK_BUTTON.value -> {
                    if (card.action?.type == "view") {
                        // Only a non-null, non-empty feedUrl takes this path. A null or empty
                        // feedUrl falls back to openCard.
                        if (card.action?.feedUrl != null && card.action?.feedUrl?.length!! > 0) {
                            // For example, a card with no id and feedUrl "f" produces Pair("",
                            // "f").
                            val stateData = Pair(card.id ?: "", card.action?.feedUrl)
                            // The pair is stored under "key" in the current back stack entry's
                            // saved state before findItem is called with the same pair.
                            navController.currentBackStackEntry?.savedStateHandle?.set("key", stateData)
                            sectionFrontViewModel.findItem(stateData)
                        } else {
                            openCard(index, card)
                        }
                    } else {
                        // A link-button card whose action is not "view", such as "url", is treated
                        // like any other card.
                        openCard(index, card)
                    }
                }
                else -> {
                    openCard(index, card)
                }
            }
        }
    }

    val onSignup: (
        String,
        String?,
        Map<String, String>?,
        (Result<Boolean>) -> Unit) -> Unit = remember(scope, sectionFrontViewModel) {
        { email: String, signupAction: String?, parameters: Map<String, String>?, onComplete: (Result<Boolean>) -> Unit ->
            scope.launch {
                // signupNewsletter suspends and returns a Result, so failures arrive as a failed
                // Result rather than a thrown exception.
                val result =
                    sectionFrontViewModel.signupNewsletter(
                        email,
                        signupAction,
                        parameters
                    )
                // The callback is invoked on the screen's scope once the request finishes. If the
                // scope is cancelled first, it is never invoked.
                onComplete(result)
            }
        }
    }

    // a successful result without a query shows the start prompt
    val queryIsEmpty =
        searchState is Resource.Success && searchState.data?.query.isNullOrEmpty()
    /** Start: Render composable content **/
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(values)
            .background(LocalExtendedColors.current.screenBackgroundColor),
        contentAlignment = Alignment.TopStart
    ) {
        // The prompt wins over every other state. For example, an empty query while the state is
        // still loading with no cards shows the prompt, not the spinner.
        if ((searchQuery.isEmpty() && searchState.data?.cards.isNullOrEmpty()) || queryIsEmpty == true) {
            HeadingTitleText(
                text = "Enter your search keywords above to start",
                fontSize = 20.sp,
                fontWeight = FontWeight.ExtraBold,
                lineHeight = 22.sp,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(dimensionResource(id = R.dimen.dp_16)),
                textAlign = TextAlign.Center
            )
        } else {
            when (val result = searchState) {
                is Resource.Success<SearchResult> -> {
                    val cards: List<Card> = result.data.cards
                    // The card ids and types are logged each time this branch recomposes.
                    Log.d(
                        "SearchScreen",
                        "Rendering cards: " + cards.joinToString { "id=${it.id}, type=${it.type}" }
                    )
                    // The message uses the live query text, which may differ from the query that
                    // produced this empty result.
                    if (cards.isEmpty()) {
                        HeadingTitleText(
                            text = "No results for $searchQuery",
                            fontSize = 20.sp,
                            fontWeight = FontWeight.ExtraBold,
                            lineHeight = 22.sp,
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(dimensionResource(id = R.dimen.dp_16)),
                            textAlign = TextAlign.Center
                        )
                    } else {
                        // The "more to do" action is a no-op on this screen. Card taps and signups
                        // use the remembered handlers above.
                        CardsList(
                            sectionFrontViewModel,
                            type = PageType.SEARCH,
                            cards = cards,
                            cardClicked = onCardPress,
                            moreToDoClicked = {},
                            sendEvent = onSignup
                        )
                    }
                }
                is Resource.Loading -> {
                    // The spinner appears only when a non-empty query or existing cards have
                    // skipped the prompt.
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(40.dp)
                            .align(Alignment.Center),
                        color = ExtendedTheme.colors.peltaToBlue,
                        strokeWidth = 4.dp,
                        strokeCap = StrokeCap.Round
                    )
                }

                is Resource.Error -> {
                    // Error UI can be implemented here
                }
            }
        }
        // The snackbar host comes last in the Box, so it draws above the results at the bottom
        // edge.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier.align(Alignment.BottomCenter),
            snackbar = { Snackbar(it) }
        )
    }
}
