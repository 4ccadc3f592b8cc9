/*
 * Shows a pull-to-refresh list of cards for one feed URL, loading that feed on entry and again on
 * each pull. ContentFeedViewModel holds the card map and refresh flag; nothing is drawn until the
 * map has an entry for feedUrl, and then a page view is tracked. Taps are routed by the card's
 * action type. Article taps first store the whole feed's cards as JSON in the main view model,
 * then navigate. An offline snackbar can appear once, on entry.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.google.gson.Gson
import com.sollario.peltato.R
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.utils.LocalMainViewModel
import com.sollario.peltato.viewmodel.ContentFeedViewModel
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.utilities.NetworkUtils

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContentFeedScreen(
    contentFeedViewModel: ContentFeedViewModel,
    sectionFrontViewModel: SectionFrontViewModel,
    feedUrl: String? = null,
    navType: String,
    cardPressed: (TappedIndex, String, CardType, SectionUrl, Boolean) -> Unit,
    openUrl: (String) -> Unit,
    openPlayer: (BrightcoveFullScreenPlayerNavigation) -> Unit,
    innerPadding: PaddingValues = PaddingValues(0.dp),
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val viewModel = LocalMainViewModel.current

    val contentFeedCards by contentFeedViewModel.contentFeedMap.collectAsStateWithLifecycle()
    val isRefreshing by contentFeedViewModel.isRefreshing.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    // The initial value comes from the first composition, and the effect below checks it once
    // more. Nothing later updates it, so connectivity changes after entry are not reflected.
    var hasNetworkConnection by remember { mutableStateOf(NetworkUtils.isConnected(context)) }

    // A Unit key runs this once each time the screen enters composition. A later change to feedUrl
    // does not reload the feed.
    LaunchedEffect(Unit) {
        contentFeedViewModel.loadFeed(feedUrl)
    }

    // This runs in its own coroutine, because showSnackbar suspends until the snackbar is
    // dismissed. The connectivity check and any message therefore proceed independently of the
    // feed load.
    LaunchedEffect(Unit) {
        hasNetworkConnection = NetworkUtils.isConnected(context)
        if (!hasNetworkConnection) {
            snackbarHostState.showSnackbar(
                context.getString(R.string.offline_device_error_message)
            )
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // A pull passes true as the second argument to loadFeed, unlike the entry load above.
        // While isRefreshing is true, the refresh indicator stays visible.
        PullToRefreshBox(
            isRefreshing = isRefreshing,
            onRefresh = {
                contentFeedViewModel.loadFeed(feedUrl, true)
            },
            modifier = Modifier
                .fillMaxSize()
                .padding(top = innerPadding.calculateTopPadding()),
        ) {
            // The map is checked by key, not by whether it is empty. A map holding other feeds
            // still leaves this screen blank until feedUrl's own entry arrives.
            if (contentFeedCards.containsKey(feedUrl)) {
                // This effect is keyed on Unit inside the branch. It fires when the branch first
                // enters composition, and fires again only if the key disappears and later
                // reappears.
                LaunchedEffect(Unit) {
                    contentFeedViewModel.trackContentFeedPageView(feedUrl, navType)
                }

                val cardsFromFeedUrl = contentFeedViewModel.getCardsFromFeedUrl(feedUrl)
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(ExtendedTheme.colors.screenBackgroundColor)
                        .padding(bottom = innerPadding.calculateBottomPadding())
                ) {
                    // Render corresponding cards for this feedUrl
                    if (cardsFromFeedUrl != null) {
                        CardsList(
                            sectionFrontViewModel,
                            type = PageType.CONTENT_FEEDS,
                            cards = cardsFromFeedUrl,
                            cardClicked = { i, card ->
                                when(card.action?.type) {
                                    "url" -> {
                                        // If the action has no content, the tap does nothing.
                                        card.action?.content?.let { link -> openUrl(link) }
                                    }

                                    "view", "videoArticle" -> {
                                        // If no JSON is returned, the tap is ignored entirely.
                                        // Otherwise the cards are stored before cardPressed, so
                                        // the article route finds them already set. A missing card
                                        // id or feedUrl is passed on as an empty string.
                                        contentFeedViewModel.getCardsForFeedUrlsJson(feedUrl)?.let { json ->
                                            viewModel.setArticleSectionCards(json)
                                            cardPressed.invoke(i, card.id ?: "", CardType.ARTICLE, feedUrl.orEmpty(), true)
                                        }
                                    }

                                    // The when branches are tried in order, so this one is reached
                                    // only if the type matched none of the strings above. Any
                                    // other type, or a null action, falls through with no effect.
                                    CardType.ARTICLE_VIDEO.value -> {
                                        Gson().toJson(card)
                                        openPlayer.invoke(BrightcoveFullScreenPlayerNavigation.fromCard(
                                            card
                                        ))
                                    }
                                }
                            },
                            moreToDoClicked = { },
                            sendEvent = { email, signupAction, parameters, onComplete ->
                                coroutineScope.launch {
                                    // The coroutine belongs to rememberCoroutineScope. Leaving the
                                    // screen cancels it, and then onComplete is never called.
                                    onComplete.invoke(
                                        sectionFrontViewModel.signupNewsletter(
                                            email,
                                            signupAction,
                                            parameters
                                        )
                                    )
                                }
                            }
                        )
                    }
                }
            }
        }
        // The snackbar host is declared after the refresh box in the same Box, so it draws on top
        // of the list. It sits bottom-centre, above the bottom inset.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = innerPadding.calculateBottomPadding()),
            snackbar = { data -> Snackbar(data) }
        )
    }
}

/** The position of the tapped card in the feed, and the feed that holds it, as the article route takes them. */
typealias TappedIndex = Int
typealias SectionUrl = String
