package com.sollario.peltato.ui.screen

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.google.android.gms.ads.AdSize
import com.sollario.peltato.R
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.Game
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.navigation.navobject.navigateToArticleViewer
import com.sollario.peltato.navigation.navobject.navigateToAutomatedNarrationScreen
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.navigation.navobject.navigateToGlobalWebView
import com.sollario.peltato.navigation.navobject.navigateToImageGallery
import com.sollario.peltato.tracking.MatherTracking
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.cards.AditudeAdCard
import com.sollario.peltato.ui.composables.cards.AdvertCard
import com.sollario.peltato.ui.utils.LocalMainViewModel
import com.sollario.peltato.viewmodel.ArticleNavType
import com.sollario.peltato.viewmodel.ArticleViewerViewModel
import com.sollario.peltato.viewmodel.LoginViewModel
import com.sollario.peltato.viewmodel.MainViewModel
import com.sollario.peltato.viewmodel.ShareIntentData
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils
import kotlinx.coroutines.launch

@Composable
fun ArticleViewer(
    navController: NavHostController,
    articleViewerViewModel: ArticleViewerViewModel,
    startIndex: Int,
    cardList: List<Card>? = null,
    card_id: String,
    cardType: CardType,
    loginViewModel: LoginViewModel,
    individualArticle: IndividualArticle? = null,
    navigateToFullScreen: (BrightcoveFullScreenPlayerNavigation?) -> Unit,
    updatedArticleLayout: ArticleLayout? = null,
    sectionId: String? = null,
) {
    val mainViewModel: MainViewModel = LocalMainViewModel.current

    val uiState by articleViewerViewModel.articleContentUiState.collectAsState()
    val sectionAdvertModel by articleViewerViewModel.adUnitState.collectAsState()

    val context: Context = LocalContext.current

    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()

    // Connection state
    val hasNetworkConnection by remember { mutableStateOf(NetworkUtils.isConnected(context)) }

    // Monitor network and show snackbar if no connection
    LaunchedEffect(Unit) {
        // Connectivity is sampled once at first composition and never updated, so this message
        // appears at most once per visit. If it is queued before the host exists, it waits until
        // the host is composed.
        if (!hasNetworkConnection) {
            coroutineScope.launch {
                snackbarHostState.showSnackbar(
                    context.getString(R.string.no_connection),
                    duration = SnackbarDuration.Long
                )
            }
        }
    }

    // This and the other click handlers are rebuilt only when navController changes. Values such
    // as sectionId are captured from the composition that created them.
    val onGameClicked: (Int, Game) -> Unit = remember(navController) {
        { _, game ->
            game.link?.let { link -> navController.navigateToGlobalWebView(link) }
        }
    }

    // Respond to share events
    LaunchedEffect(Unit) {
        // Each share emission starts its intent's activity. Collection stops when the screen
        // leaves composition.
        articleViewerViewModel.viewModelUtil.shareData.collect { data: ShareIntentData ->
            context.startActivity(data.intent)
        }
    }

    // Runs once per entry into composition. Only one source is processed, in priority order: the
    // individual article, then the card list, then the reader layout. If all three are null, no
    // content is requested.
    LaunchedEffect(true) {
        if (context is Activity) MatherTracking.onStart(context)

        if (individualArticle != null) {
            articleViewerViewModel.processIndividualArticle(individualArticle)
        } else if (cardList != null) {
            articleViewerViewModel.processIncomingCards(cardList, card_id, cardType, startIndex)
        } else if (updatedArticleLayout != null)
            articleViewerViewModel.processReaderArticle(updatedArticleLayout)
    }

    LaunchedEffect(Unit) {
        articleViewerViewModel.getAdUnitForSection(sectionId)
    }

    // Handle navigation requests posted on the app-wide action bus
    LaunchedEffect(Unit) {
        // The collector acts on three events (login, full-screen video, paywall) and drops all others.
        ActionEventBus.actionEvents().collect(
            ArticleViewerActionEventCollector(sectionId ?: "", navigateToFullScreen, navController)
        )
    }

    val onImageClicked: (ArticleLayout?, String?) -> Unit = remember(navController) {
        { articleLayout, imageId ->
            articleViewerViewModel.getArticleImages(articleLayout, imageId)?.let { (images, position) ->
                navController.navigateToImageGallery(images, position)
            }
        }
    }

    val onLinkClicked: (String) -> Unit = remember(navController) {
        { url -> navController.navigateToGlobalWebView(url) }
    }

    // The clicked URL is ignored. This always opens the narration screen.
    val onAudioLearnMoreLinkClicked: (String) -> Unit = remember(navController) {
        { _ -> navController.navigateToAutomatedNarrationScreen() }
    }

    val onViewArticleClicked: (String, IndividualArticle?) -> Unit = remember(navController) {
        { cardId, article ->
            navController.navigateToArticleViewer(
                0, cardId, CardType.ARTICLE, article, sectionId = sectionId
            )
        }
    }

    // Paging UI is composed only once the content type is known. Until then nothing is drawn,
    // including the snackbar host. The page count is read through a lambda, so it follows the
    // current article list, while initialPage is used only when the pager state is first created.
    if (uiState.type != ArticleNavType.UNKNOWN) {
        val pagerState = rememberPagerState(
            initialPage = uiState.startIndex,
            pageCount = { uiState.articles.size }
        )

        // Notify viewmodel when page changes
        LaunchedEffect(pagerState.currentPage) {
            articleViewerViewModel.onPageChanged(pagerState.currentPage)
        }

        Box(modifier = Modifier.fillMaxSize()) {
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) { index ->
                Box(modifier = Modifier.fillMaxSize()) {
                    // getOrNull covers a page index beyond the current list. A missing or
                    // still-loading article shows the spinner instead.
                    val articleState = uiState.articles.getOrNull(index)
                    if (articleState != null && !articleState.isLoading) {
                        // Deep-linked content gets no pager state.
                        ArticleContent(
                            articleViewerViewModel,
                            loginViewModel,
                            navController,
                            index,
                            articleState.article,
                            if (uiState.type == ArticleNavType.DEEPLINK) null else pagerState,
                            { onImageClicked(articleState.article, it) },
                            onLinkClicked,
                            onAudioLearnMoreLinkClicked,
                            onGameClicked,
                            onViewArticleClicked
                        )
                    } else {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .size(20.dp)
                                .align(Alignment.Center),
                            color = LocalExtendedColors.current.peltaToBlue,
                            strokeWidth = 3.dp,
                            strokeCap = StrokeCap.Butt
                        )
                    }
                }
            }

            // The banner is hidden while the metering blocker is visible.
            if (!articleViewerViewModel.isMeteringBlockerVisible()) {
                Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                    // The model's adSection falls back to "home", so the AdvertCard branch is
                    // reached only when the model supplies an empty adSection.
                    val adSection = sectionAdvertModel?.adSection ?: "home"
                    if (adSection.isNotEmpty()) {
                        // The slot name and the banner height must match: 728x90 at 90dp on
                        // tablets, 320x50 at 50dp on phones.
                        val slotId = if (DeviceUtils.isTablet(LocalContext.current)) "pbSlot_728x90" else "pbSlot_320x50"
                        AditudeAdCard(
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .height(
                                    if (DeviceUtils.isTablet(context)) 90.dp else 50.dp
                                ),
                            pos = sectionAdvertModel?.pos ?: "bottom-banner",
                            isBanner = true,
                            slotId = slotId,
                            adSection = sectionAdvertModel?.adSection ?: "home",
                            adSubSection = sectionAdvertModel?.adSubSection ?: "home",
                            adPageType = sectionAdvertModel?.adPageType ?: "article",
                            testing = sectionAdvertModel?.isTesting ?: "no",
                            adKeywords = sectionAdvertModel?.adKeywords ?: ""
                        )
                    } else {
                        val adzone = sectionAdvertModel?.adzone ?: "/5819/peltato.mobileapp/home"
                        // LEADERBOARD is 728x90 and BANNER is 320x50, matching the Aditude slot
                        // sizes above.
                        val size = if (DeviceUtils.isTablet(context)) AdSize.LEADERBOARD else AdSize.BANNER

                        AdvertCard(
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .height(
                                    dimensionResource(
                                        R.dimen.reader_adSize
                                    )
                                ),
                            adzone = adzone,
                            "",
                            size = size
                        )
                    }
                }
            }

            // This is declared after the ad box, so the snackbar draws over the banner at the
            // bottom edge.
            SnackbarHost(
                hostState = snackbarHostState,
                modifier = Modifier.align(Alignment.BottomCenter)
            ) { snackbarData ->
                Snackbar(snackbarData)
            }
        }
    }

    // Runs once, when this screen leaves composition.
    DisposableEffect(Unit) {
        onDispose { mainViewModel.clear(context) }
    }
}
