package com.sollario.peltato.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.LoadState
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.sectionfront.Game
import com.sollario.peltato.datalayer.model.sectionfront.GameLink
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.viewmodel.ArticleNavType
import com.sollario.peltato.viewmodel.ArticleViewerViewModel
import com.sollario.utilities.DeviceUtils

/**
 * Displays a single article page: tracks the page view, loads sports scores when the
 * article links to a game, and lays out the article content in a lazy column.
 *
 * @param articleViewerViewModel ViewModel for article state.
 * @param pageIndex Index of this page within the pager.
 * @param data Article layout to display.
 * @param pagerState Pager hosting this page, or null when not shown in a pager.
 * @param onImageClicked Callback for image clicks.
 * @param onGameClicked Callback for game clicks.
 * @param onLinkClicked Callback for link clicks.
 * @param onAudioLearnMoreLinkClicked Callback for the audio "learn more" link.
 * @param onViewArticleClicked Callback for opening another article.
 */
@Composable
fun ArticlePage(
    articleViewerViewModel: ArticleViewerViewModel,
    pageIndex: Int, //Zero based index
    data: ArticleLayout?,
    pagerState: PagerState? = null,
    onImageClicked: (url: String) -> Unit,
    onGameClicked: (index:Int, Game: Game) -> Unit,
    onLinkClicked: (url: String) -> Unit,
    onAudioLearnMoreLinkClicked: (url: String) -> Unit,
    onViewArticleClicked: (section: String, article: IndividualArticle) -> Unit
) {

    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val articleContentUiState = articleViewerViewModel.articleContentUiState.collectAsState()

    // Keyed on pagerState so a new pager rebuilds the check. derivedStateOf recomposes only when
    // the result flips, not on every scroll frame. settledPage changes only after a swipe
    // finishes, so a page passed over mid-scroll is never counted. With no pager the result is
    // always true.
    val shouldPerformTracking by remember(pagerState){
        derivedStateOf{
            pagerState == null || pagerState.settledPage == pageIndex
        }
    }

    // Reruns when the page becomes settled or stops being settled; the inner check skips the false
    // case. data is not a key, so new data under the same pageIndex is not tracked again.
    LaunchedEffect(pageIndex, shouldPerformTracking) {
        if(data != null){
            // Read once when the effect starts; later changes to the nav type do not retrigger
            // tracking.
            val isDeeplink = articleContentUiState.value.type ==  ArticleNavType.DEEPLINK
            if (pagerState == null) {
                articleViewerViewModel.trackArticlesPageView(context, data, isDeeplink) // No pager for this mode - send with the deep link flag
            } else {
                if (shouldPerformTracking) { // Inside a pager, send page view ONLY if this page index is now active
                    articleViewerViewModel.trackArticlesPageView(context, data) // Pager mode
                }
            }
        }
    }

    // Starts as Loading. An empty or missing sportsLink never starts a fetch, so it stays Loading.
    var sportsModel = remember { mutableStateOf<LoadState<GameLink>>(LoadState.Loading) }

    data?.content?.sportsLink?.let { sportsLink ->
        if (sportsLink.isNotEmpty()) {
            // Keyed on sportsLink, so a new link cancels the running fetch and starts another.
            LaunchedEffect(sportsLink) {
                // Fetch scores for the linked game
                val currentState = sportsModel.value

                // Resets to Loading so scores from a previous link are not shown while the new one
                // loads.
                if (currentState !is LoadState.Loading) {
                    sportsModel.value = LoadState.Loading
                }

                // A null result and any thrown Exception both become Error, so failures never
                // escape the effect.
                val result: LoadState<GameLink> = try {
                    val link = articleViewerViewModel.fetchGameModel(sportsLink)
                    if (link != null) {
                        LoadState.Success(link)
                    } else {
                        LoadState.Error("Could not retrieve sports scores at this time.")
                    }
                } catch (e: Exception) {
                    LoadState.Error("Failed to load scores: An unexpected error occurred.")
                }
                sportsModel.value = result
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalExtendedColors.current.readerPopoverBackground),
        contentAlignment = Alignment.TopStart
    ){
        // Tablets get 30dp side padding and the taller bottom space; other devices get none and
        // the shorter space.
        val isTablet = DeviceUtils.isTablet(context)

        val horizontalPadding = dimensionResource(
            if (isTablet) {
                R.dimen.dp_30
            } else {
                R.dimen.dp_0
            }
        )

        val bottomPadding = dimensionResource(
            if (isTablet)
                R.dimen.advert_banner_bottom_padding_110_dp
            else
                R.dimen.advert_banner_bottom_padding_70_dp
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = bottomPadding), // Space for bottom banner
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            LazyColumn(modifier = Modifier,
                content = articleViewerLazyContent(data, articleViewerViewModel, pageIndex, onAudioLearnMoreLinkClicked, onImageClicked, horizontalPadding,
                    onGameClicked, sportsModel, onLinkClicked, coroutineScope, onViewArticleClicked, isTablet)

            )
        }
    }
}
