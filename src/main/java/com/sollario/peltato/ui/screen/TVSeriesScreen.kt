/*
 * Shows a TV series page whose data is loaded by the id carried in the navigation route. The
 * series view model loads the data and exposes it as a Resource state, and this screen draws a
 * spinner, an error message or a card list from that state. Card actions go out through the two
 * navigation callbacks. Newsletter signups go through the section front view model, in a coroutine
 * scope tied to this composition.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.enums.ThemeType
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.navigation.navobject.TVSeries
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Resource
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.peltato.viewmodel.SeriesScreenViewModel
import kotlinx.coroutines.launch

/**
 * Only SeriesScreenViewModel falls back to a Hilt instance; the section front view model must be
 * supplied by the caller.
 */
@Composable
fun TVSeriesScreen(
    innerPadding: PaddingValues,
    sectionFrontViewModel: SectionFrontViewModel,
    seriesScreenViewModel: SeriesScreenViewModel = hiltViewModel(),
    route: TVSeries,
    navigateToArticleView: (sectionSlug: Int, sectionPageType: String, cardType: CardType, article: IndividualArticle?) -> Unit,
    navigateToGlobalView: (cardUrl: String?) -> Unit
) {
    // A signup launched by sendEvent runs in this scope, so it is cancelled once the screen leaves
    // composition.
    val coroutineScope = rememberCoroutineScope()
    // Collection pauses while the lifecycle is below STARTED, and each new state triggers a
    // recomposition.
    val uiState by seriesScreenViewModel.seriesUiState.collectAsStateWithLifecycle()
    // Keyed on route.id, so data loads on first composition and again only when the id changes,
    // not on every recomposition.
    LaunchedEffect(route.id) { seriesScreenViewModel.loadData(route.id)}

    ExtendedTheme(ThemeType.DARK) {
        Box(
            Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(ExtendedTheme.colors.screenBackgroundColor)) {
            // Binding res smart-casts each branch. An Error with a null message shows empty text.
            // isSeries is true only for two or more cards, so one card gives false. Action types
            // other than the four listed do nothing, and a link whose content is null or blank is
            // dropped.
            when (val res = uiState) {
                is Resource.Loading -> { CircularProgressIndicator(modifier = Modifier
                    .size(20.dp)
                    .align(Alignment.Center),
                    color = Color.White,
                    strokeWidth = 3.dp,
                    strokeCap = StrokeCap.Butt)}
                is Resource.Error -> Text(res.message ?: "", Modifier.align(Alignment.Center))
                is Resource.Success -> CardsList(
                    sectionFrontViewModel = sectionFrontViewModel,
                    isSeries = res.data.cards.size > 1,
                    type = PageType.TV_SERIES,
                    cards = res.data.cards,
                    cardClicked = { _, _ -> },
                                        moreToDoClicked = {},
                    cardActionClicked = { _, action ->
                        when (action.type) {
                            "view", "videoArticle" ->
                                navigateToArticleView(0, "", CardType.ARTICLE, IndividualArticle.fromAction(action))
                            "url", "weblink" ->
                                action.content?.takeIf { it.isNotBlank() }?.let(navigateToGlobalView)
                        } },
                    sendEvent = { email, signupAction, parameters, onComplete -> coroutineScope.launch { onComplete(sectionFrontViewModel.signupNewsletter(email, signupAction, parameters)) } })
            }
        }
    }
}
