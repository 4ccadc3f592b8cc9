package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.article.ImageData
import com.sollario.peltato.datalayer.model.RelatedVideo
import kotlin.jvm.internal.Ref
import androidx.compose.foundation.lazy.LazyItemScope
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
import kotlinx.coroutines.CancellationException
import androidx.compose.foundation.pager.PagerState
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.ui.screen.login.PeltatoMeterBlockerView
import com.sollario.peltato.utilities.PeltatoEnums
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.derivedStateOf
import com.sollario.peltato.compose_utils.LoadState
import com.sollario.peltato.datalayer.model.sectionfront.GameLink
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.setValue
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.article.getOmnitureModel
import com.sollario.peltato.ui.composables.components.ArticleCaptionText
import com.sollario.peltato.ui.composables.components.HeadLine
import com.sollario.peltato.ui.composables.components.HeadLine2
import com.sollario.peltato.ui.composables.components.HighlightedText
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.peltato.utilities.createExoPlayerView
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.sollario.peltato.datalayer.model.article.AudioData
import com.sollario.peltato.datalayer.model.article.formattedDuration
import com.sollario.peltato.ui.audioplayer.AudioPlayerManager
import com.sollario.peltato.ui.audioplayer.AudioPlayerUIState
import com.sollario.peltato.ui.composables.components.Components3Text
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.widget.TextView
import com.sollario.peltato.datalayer.model.Byline
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.ui.composables.components.UnderlineLinkText
import com.sollario.peltato.viewmodel.ViewmodelUtil
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import coil3.request.crossfade
import com.sollario.peltato.datalayer.model.article.ContentBody
import com.sollario.peltato.datalayer.model.sectionfront.Label
import com.sollario.peltato.datalayer.model.sectionfront.getImagePath
import com.sollario.peltato.hilt.LocalBrightCoveVideoHelper
import com.sollario.peltato.hilt.VideoPositionManagerProvider
import com.sollario.peltato.ui.composables.brightcove.CardVideoWrapper
import com.sollario.peltato.ui.composables.components.HeadingTitleText
import com.sollario.peltato.ui.composables.components.HighlightedTextWithoutSpacer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.sollario.peltato.ui.composables.cards.ArticleCardMultiLabelsText
import com.sollario.peltato.utilities.VideoPositionManager
import androidx.compose.foundation.layout.offset
import androidx.compose.ui.layout.onGloballyPositioned
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.More
import com.sollario.peltato.ui.composables.components.HorizontalSpacer
import com.sollario.peltato.ui.composables.components.NavSpacer
import android.text.Html
import android.text.Spanned
import androidx.compose.runtime.State
import com.sollario.peltato.datalayer.model.sectionfront.SectionAdvertModel
import com.sollario.peltato.viewmodel.ArticleContentUiState

/**
 * Entry screen for reading articles. Effects keyed on Unit or true start the view model from one
 * of three inputs, request the section's ad unit, and collect share and bus events; the pager is
 * drawn only after the view model reports a known navigation type. Callbacks are remembered per
 * navController so their identities stay stable while the pager recomposes, and leaving the screen
 * resets the main view model's article section cards.
 */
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
    // The activity-wide main view model, taken from a composition local; used here only by the
    // dispose effect at the end.
    val mainViewModel: MainViewModel = LocalMainViewModel.current

    // Both flows are collected as Compose state, so any new UI state or ad model recomposes the
    // whole viewer, including the pager's page count and the banner parameters.
    val uiState by articleViewerViewModel.articleContentUiState.collectAsState()
    val sectionAdvertModel by articleViewerViewModel.adUnitState.collectAsState()

    val context: Context = LocalContext.current

    // The host is remembered so that a snackbar queued by the connectivity effect survives
    // recompositions.
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()

    // Connection state
    val hasNetworkConnection by remember { mutableStateOf(NetworkUtils.isConnected(context)) }

    // Monitor network and show snackbar if no connection
    LaunchedEffect(Unit) {
        // hasNetworkConnection is read once, when the screen is first composed, and never updated
        // afterwards, so this snackbar can appear at most once, on entry, and only if the device
        // was offline at that moment.
        if (!hasNetworkConnection) {
            // showSnackbar suspends until the snackbar is dismissed or its Long duration ends;
            // launching it in the screen's remembered scope lets the effect itself finish at once.
            coroutineScope.launch {
                snackbarHostState.showSnackbar(
                    context.getString(R.string.no_connection),
                    duration = SnackbarDuration.Long
                )
            }
        }
    }

    // A game with a null link does nothing; otherwise its link opens in the global web view. The
    // page index argument is ignored.
    val onGameClicked: (Int, Game) -> Unit = remember(navController) {
        { _, game ->
            game.link?.let { link -> navController.navigateToGlobalWebView(link) }
        }
    }

    // Respond to share events
    LaunchedEffect(Unit) {
        // Runs in an effect of its own because collect suspends for as long as the flow keeps
        // emitting, which would block any work placed after it in the same effect.
        articleViewerViewModel.viewModelUtil.shareData.collect(ShareIntentCollector(context))
    }

    // Runs once per entry into composition. The inputs are checked in a fixed order: a single
    // article wins over a card list, which wins over a reader layout; when all three are null, no
    // processing call is made and the UI state is left as the view model already has it.
    LaunchedEffect(true) {
        // Only an Activity context is reported; a context that merely wraps an Activity skips the
        // call.
        if (context is Activity) MatherTracking.onStart(context)

        if (individualArticle != null) {
            articleViewerViewModel.processIndividualArticle(individualArticle)
        } else if (cardList != null) {
            // The tapped card's id and type go along with the start index so the view model can
            // place the pager on that card.
            articleViewerViewModel.processIncomingCards(cardList, card_id, cardType, startIndex)
        } else if (updatedArticleLayout != null)
            articleViewerViewModel.processReaderArticle(updatedArticleLayout)
    }

    LaunchedEffect(Unit) {
        // sectionId may be null and is passed as is; the answer arrives through adUnitState, which
        // feeds sectionAdvertModel and so the banner below.
        articleViewerViewModel.getAdUnitForSection(sectionId)
    }

    // Handle navigation requests posted on the app-wide action bus
    LaunchedEffect(Unit) {
        // The collector acts on three events (login, full-screen video, paywall) and drops all others.
        ActionEventBus.actionEvents().collect(
            ArticleViewerActionEventCollector(sectionId ?: "", navigateToFullScreen, navController)
        )
    }

    // getArticleImages returns a pair of images and position, or null. A null pair means no
    // navigation; a null position opens the gallery at 0, so an image id not found still shows the
    // gallery from its first image.
    val onImageClicked: (ArticleLayout?, String?) -> Unit = remember(navController) {
        { articleLayout, imageId ->
            articleViewerViewModel.getArticleImages(articleLayout, imageId)?.let { (images, position) ->
                navController.navigateToImageGallery(images, position ?: 0)
            }
        }
    }

    // Plain article links open in the app's global web view rather than an external browser.
    val onLinkClicked: (String) -> Unit = remember(navController) {
        { url -> navController.navigateToGlobalWebView(url) }
    }

    // The URL from the audio card's link text is ignored; every tap opens the automated narration
    // screen.
    val onAudioLearnMoreLinkClicked: (String) -> Unit = remember(navController) {
        { _ -> navController.navigateToAutomatedNarrationScreen() }
    }

    // Opens another viewer at start index 0 with CardType.ARTICLE, carrying this screen's
    // sectionId forward so the nested viewer requests the same section's ad unit.
    val onViewArticleClicked: (String, IndividualArticle?) -> Unit = remember(navController) {
        { cardId, article ->
            navController.navigateToArticleViewer(
                0, cardId, CardType.ARTICLE, article, sectionId = sectionId
            )
        }
    }

    // While the navigation type is UNKNOWN nothing but the dispose effect is composed, so the
    // pager, banner and snackbar host all appear together once the view model has processed its
    // input.
    if (uiState.type != ArticleNavType.UNKNOWN) {
        // initialPage is used only when the state is first created, so a later change to
        // uiState.startIndex does not move the pager; pageCount is a lambda and is re-read, so
        // articles appended to the list become swipeable.
        val pagerState = rememberPagerState(
            initialPage = uiState.startIndex,
            pageCount = { uiState.articles.size }
        )

        // Notify viewmodel when page changes
        LaunchedEffect(pagerState.currentPage) {
            // currentPage changes during a drag once another page is nearer the snap position, so
            // this can fire before a swipe settles, and again if the swipe springs back.
            articleViewerViewModel.onPageChanged(pagerState.currentPage)
        }

        Box(modifier = Modifier.fillMaxSize()) {
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) { index ->
                Box(modifier = Modifier.fillMaxSize()) {
                    // getOrNull keeps a page index that runs past the article list from throwing;
                    // such a page, like one still loading, shows the spinner.
                    val articleState = uiState.articles.getOrNull(index)
                    if (articleState != null && !articleState.isLoading) {
                        // In DEEPLINK mode the pager state is withheld, so ArticleContent never
                        // writes the blocker flag and ArticlePage sends its page view at once with
                        // the deep-link flag instead of waiting for the page to settle.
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
                        // A small per-page spinner, drawn in the middle of each page whose article
                        // is missing or still loading.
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

            // The flag is written by ArticleContent for the current page only; while the metering
            // blocker covers that page, no banner ad is drawn over it.
            if (!articleViewerViewModel.isMeteringBlockerVisible) {
                Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                    // A null ad model yields "home", which is not empty, so the Aditude card is
                    // used; the AdvertCard branch is taken only when the model supplies an empty
                    // adSection string.
                    val adSection = sectionAdvertModel?.adSection ?: "home"
                    if (adSection.isNotEmpty()) {
                        // Tablets request the 728x90 slot and phones the 320x50 slot, matching the
                        // 90 dp and 50 dp heights set on the card.
                        val slotId = if (DeviceUtils.isTablet(LocalContext.current)) "pbSlot_728x90" else "pbSlot_320x50"
                        // Every targeting value falls back to a fixed default when the ad model is
                        // null, so the card can be drawn before getAdUnitForSection has answered.
                        AditudeAdCard(
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .height(
                                    if (DeviceUtils.isTablet(context)) 90.dp else 50.dp
                                ),
                            pos = sectionAdvertModel?.pos ?: "bottom-banner",
                            compact = true,
                            adSlot = slotId,
                            section = sectionAdvertModel?.adSection ?: "home",
                            subSection = sectionAdvertModel?.adSubSection ?: "home",
                            pageType = sectionAdvertModel?.adPageType ?: "article",
                            isTesting = sectionAdvertModel?.isTesting ?: "no",
                            adKeywords = sectionAdvertModel?.adKeywords ?: ""
                        )
                    } else {
                        // Fallback ad unit path used when the model has no adzone.
                        val adzone = sectionAdvertModel?.adzone ?: "/5819/peltato.mobileapp/home"
                        // LEADERBOARD is the 728x90 size and BANNER the 320x50 size of Google
                        // Mobile Ads, chosen by the same tablet check as the slot id.
                        val size = if (DeviceUtils.isTablet(context)) AdSize.LEADERBOARD else AdSize.BANNER

                        // Unlike the Aditude card, this card's height comes from a dimension
                        // resource rather than the tablet check; the empty string fills its second
                        // positional parameter.
                        AdvertCard(
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .height(
                                    dimensionResource(
                                        R.dimen.reader_adSize
                                    )
                                ),
                            adUnitId = adzone,
                            "",
                            adSize = size
                        )
                    }
                }
            }

            // Drawn after the banner in the same Box, so a snackbar appears on top of the ad at
            // the bottom of the screen.
            SnackbarHost(
                hostState = snackbarHostState,
                modifier = Modifier.align(Alignment.BottomCenter)
            ) { snackbarData ->
                Snackbar(snackbarData)
            }
        }
    }

    // Placed outside the UNKNOWN check, so the main view model's article section cards are reset
    // whenever the viewer leaves composition, even if no article was ever shown.
    DisposableEffect(Unit) {
        onDispose { mainViewModel.resetArticleSectionCards() }
    }
}

/**
 * Composes the article, or the metering blocker when a partial-access user has no credit left for it.
 * @param articleViewerViewModel ArticleViewerViewModel
 * @param loginViewModel LoginViewModel
 * @param navController NavHostController
 * @param page Int
 * @param layout ArticleLayout
 * @param state PagerState? - Defaults to null.
 * @param onImageClicked Function1<String, Unit> - Function to handle image clicks
 * @param onViewArticleClicked Function2<String, IndividualArticle, Unit> - article to load inline
 */
@Composable
fun ArticleContent(
    articleViewerViewModel: ArticleViewerViewModel,
    loginViewModel: LoginViewModel,
    navController: NavHostController,
    page: Int,
    layout: ArticleLayout?,
    state: PagerState? = null,
    onImageClicked: (String) -> Unit,
    onLinkClicked: (String) -> Unit,
    onAudioLearnMoreLinkClicked: (String) -> Unit,
    onGameClicked: (pageIndex: Int, game: Game) -> Unit,
    onViewArticleClicked: (articleId: String, article: IndividualArticle?) -> Unit
) {
    val context = LocalContext.current

    // Collected as state, so a change of access level recomposes the page and runs the credit
    // check again.
    val userAccessLevel by UserProfile.userAccessLevel.collectAsState()
    // Only partial-access users with the paywall not open are metered; every other user falls
    // through to the final branch and sees the full article page.
    if (userAccessLevel == PeltatoEnums.UserAccessLevel.PARTIALACCESS && !UserProfile.isPaywallOpen) {
        // The credit check for this layout picks the branch: LIMITED_DENIED, RESTRICTED and
        // PREVIEW show the blocker, FULL shows the article, and any other result records a credit
        // before showing it.
        when (articleViewerViewModel.getFreeArticlesCreditLimit(layout)) {
            PeltatoEnums.ContentAccessLevel.LIMITED_DENIED -> {
                if (state != null) {
                    // Pages near the current one can be composed during a swipe; letting only the
                    // current page write the flag keeps a neighbouring page from hiding or
                    // restoring the banner for the page being read.
                    if (page == state.currentPage) articleViewerViewModel.isMeteringBlockerVisible = true
                }

                // Called directly in composition, so the blocker is reported each time this branch
                // recomposes while the page is current, not just once.
                if (state != null && page == state.currentPage) articleViewerViewModel.trackActionShown(
                    context,
                    layout
                )
                // The blocker replaces the article entirely; no part of ArticlePage is composed
                // for a denied page.
                PeltatoMeterBlockerView(navController, loginViewModel)
            }

            PeltatoEnums.ContentAccessLevel.RESTRICTED, PeltatoEnums.ContentAccessLevel.PREVIEW -> {
                if (state != null) {
                    // Same current-page rule as in the denied branch: restricted and preview
                    // results also hide the banner.
                    if (page == state.currentPage) articleViewerViewModel.isMeteringBlockerVisible = true
                }

                if (state != null && page == state.currentPage) articleViewerViewModel.trackActionShown(
                    context,
                    layout
                )
                PeltatoMeterBlockerView(navController, loginViewModel)
            }

            // FULL is the only listed result that clears the flag without updating the credit
            // count.
            PeltatoEnums.ContentAccessLevel.FULL -> {
                if (state != null) {
                    if (page == state.currentPage) articleViewerViewModel.isMeteringBlockerVisible = false
                }

                ArticlePage(
                    articleViewerViewModel,
                    page,
                    layout,
                    state,
                    onImageClicked,
                    onGameClicked,
                    onLinkClicked,
                    onAudioLearnMoreLinkClicked,
                    onViewArticleClicked
                )
            }

            else -> {
                // Runs in composition, so the credit update happens on every recomposition of this
                // branch rather than once per page view.
                articleViewerViewModel.updateArticlesCreditLimit(LocalContext.current, layout)
                // The page is shown in full, so the current page clears the blocker flag and the
                // banner returns.
                if (state != null) {
                    if (page == state.currentPage) articleViewerViewModel.isMeteringBlockerVisible = false
                }
                ArticlePage(
                    articleViewerViewModel,
                    page,
                    layout,
                    state,
                    onImageClicked,
                    onGameClicked,
                    onLinkClicked,
                    onAudioLearnMoreLinkClicked,
                    onViewArticleClicked
                )

            }
        }
    } else {
        // Unmetered users never see the blocker, so the current page clears any flag left by an
        // earlier metered page.
        if (state != null) {
            if (page == state.currentPage) articleViewerViewModel.isMeteringBlockerVisible = false
        }
        // Same arguments as the metered branches; only the blocker decision differs.
        ArticlePage(
            articleViewerViewModel,
            page,
            layout,
            state,
            onImageClicked,
            onGameClicked,
            onLinkClicked,
            onAudioLearnMoreLinkClicked,
            onViewArticleClicked
        )
    }
}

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
    onViewArticleClicked: (section: String, article: IndividualArticle?) -> Unit
) {

    // Scope handed down to the list items, so work they launch is cancelled when this page leaves
    // composition.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // Held as a State rather than read by delegate, so the page-view effect can read .value at the
    // moment it runs.
    val articleContentUiState = articleViewerViewModel.articleContentUiState.collectAsState()

    // settledPage changes only once scrolling has stopped, so pages crossed mid-swipe never count
    // as settled; the derived state is rebuilt when the pager state object changes.
    val shouldPerformTracking by remember(pagerState){
        derivedStateOf{
            pagerState == null || pagerState.settledPage == pageIndex
        }
    }

    // Fires again whenever the flag changes. Swiping from page 2 to 3 turns page 3's flag true and
    // sends one view for it, while page 2's flag turns false and its effect sends nothing; swiping
    // back to page 2 sends a second view for it.
    LaunchedEffect(pageIndex, shouldPerformTracking) {
        if(data != null){
            // Read when the effect runs, so it reflects the UI state at that moment rather than at
            // composition.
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

    // Remembered once per page and not keyed on data or the sports link, so the last loaded result
    // stays until the fetch below replaces it.
    var sportsModel = remember { mutableStateOf<LoadState<GameLink>>(LoadState.Loading) }

    // The effect is composed only for a non-empty link and is keyed on it, so a different link
    // cancels the running fetch and starts a new one.
    data?.content?.sportsLink?.let { sportsLink ->
        if (sportsLink.isNotEmpty()) {
            LaunchedEffect(sportsLink) {
                // Fetch scores for the linked game
                val currentState = sportsModel.value

                // Resetting to Loading on a refetch keeps scores from the previous link from
                // showing while the new ones load.
                if (currentState !is LoadState.Loading) {
                    sportsModel.value = LoadState.Loading
                }

                // A null result and any other thrown Exception both become Error, so failures never
                // escape the effect; cancellation is passed on.
                val result: LoadState<GameLink> = try {
                    val link = articleViewerViewModel.fetchGameModel(sportsLink)
                    if (link != null) {
                        LoadState.Success(link)
                    } else {
                        LoadState.Error("Could not retrieve sports scores at this time.")
                    }
                } catch (e: CancellationException) {
                    // CancellationException is itself an Exception, so without this rethrow the
                    // generic catch below would turn a cancelled fetch into an Error result.
                    throw e
                } catch (e: Exception) {
                    LoadState.Error("Failed to load scores: An unexpected error occurred.")
                }
                // A single write after the fetch completes, so observers see either Loading or the
                // final result, never a partial one.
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
        // Decided from the context on every composition and reused below for padding, bottom space
        // and the list builder's last argument.
        val isTablet = DeviceUtils.isTablet(context)

        // Tablets get dp_30 of side padding and phones dp_0; this value reaches
        // articleContentItems through its parameter named textScale.
        val horizontalPadding = dimensionResource(
            if (isTablet) {
                R.dimen.dp_30
            } else {
                R.dimen.dp_0
            }
        )

        // The banner drawn by ArticleViewer overlays the bottom of the page; this padding keeps
        // the last list item above it, the tablet resource pairing with the 90 dp banner and the
        // phone one with the 50 dp banner.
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

            // Arguments are positional and the builder's parameter names differ:
            // onAudioLearnMoreLinkClicked becomes onOpenLink, onImageClicked
            // onOpenEbellNotLoggingIn, horizontalPadding textScale, onGameClicked onOpenLFR,
            // sportsModel gameState, onLinkClicked onOpenGameLink, onViewArticleClicked
            // onOpenVideo and isTablet showAppInfo. Reordering either list silently rewires the
            // callbacks.
            LazyColumn(modifier = Modifier,
                content = { articleContentItems(data, articleViewerViewModel, pageIndex, onAudioLearnMoreLinkClicked, onImageClicked, horizontalPadding,
                    onGameClicked, sportsModel, onLinkClicked, coroutineScope, onViewArticleClicked, isTablet) }

            )
        }
    }
}

// Helpers for the settled-page check and the game-link state, and the builder that fills the
// article page's lazy list with video, sports, photo, body, link and more-article items.

private fun isSettledPage(index: Int, state: PagerState?): Boolean =
    state != null && index == state.settledPage

// Reads the current game-link load state.
private fun gameLinkState(state: MutableState<LoadState<GameLink>>): LoadState<GameLink> =
    state.value

/**
 * Adds the page's items in a fixed order: a video item or the header item, a scores item when
 * there is a sports link, one item per photo or per body entry, a link item for video and url
 * content, and a more-on-this-topic item. A null layout still yields the header item and nothing
 * else, since every later check reads through null.
 */
private fun LazyListScope.articleContentItems(
    content: ArticleLayout?,
    model: ArticleViewerViewModel,
    cardIndex: Int,
    onOpenLink: (String) -> Unit,
    onOpenEbellNotLoggingIn: (String) -> Unit,
    textScale: Dp,
    onOpenLFR: (Int, Game) -> Unit,
    gameState: MutableState<LoadState<GameLink>>,
    onOpenGameLink: (String) -> Unit,
    scope: CoroutineScope,
    onOpenVideo: (String, IndividualArticle?) -> Unit,
    showAppInfo: Boolean
) {
    // Kept as a var so a video fetched from the view model can replace a missing one before both
    // the video and link items use it.
    var relatedVideo = content?.content?.relatedVideo
    // Only the three video content types ask the view model for a related video, and only when the
    // layout carries none.
    if ((content?.content?.contentType == CardType.ARTICLE_VIDEO.value ||
                content?.content?.contentType == CardType.INLINE_PLAYER_VERTICAL.value ||
                content?.content?.contentType == CardType.INLINE_PLAYER_HORIZONTAL.value) &&
        relatedVideo == null) {
        // May still return null, in which case the header item is used instead of the video item.
        relatedVideo = model.getRelatedVideo(content?.content)
    }
    // Both a content body and a related video are needed for the video item; anything else,
    // including a null layout, gets the header item.
    if (content?.content != null && relatedVideo != null) {
        // Only ARTICLE_VIDEO pages look up the card at this page's index in the UI state's cards;
        // inline player types pass null, and an index past the list also gives null through
        // getOrNull.
        val card: Card? = if (content.content?.contentType == CardType.ARTICLE_VIDEO.value)
            model.articleContentUiState.value.cards.getOrNull(cardIndex)
        else
            null
        item {
            ArticleVideoItem(
                content = content,
                relatedVideo = relatedVideo,
                currentCard = card,
                model = model,
                onOpenLink = onOpenLink
            )
        }
    } else {
        item {
            FallbackItem(
                onOpenLink = onOpenLink,
                model = model,
                content = content,
                onOpenEbellNotLoggingIn = onOpenEbellNotLoggingIn
            )
        }
    }

    // Added whenever the link is non-empty, whatever the load state; the item itself draws
    // Loading, Success or Error from the shared state.
    if (!content?.content?.sportsLink.isNullOrEmpty()) {
        item {
            SportsLinkItem(
                textScale = textScale,
                onOpenLFR = onOpenLFR,
                gameState = gameState
            )
        }
    }

    // Photo-list articles show one item per image in place of body items; a null image list shows
    // none.
    if (content?.content?.contentType == CardType.ARTICLE_PHOTO_LIST.value) {
        val images = content.content?.images ?: emptyList()
        // Each image is wrapped in a one-element list and drawn at position 0 by the image item,
        // so every photo is its own lazy row.
        itemsIndexed(images) { index, image ->
            PhotoListItem(
                image = image,
                index = index,
                textScale = textScale,
                onOpenEbellNotLoggingIn = onOpenEbellNotLoggingIn
            )
        }
    } else {
        // A null body list gives no body items, leaving only the header, optional scores and
        // trailing items.
        val bodies = content?.content?.body ?: emptyList()
        // Like photos, each body entry becomes its own one-element list drawn at position 0.
        itemsIndexed(bodies) { index, body ->
            BodyItem(
                body = body,
                index = index,
                textScale = textScale,
                model = model,
                content = content,
                onOpenEbellNotLoggingIn = onOpenEbellNotLoggingIn,
                onOpenGameLink = onOpenGameLink,
                scope = scope,
                onOpenVideo = onOpenVideo
            )
        }
    }

    // The link item is added for ARTICLE_VIDEO content and for the literal content type "url";
    // relatedVideo here is the possibly fetched value from the top of this function.
    if (content?.content?.contentType == CardType.ARTICLE_VIDEO.value ||
        content?.content?.contentType == "url") {
        item {
            UrlItem(
                showAppInfo = showAppInfo,
                content = content,
                relatedVideo = relatedVideo,
                model = model,
                cardIndex = cardIndex,
                onOpenGameLink = onOpenGameLink
            )
        }
    }

    // A more section with a null or empty article list adds nothing.
    content?.content?.more?.let { more ->
        if (!more.articles.isNullOrEmpty()) {
            item {
                MoreItem(
                    more = more,
                    onOpenGameLink = onOpenGameLink,
                    onOpenVideo = onOpenVideo
                )
            }
        }
    }
}

// The items of articleContentItems, each drawn by the article page's item class.
@Composable
private fun LazyItemScope.ArticleVideoItem(content: ArticleLayout, relatedVideo: RelatedVideo, currentCard: Card?, model: ArticleViewerViewModel, onOpenLink: (String) -> Unit) =
    ArticlePageRelatedVideoItem(content, Ref.ObjectRef<RelatedVideo>().apply { element = relatedVideo }, currentCard, model) { it?.let(onOpenLink) }.invoke(this)

/**
 * The header item hands back nullable strings; null ones are dropped before reaching a callback.
 * The first lambda receives the image path handler and the second the learn-more handler.
 */
@Composable
private fun LazyItemScope.FallbackItem(onOpenLink: (String) -> Unit, model: ArticleViewerViewModel, content: ArticleLayout?, onOpenEbellNotLoggingIn: (String) -> Unit) =
    ArticlePageHeaderItem(model, content, { it?.let(onOpenEbellNotLoggingIn) }, { it?.let(onOpenLink) }).invoke(this)

/**
 * The scores item gets the state holder itself, so it sees every result ArticlePage's fetch writes
 * into it.
 */
@Composable
private fun LazyItemScope.SportsLinkItem(textScale: Dp, onOpenLFR: (Int, Game) -> Unit, gameState: MutableState<LoadState<GameLink>>) =
    ScoresCardItem(textScale, onOpenLFR, gameState).invoke(this)

/**
 * The index parameter is not passed on; the one-element list is always drawn at position 0.
 */
@Composable
private fun LazyItemScope.PhotoListItem(image: ImageData, index: Int, textScale: Dp, onOpenEbellNotLoggingIn: (String) -> Unit) =
    ArticleImageItem(listOf(image), textScale, onOpenEbellNotLoggingIn).invoke(this, 0)

/**
 * Passes the page's layout, scope and navigation callbacks through so body entries can open links,
 * images and other articles.
 */
@Composable
private fun LazyItemScope.BodyItem(
    body: ContentBody, index: Int, textScale: Dp, model: ArticleViewerViewModel, content: ArticleLayout?, onOpenEbellNotLoggingIn: (String) -> Unit,
    onOpenGameLink: (String) -> Unit, scope: CoroutineScope, onOpenVideo: (String, IndividualArticle?) -> Unit
) = ArticleBodyItem(listOf(body), textScale, model, content, onOpenEbellNotLoggingIn, onOpenGameLink, scope, onOpenVideo).invoke(this, 0)

/**
 * relatedVideo, possibly null, is wrapped in a Ref.ObjectRef holder, and the item's Content is
 * composed inside this LazyItemScope.
 */
@Composable
private fun LazyItemScope.UrlItem(showAppInfo: Boolean, content: ArticleLayout, relatedVideo: RelatedVideo?, model: ArticleViewerViewModel, cardIndex: Int, onOpenGameLink: (String) -> Unit) =
    with(ArticlePageLinkButtonItem(showAppInfo, content, Ref.ObjectRef<RelatedVideo?>().apply { element = relatedVideo }, model, cardIndex, onOpenGameLink)) { Content() }

/**
 * Builds the item class for the more section and composes its Content in this scope.
 */
@Composable
private fun LazyItemScope.MoreItem(more: More, onOpenGameLink: (String) -> Unit, onOpenVideo: (String, IndividualArticle?) -> Unit) =
    with(ArticlePageMoreOnThisTopicItem(more, onOpenGameLink, onOpenVideo)) { Content() }

// Builds the article header: news label, review ratings, headline, audio card, image or video,
// caption, byline, last-updated line and description.
@Composable
fun ArticleHeader(
    articleViewerViewModel: ArticleViewerViewModel,
    item: ArticleLayout?,
    onImageClicked: (String) -> Unit,
    onAudioLearnMoreLinkClicked: (url: String) -> Unit
) {
    val context = LocalContext.current
    // dp_42 on tablets and dp_12 on phones; the same side padding is used for every header element
    // below.
    val padingValue = if (DeviceUtils.isTablet(context)) dimensionResource(id = R.dimen.dp_42) else dimensionResource(id = R.dimen.dp_12)
    // Starts from a one-time connectivity check; the NetworkConnectivity callback then keeps it
    // current, which both gates the animated player and changes the image cache key.
    var isOnline by remember { mutableStateOf(NetworkUtils.isConnected(context)) }
    NetworkConnectivity { state: ConnectionState ->
        isOnline = state is ConnectionState.Available
    }

    val newsLabel = item?.content?.newsLabel
    // Remembered so the headline can drop its top padding when a label already sits above it.
    val isNewLabel = !newsLabel.isNullOrEmpty()
    // Draws nothing for a null or empty label list.
    renderArticleNewsLabel(newsLabel, padingValue)

    // An empty label string counts as absent, so no highlighted text and no padding are drawn for
    // it.
    val labelTextValue = item?.content?.labelText?.takeIf { it.isNotEmpty() }
    // A null rating draws nothing; any other string draws the four-star row.
    DisplayReviewRatings(item?.content?.reviewRating, padingValue)
    if (labelTextValue != null) {
        HighlightedText(
            modifier = Modifier.padding(
                start = padingValue,
                top = dimensionResource(id = R.dimen.dp_12),
                end = padingValue
            ),
            text = labelTextValue,
        ) { }
    }

    // renderArticleNewsLabel already pads its column with dp_12 at the top, so the headline uses
    // no top padding after a label and dp_12 otherwise.
    item?.content?.headline?.takeIf { it.isNotEmpty() }?.let { headLineData ->
        HeadLine(
            text = headLineData,
            modifier = Modifier.padding(
                start = padingValue,
                top = dimensionResource(if (isNewLabel) R.dimen.dp_0 else R.dimen.dp_12),
                end = padingValue
            )
        )
    }

    // A null audio object makes the whole argument null and the card draws nothing. Otherwise the
    // copy gets page data built from the article's page data with pageurl replaced by the share
    // link, or by the original pageurl when the share link is null, and contentAccess falls back
    // to the article's own access value.
    AudioListeningCard(
        articleViewerViewModel,
        item?.content?.audio?.copy(
            pageData = item.content?.audio?.let { it.getOmnitureModel(item.content?.pagedata) }
                ?.copy(pageurl = item.content?.shareLink ?: item.content?.pagedata?.pageurl),
            contentAccess = item.content?.audio?.contentAccess ?: item.content?.access
        ),
        item?.content?.placeholderArticleCard?.cardETag,
        padingValue,
        onAudioLearnMoreLinkClicked
    )

    // Photo-list articles skip the hero media and caption here, because their images are drawn as
    // list items.
    if (item?.content?.contentType != CardType.ARTICLE_PHOTO_LIST.value) {
        // When no label, label text or headline sits above the media, a dp_12 spacer keeps it off
        // the top edge.
        if (!isNewLabel && labelTextValue.isNullOrEmpty() && item?.content?.headline.isNullOrEmpty()) {
            VerticalSpacer(height = dimensionResource(id = R.dimen.dp_12))
        }
        // An animation is played only while online; offline, or with no animation, the still image
        // below is shown instead.
        if (!item?.content?.image?.animation.isNullOrEmpty() && isOnline) {
            val videoContext = LocalContext.current
            // item cannot be null here, because the animation check above only passes for a
            // non-null item. remember has no key, so the view is created once while this branch
            // stays composed.
            var exoPlayerView: View? = remember {
                createExoPlayerView(
                    videoContext,
                    articleViewerViewModel.createCardFromArticleLayout(item!!)
                )
            }

            // Drops the local reference when the view leaves composition or the remembered view
            // changes.
            DisposableEffect(exoPlayerView) {
                onDispose {
                    exoPlayerView = null
                }
            }
            // An Android View can have only one parent, so the factory first removes the player
            // view from any earlier parent; when no view is held, an empty View is used.
            AndroidView(
                factory = { ctx ->
                    exoPlayerView?.apply {
                        (this.parent as? ViewGroup)?.removeView(this)
                    } ?: View(ctx)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f)
                    .clickableSingle {
                        // Tapping the animation opens the still image path, and only when that
                        // path is non-empty.
                        item?.content?.imagePath?.takeIf { it.isNotEmpty() }?.let { imageUrl ->
                            onImageClicked(imageUrl)
                        }
                    }, update = { exoPlayerView = it })
        } else {
            // The connectivity flag in the memory cache key keeps offline and online results
            // apart, so regaining the network makes a fresh request instead of reusing the result
            // stored while offline.
            item?.content?.imagePath?.takeIf { it.isNotEmpty() }?.let { url ->
                AsyncImage(
                    model = ImageRequest.Builder(context = context)
                        .data(url)
                        .memoryCacheKey(url + "_" + isOnline)
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.7777778f)
                        .clickableSingle {
                            onImageClicked(url)
                        },
                    error = UiUtil.themedPainterResource(R.drawable.no_image),
                    contentScale = ContentScale.Fit
                )
            }
        }

        // Caption and credit are joined with a space: caption "A" and credit "B" give "A B", a
        // credit alone gives "B", and a caption alone is kept as it is.
        var imageCaption = item?.content?.image?.caption
        val imageCredit = item?.content?.image?.credit
        when {
            !imageCaption.isNullOrEmpty() && !imageCredit.isNullOrEmpty() -> {
                imageCaption += " $imageCredit"
            }

            !imageCredit.isNullOrEmpty() && imageCaption.isNullOrEmpty() -> {
                imageCaption = imageCredit
            }
        }
        if (!imageCaption.isNullOrEmpty()) {
            ArticleCaptionText(
                imageCaption,
                modifier = Modifier.padding(
                    horizontal = padingValue,
                    vertical = dimensionResource(id = R.dimen.dp_8)
                )
            )
        }
    }

    // The headline becomes the share title and the share link the shared URL for each byline
    // address.
    ArticleBylineCard(
        item?.content?.byline,
        item?.content?.headline,
        item?.content?.shareLink,
        item?.content?.pagedata,
        padingValue
    )
    // Shown as a caption only when non-empty, with side and bottom padding but none on top.
    item?.content?.lastUpdated?.takeIf { it.isNotEmpty() }?.let { date ->
        ArticleCaptionText(
            date,
            modifier = Modifier.padding(
                start = padingValue,
                end = padingValue,
                bottom = dimensionResource(id = R.dimen.dp_8)
            )
        )
    }

    // The description is drawn last, at 18 sp medium weight, without the divider line.
    item?.content?.description?.takeIf { it.isNotEmpty() }?.let { description ->
        HeadLine2(
            text = description,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(start = padingValue, end = padingValue),
            showLine = false
        )
    }
}

/**
 * Draws a row of four stars for a rating string. The string is parsed as a float, unparsable text
 * counts as 0, and the value is clamped to 0..4: "2.7" draws full, full, half, outline; "abc"
 * draws four outlines; "7" draws four full stars. A null review draws no row at all, while an
 * empty string still draws four outlines.
 */
@Composable
private fun DisplayReviewRatings(review: String? = null, leftContentPadding: Dp) {
    review?.let {
            Row(
                modifier = Modifier.padding(
                    start = leftContentPadding,
                    top = dimensionResource(R.dimen.dp_12),
                    end = leftContentPadding,
                    bottom = dimensionResource(R.dimen.dp_4)
                ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Convert rating to value between 0 and 4 (inclusive)
                val rating = (it.toFloatOrNull() ?: 0f).coerceIn(0f, 4f)

                // Star index i is full when the rating reaches i + 1 and half when it reaches i +
                // 0.5.
                repeat(4) { index ->
                    // Determine icon type based on rating value
                    val icon = when {
                        rating >= index + 1 -> painterResource(id = R.drawable.ic_star_fill) // Full star
                        rating >= index + 0.5f -> painterResource(id = R.drawable.ic_star_half) // Half star
                        else -> painterResource(id = R.drawable.ic_star_outline) // Empty star
                    }
                    Icon(
                        painter = icon,
                        contentDescription = "Star ${index + 1}",
                        modifier = Modifier.size(30.dp),
                        tint = LocalExtendedColors.current.reviewRatingStarColor
                    )
                    // Spacers go only between stars, so the last star has none after it.
                    if (index < 3) {
                        Spacer(modifier = Modifier.width(1.dp))
                    }
                }
            }
        }

}

/**
 * Pill that plays or pauses the article's narration, with optional link text beside it. It draws
 * nothing for null audio data, or when a feed refresh returns null. The player state is read once
 * per composition and used both for the tap action and the icon.
 */
@Composable
fun AudioListeningCard(
    articleViewerViewModel: ArticleViewerViewModel,
    audioData: AudioData?,
    cardETag: String?,
    spacing: Dp,
    onAudioLearnMoreLinkClicked: ((String) -> Unit)
) {
    // Returns before any remember call, so null audio composes nothing at all.
    if(audioData == null) {
        return
    }
    val context = LocalContext.current

    /**
     * When the audio data has a feedUrl, fetch fresh data for the card and update.
     */
    var audioDataState by remember { mutableStateOf<AudioData?>(audioData) }
    if (!audioData.feedUrl.isNullOrEmpty()) {
        // Keyed on the feed URL: the refresh runs once per URL, and its result, even null,
        // replaces the seeded data.
        LaunchedEffect(audioData.feedUrl) {
            audioDataState =
                articleViewerViewModel.getAudioDataForArticleFromCardETag(context, cardETag, audioData.feedUrl)
        }
    }

    val currentAudioData = audioDataState

    // A null refresh result hides the card entirely.
    if (currentAudioData == null) {
        return
    }
    val isCurrentArticleAudioPlaying = AudioPlayerManager.isCurrentArticlesAudioPlaying(currentAudioData)
    val playerStatus = AudioPlayerManager.getCurrentPlayerStatus()

    Row(
        modifier = Modifier
            .padding(
                start = spacing,
                top = dimensionResource(id = R.dimen.dp_4),
                end = spacing,
                bottom = dimensionResource(id = R.dimen.dp_16)
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {

        Row(
            modifier = Modifier
                .background(
                    color = ExtendedTheme.colors.audioPlayerBackground,
                    shape = RoundedCornerShape(15.dp)
                )
                .padding(
                    horizontal = dimensionResource(id = R.dimen.dp_6),
                    vertical = dimensionResource(id = R.dimen.dp_1)
                )
                .clickable {
                    // Connectivity is checked at tap time; offline taps only show a message.
                    if(NetworkUtils.isConnected(context)) {
                        when {
                            // Toggling is used only when this article's audio is the one in the
                            // player and the player has left DEFAULT; otherwise the player is
                            // shown with this article's data.
                            isCurrentArticleAudioPlaying && playerStatus != AudioPlayerUIState.DEFAULT -> {
                                AudioPlayerManager.togglePlayPause()
                            }
                            else -> {
                                AudioPlayerManager.showAudioPlayer(currentAudioData)
                            }
                        }
                    } else {
                        Utils.showMessage(context, "No Internet Connection")
                    }
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Icon(
                painter = when {
                    // Pause icon while this article's audio plays, play icon while it is paused,
                    // and the listen icon for any other player state or another article's audio.
                    playerStatus == AudioPlayerUIState.PLAYING && isCurrentArticleAudioPlaying -> {
                        painterResource(id = R.drawable.icon_audio_pause)
                    }
                    playerStatus == AudioPlayerUIState.PAUSED && isCurrentArticleAudioPlaying -> {
                        painterResource(id = R.drawable.icon_audio_play)
                    }
                    else -> painterResource(id = R.drawable.icon_listen_audio)
                },
                contentDescription = "listen audio",
                modifier = Modifier
                    .size(20.dp)
                    .padding(dimensionResource(id = R.dimen.dp_4)),
                tint = ExtendedTheme.colors.toolbarTextColour
            )

            // Text is "Listen • " followed by the formatted duration, in white.
            Components3Text("Listen \u2022 " + currentAudioData.formattedDuration(), Color.White, Modifier.padding(dimensionResource(id = R.dimen.dp_4)))
        }

        // The link text is drawn only when non-empty.
        val linkText = currentAudioData.linkText?.text
        if (!linkText.isNullOrEmpty()) {
            val automatedNarrationBoxTextColor = LocalExtendedColors.current.automatedNarrationTextColor.toArgb()
            val linkColor = LocalExtendedColors.current.linkColor
            val isDark = Utils.isDarkMode(selectedTheme = ExtendedTheme.selectedTheme, isSystemInDarkTheme())
            // The link colour comes from the theme's link colour, the dark-mode decision and the
            // audio data's own colour, converted to an ARGB int for the TextView.
            val finalLinkColor = Utils.formatColor(customColor = linkColor, isDarkTheme = isDark, defaultColor = currentAudioData.linkText?.color).toArgb()
            // The factory runs once, so later changes to the text or colours do not reach the
            // TextView; there is no update block.
            AndroidView(
                factory = { context -> createLinkTextView(linkText, finalLinkColor, automatedNarrationBoxTextColor, onAudioLearnMoreLinkClicked,  context) },
                modifier = Modifier.padding( dimensionResource(id = R.dimen.dp_8),  0.dp )
            )
        }
    }
}

/**
 * Shows the audio card's HTML text in a classic TextView so that its links stay clickable.
 */
@Composable
private fun AudioListeningCard(
    audioState: MutableState<AudioData>,
    linkColor: Color,
    textColor: Color,
    onLinkClick: (String) -> Unit,
) {
    Column {
        val audio by audioState
        // A null link text becomes an empty string, giving an empty TextView.
        val html = audio.linkText?.text.orEmpty()
        // Colours are converted to ARGB ints before the factory, since the TextView takes plain
        // ints.
        val linkArgb = linkColor.toArgb()
        val textArgb = textColor.toArgb()
        AndroidView(
            factory = { context ->
                TextView(context).apply {
                    // The parsed HTML keeps its links, and each tapped URL is passed to
                    // onLinkClick.
                    text = Utils.parseCardHtmlContext(html, linkArgb, { url -> onLinkClick(url) }, false)
                    setTextColor(textArgb)
                    // Fixed at 10 sp, independent of the Compose text styles used elsewhere.
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                    // Without a LinkMovementMethod a TextView does not pass taps to the
                    // ClickableSpans in its text, so the links would not respond.
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
        )
    }
}

/**
 * Byline headline followed by one share link per non-empty e-mail address.
 */
@Composable
internal fun ArticleBylineCard(
    byline: Byline?,
    emailSshareTitle: String? = null,
    link: String? = null,
    model: OmnitureModel? = null,
    horizontalPadding: Dp = 80.dp
) {
    // A null byline draws nothing, including no email links.
    if (byline == null) return

    val line = byline.line?.takeIf { it.isNotEmpty() }
    if (line != null) {
        // toString on the parsed HTML keeps only plain text, so markup in the byline line shows as
        // formatted text without links or styles.
        HeadLine2(
            text = fromHtmlCompat(line).toString(),
            fontSize = 14.sp,
            modifier = Modifier.padding(horizontal = horizontalPadding),
            showLine = false,
            bottomSpacer = 0.dp,
        )
    }

    val context = LocalContext.current
    val emails = byline.emails
    if (emails != null) {
        for (address in emails) {
            // Null and empty addresses are skipped, so they draw no link.
            val email = address?.takeIf { it.isNotEmpty() } ?: continue
            // Tapping opens the share flow with "Article link:" followed by a newline and the
            // link, or "(No link available)" when the link is null or empty, plus the title, this
            // address and the analytics model.
            UnderlineLinkText(
                text = email,
                linkTextColor = ExtendedTheme.colors.peltaToBlue,
                modifier = Modifier.padding(horizontal = horizontalPadding),
                linkPressed = { ViewmodelUtil.openShare(context, "Article link: \n${link?.takeIf { it.isNotEmpty() } ?: "(No link available)"}", emailSshareTitle, email, model) },
                textFontSize = 14.sp,
                spacerHeight = dimensionResource(R.dimen.dp_6),
            )
        }
    }
}

// Header of a video article: resolves the video's eTag (fetching the feed when needed), shows the
// player with a thumbnail overlay, and lays out the label, kicker, headline, captions and byline.
@Composable
fun ArticleHeaderVideoCard(
    card : Card? = null,
    articleViewerViewModel: ArticleViewerViewModel,
    body:ContentBody?=null,
    eTag: String?,
    brightCoveAssetId: String?,
    feedUrl: String? = null,
    summary: String ? =null,
    kicker: String?=null,
    headline: String? = null,
    caption: String? = null,
    videoTitle: String? = null,
    imagePath: String?=null,
    watchNowText: String? = null,
    videoHeadline: String? = null,
    bottomCaption: String? = null,
    omniture: OmnitureModel? = null,
    labels: List<Label>? = null,
    byline: Byline? = null,
    dateline: String? = null,
    showDownload: Boolean = false,
    inlinePlayer: Boolean = false,
    onVideoClick : (ContentBody)->Unit,
    audioData: AudioData? = null,
    audioTitle: String? = null,
    ratingsSource: String? = null,
    onItemClick: (String) -> Unit = {}
) {
    // Side padding is dp_42 on tablets and dp_12 on phones, as in ArticleHeader.
    val context = LocalContext.current
    val isTablet = DeviceUtils.isTablet(context)
    val edgePadding = if (isTablet) dimensionResource(id = R.dimen.dp_42) else dimensionResource(id = R.dimen.dp_12)
    val playerReady = remember { mutableStateOf(false) }
    val isVideoPlaying = remember { mutableStateOf(false) }
    val isVideoFullScreen = remember { mutableStateOf(false) }
    // Fetched from the provider on each composition and captured by the lifecycle observer below.
    val videoPositionManager = VideoPositionManagerProvider.get(context)
    val isThumbnailVisible = remember { mutableStateOf(true) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // On resume the saved playing state for this asset is fetched and cleared; on pause the saved
    // position is cleared unless the video is marked playing. A null asset id is passed as an
    // empty string. The observer is removed on dispose or when the lifecycle owner changes.
    DisposableEffect(lifecycleOwner) {
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    videoPositionManager.getAndClearPlayingState(brightCoveAssetId ?: "")
                }
                Lifecycle.Event.ON_PAUSE -> {
                    if (!isVideoPlaying.value) videoPositionManager.clearVideoPosition(brightCoveAssetId ?: "")
                }
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        onDispose { lifecycleOwner.lifecycle.removeObserver(lifecycleObserver) }
    }

    // Starts in Loading, so the spinner shows until the effect below decides.
    var videoLoadState by remember { mutableStateOf<LoadState<String>>(LoadState.Loading) }
    var currentVideoETag = remember { mutableStateOf(eTag) }
    var fetchedArticleLayout by remember { mutableStateOf<ArticleLayout?>(null) }
    var fetchedArticleCard by remember { mutableStateOf<Card?>(null) }
    // A card whose action type is "video" and which has a non-empty image path supplies the
    // thumbnail; otherwise imagePath is used. Recomputed when either input changes.
    val thumbnailPath = remember(imagePath, card) {
        if (card?.action?.type == "video" && card.getImagePath().isNotEmpty()) {
            card.getImagePath()
        } else {
            imagePath
        }
    }

    // With both an eTag and an asset id the video is ready at once and nothing is fetched;
    // otherwise a non-empty feed URL triggers a fetch, and with neither the state becomes Error.
    // Any change to these three keys restarts the decision.
    LaunchedEffect(eTag, brightCoveAssetId, feedUrl) {
        videoLoadState = if (!eTag.isNullOrEmpty() && !brightCoveAssetId.isNullOrEmpty()) {
            LoadState.Success(eTag)
        } else if (!feedUrl.isNullOrEmpty()) {
            // Sets Loading before the fetch; the value of this branch then overwrites it through
            // the outer assignment.
            videoLoadState = LoadState.Loading
            try {
               // Success needs both a layout and its eTag; the layout and a card built from it are
               // kept as fallbacks for the video id and the analytics model.
               val layout = articleViewerViewModel.fetchArticleLayout(feedUrl)
                val currentEtag = layout?.content?.eTag

                if (layout != null && currentEtag != null) {
                    fetchedArticleLayout = layout
                    fetchedArticleCard = articleViewerViewModel.createCardFromArticleLayout(layout)
                    currentVideoETag.value = currentEtag
                    LoadState.Success(currentEtag)
                } else {
                    Log.e("ArticleHeaderVideoCard", "Failed to get eTag from fetched article layout. FeedUrl: $feedUrl")
                    LoadState.Error("Failed to load video data.")
                }
            } catch (e: Exception) {
                Log.e("ArticleHeaderVideoCard", "Exception fetching article layout for video. FeedUrl: $feedUrl", e)
                LoadState.Error("Error fetching video data.")
            }
        } else {
            // Reached when the eTag or asset id is missing and no feed URL is given.
            Log.w("ArticleHeaderVideoCard", "No valid parameters (eTag/brightCoveAssetId or feedUrl) to load video.")
            LoadState.Error("Video information incomplete.")
        }
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Labels and rating are drawn above the kicker; each draws nothing when absent.
        renderArticleNewsLabel(labels = labels, articleContentPadding = edgePadding)
        DisplayReviewRatings(review = ratingsSource, leftContentPadding = edgePadding)
        if (!kicker.isNullOrEmpty()) {
            HighlightedText(
                kicker,
                modifier =
                    Modifier.padding(
                        start = edgePadding,
                        top = dimensionResource(id = R.dimen.dp_12),
                        end = edgePadding,
                        bottom = 0.dp
                    ),
            ) {  }
        }

        if (!headline.isNullOrEmpty()) {
            // A label column already adds top padding, so the headline drops its own when labels
            // are present.
            val topPadding = if (labels.isNullOrEmpty()) {
                dimensionResource(id = R.dimen.dp_12)
            }
            else{
                dimensionResource(id = R.dimen.dp_0)
            }
             HeadLine(
                text = headline,
                modifier = Modifier.padding(top = topPadding, start = edgePadding, end = edgePadding, bottom = 0.dp),
            )
        }
        // Uses the eTag passed in, not one fetched from the feed, and onItemClick as the
        // learn-more handler.
        AudioListeningCard(
            articleViewerViewModel = articleViewerViewModel,
            audioData = audioData,
            cardETag = eTag,
            spacing = edgePadding,
            onAudioLearnMoreLinkClicked = onItemClick
        )
        // Default player box: full width, 450 dp tall on tablets and 250 dp on phones.
        var modifier = Modifier
            .fillMaxWidth()
            .height(if (isTablet) 450.dp else 250.dp)
        // Inline players are capped by the vertical player dimension resources instead, scaled by
        // 1.466 on tablets; a 100 dp resource becomes 146.6 dp there.
        if(inlinePlayer) {
            val verticalPlayerHeight =
                dimensionResource(id = R.dimen.inline_vertical_player_height)
            val verticalPlayerWidth =
                dimensionResource(id = R.dimen.inline_vertical_player_width)

            val widthFactor = if (isTablet) 1.466f else 1f
            modifier = Modifier
                .sizeIn(
                maxWidth = (verticalPlayerWidth.value * widthFactor).dp,
                maxHeight = (verticalPlayerHeight.value * widthFactor).dp
            )
                .background(ExtendedTheme.colors.peltaToLightGrey)
        }
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = modifier,
                contentAlignment = Alignment.Center
            ) {
                // Loading shows a spinner, Success the player and overlay, Error a message.
                when (val currentLoadState = videoLoadState) {
                    is LoadState.Loading -> {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .size(20.dp)
                                .align(Alignment.Center),
                            color = Color.White,
                            strokeWidth = 3.dp,
                            strokeCap = StrokeCap.Butt
                        )
                    }

                    is LoadState.Success -> {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The player is made transparent only when the thumbnail is hidden and
                            // the video is not playing.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .then(if (!isThumbnailVisible.value && !isVideoPlaying.value) Modifier.alpha(0f) else Modifier),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // && binds tighter than ||, so this is true for a card whose
                                // action type is "video" that is not an inline player, and also
                                // for a "video" card whose type is STANDALONE_PLAYER_VERTICAL.
                                val isVideoCard = card?.action?.type == "video" && !inlinePlayer ||
                                    (card?.action?.type == "video" && card?.type == CardType.STANDALONE_PLAYER_VERTICAL.value)
                                // Fall back to the view model's card unless a card was built from the fetched feed
                                val cardVideoSource = if (body == null) articleViewerViewModel.getCard()
                                else fetchedArticleCard ?: articleViewerViewModel.getCard()

                                // For a video card the id is the card's Brightcove id, then the
                                // asset id, then the fetched card's id, then "". For other cards
                                // the card's own id is skipped: an asset id "A" wins, and with
                                // none the fetched card's id is used.
                                CardVideoWrapper(
                                    card = cardVideoSource,
                                    isVideoFullScreen = isVideoFullScreen,
                                    videoId = if (isVideoCard) card?.video?.brightcoveId
                                        ?: brightCoveAssetId ?: fetchedArticleCard?.brightCoveVideoId.orEmpty()
                                    else brightCoveAssetId ?: fetchedArticleCard?.brightCoveVideoId.orEmpty(),
                                    videoUrl = null, subheadline = videoTitle,
                                    imageUrl = if (isVideoCard && card.getImagePath().isNotEmpty()) card.getImagePath() else imagePath,
                                    model = omniture ?: fetchedArticleLayout?.content?.pagedata,
                                    headline = videoHeadline,
                                    showDownloadButton = showDownload,
                                    isPortrait = inlinePlayer,
                                    onFullScreenClicked = {
                                        if (body == null) {
                                            // Without a body the tap only flips the local playing
                                            // flag.
                                            isVideoPlaying.value = !isVideoPlaying.value
                                        } else {
                                            // With a body the tap is handed to the caller, which
                                            // decides how full screen is opened.
                                            onVideoClick.invoke(body)
                                        }
                                    },
                                )
                            }

                            // Thumbnail overlay with the play button
                            if (!isThumbnailVisible.value) {
                                // The overlay needs a thumbnail path and a video that is not
                                // playing.
                                val validThumbnail = !thumbnailPath.isNullOrEmpty()
                                if (validThumbnail && !isVideoPlaying.value) {
                                    // Remembered inside the overlay condition, so it is created
                                    // afresh each time the overlay appears.
                                    var hasNetworkConnection by remember {
                                        mutableStateOf<Boolean>(NetworkUtils.isConnected(context))
                                    }
                                    NetworkConnectivity { connectionState ->
                                        hasNetworkConnection =
                                            connectionState is ConnectionState.Available
                                    }

                                    // The memory key includes connectivity so results loaded
                                    // offline and online are kept apart, while the disk key is the
                                    // path alone, so one disk entry serves both.
                                    AsyncImage(
                                        model = ImageRequest.Builder(context)
                                            .data(thumbnailPath)
                                            .crossfade(false)
                                            .memoryCacheKey("${thumbnailPath}_$hasNetworkConnection")
                                            .diskCacheKey(thumbnailPath)
                                            .build(),
                                        contentDescription = "thumbnail",
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .aspectRatio(
                                                if (inlinePlayer) {
                                                    0.5625f // 9:16 for vertical video
                                                } else {
                                                    16f / 9f // 16:9 for wide video
                                                }
                                            )
                                            .align(alignment = Alignment.Center),
                                        error = UiUtil.themedPainterResource(R.drawable.no_image),
                                        contentScale = ContentScale.Fit,
                                        clipToBounds = true
                                    )
                                    // Inline on tablet is checked first, then inline on phone,
                                    // then tablet, then the phone default.
                                    val commonPadding =
                                        when {
                                            inlinePlayer && isTablet -> dimensionResource(id = R.dimen.dp_24)

                                            inlinePlayer -> dimensionResource(id = R.dimen.dp_16)

                                            isTablet -> dimensionResource(id = R.dimen.dp_42)

                                            else -> dimensionResource(id = R.dimen.dp_12)
                                        }


                                    // The gradient darkens from translucent black at the top to
                                    // opaque black at the bottom, where the white text sits; the
                                    // two stops at 1f have the same colour.
                                    Box(
                                        modifier = Modifier
                                            .background(
                                                Brush.verticalGradient(
                                                0.0f to Color(0x33000000),
                                                0.7f to Color(0x99000000),
                                                1f to Color(0xFF000000),
                                                1f to Color(0xFF000000),
                                            )
                                        )
                                            .fillMaxSize()
                                            .padding(
                                                start = commonPadding,
                                                top = dimensionResource(id = R.dimen.dp_12),
                                                end = commonPadding,
                                                bottom = dimensionResource(id = R.dimen.dp_12),
                                            ),
                                        contentAlignment = Alignment.BottomStart
                                    ) {
                                        Row(
                                            horizontalArrangement = Arrangement.Start,
                                            verticalAlignment = Alignment.Top,
                                        ) {
                                            Row(
                                                modifier = Modifier.fillMaxWidth(),
                                                horizontalArrangement = Arrangement.SpaceBetween,
                                                verticalAlignment = Alignment.CenterVertically,
                                            ) {
                                                // Text takes 0.92 of the row and the download box
                                                // the remaining 0.08 when it is shown.
                                                Column(
                                                    modifier = Modifier.weight(0.92f),
                                                    verticalArrangement = Arrangement.Bottom,
                                                    horizontalAlignment = Alignment.Start
                                                ) {
                                                    // "WATCH NOW • [watch now text]"
                                                    if (!watchNowText.isNullOrEmpty()) {
                                                        HighlightedTextWithoutSpacer(
                                                            text = "WATCH NOW \u2022 $watchNowText",
                                                            color = Color.White,
                                                            fontSize = if (isTablet) 18.sp else 12.sp
                                                        ) { }
                                                    }
                                                    // Video headline if available
                                                    if (!videoHeadline.isNullOrEmpty()) {
                                                        HighlightedTextWithoutSpacer(
                                                            text = videoHeadline,
                                                            color = Color.White,
                                                            fontSize = if (isTablet) 28.sp else 16.sp,
                                                        ){ }
                                                        if (isTablet) VerticalSpacer(height = dimensionResource(
                                                            id = R.dimen.spacer_dp_8))
                                                    }
                                                }
                                                // Download button if available
                                                if (showDownload) {
                                                    // The same video-card rule and id fallback order as
                                                    // for the player, recomputed so the icon reflects
                                                    // the id the player uses.
                                                    val downloadVideoId = if (card?.action?.type == "video" && !inlinePlayer ||
                                                        (card?.action?.type == "video" && card?.type == CardType.STANDALONE_PLAYER_VERTICAL.value))
                                                        card?.video?.brightcoveId ?: brightCoveAssetId ?: fetchedArticleCard?.brightCoveVideoId.orEmpty()
                                                    else brightCoveAssetId ?: fetchedArticleCard?.brightCoveVideoId.orEmpty()
                                                    val brightCoveVideoHelper = LocalBrightCoveVideoHelper.current
                                                    Box(
                                                        modifier = Modifier
                                                            .weight(0.08f)
                                                            .padding(
                                                                start = 2.dp,
                                                                bottom = if (isTablet) dimensionResource(id = R.dimen.dp_8) else 2.dp
                                                            )
                                                            .align(Alignment.Bottom),
                                                        contentAlignment = Alignment.Center
                                                    ) {
                                                        // A downloaded video shows the delete icon, any
                                                        // other id the download icon; the box itself has no
                                                        // click handler.
                                                        if (brightCoveVideoHelper.isVideoDownloaded(downloadVideoId)) {
                                                            Icon(
                                                                painter = painterResource(id = R.drawable.ic_delete_item),
                                                                contentDescription = "Download",
                                                                modifier = Modifier.size(24.dp),
                                                                tint = ExtendedTheme.colors.toolbarTextColour
                                                            )
                                                        } else {
                                                            Icon(
                                                                painter = painterResource(id = R.drawable.download_icon),
                                                                contentDescription = "Download",
                                                                modifier = Modifier.size(
                                                                    if (isTablet) dimensionResource(id = R.dimen.dp_24)
                                                                    else dimensionResource(id = R.dimen.dp_20)
                                                                ),
                                                                tint = ExtendedTheme.colors.toolbarTextColour
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Drawn last in the overlay, so the play button sits on top of
                                    // both the thumbnail and the gradient.
                                    Image(
                                        painter = painterResource(id = R.drawable.play_button),
                                        contentDescription = "play_button",
                                        modifier = Modifier
                                            .align(Alignment.Center)
                                            .size(dimensionResource(id = R.dimen.play_icon_size))
                                    )
                                }
                            }
                        }
                    }

                    is LoadState.Error -> {
                        // Shown for every Error, whichever branch of the load effect produced it.
                        HeadingTitleText(
                            text = "Could not load video",
                            fontSize = 20.sp,
                            fontWeight = FontWeight.ExtraBold,
                            lineHeight = 22.sp,
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(dimensionResource(id = R.dimen.dp_16)),
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
        // Caption below the player, only when non-empty.
        if (!caption.isNullOrEmpty()) {
            ArticleCaptionText(
                text = caption,
                modifier = Modifier.padding(horizontal = edgePadding, vertical = dimensionResource(id = R.dimen.dp_8))
            )
        }
        // No link is passed, so a shared byline address from this card always carries "(No link
        // available)" as its message.
        ArticleBylineCard(byline = byline, emailSshareTitle=headline, model = omniture, horizontalPadding = edgePadding)
        // The bottom caption follows the byline and has no top padding.
        if (!bottomCaption.isNullOrEmpty()) {
            ArticleCaptionText(
                text = bottomCaption,
                modifier = Modifier.padding(
                    start = edgePadding,
                    top = 0.dp,
                    end = edgePadding,
                    bottom = dimensionResource(id = R.dimen.dp_8)
                ))
        }
    }
}

/**
 * Returns the state's value; isVideoPaused below reads its state the same way.
 */
private fun isVideoPlaying(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Writes the value straight into the state, so readers of it recompose.
 */
private fun setVideoPlaying(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isVideoPaused(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setVideoPaused(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// Body of the header video card's DisposableEffect: tracks pause/resume of the lifecycle owner.
private fun DisposableEffectScope.createVideoLifecycleEffect(
    currentOwner: androidx.lifecycle.LifecycleOwner,
    videoPausedState: MutableState<Boolean>,
    videoPositionManager: VideoPositionManager,
    videoId: String,
    videoPlayingState: MutableState<Boolean>
): DisposableEffectResult {
    // ON_PAUSE writes false and ON_RESUME writes true into videoPausedState; other events are
    // ignored.
    val observer = androidx.lifecycle.LifecycleEventObserver { _, event ->
        when (event) {
            androidx.lifecycle.Lifecycle.Event.ON_PAUSE -> setVideoPaused(videoPausedState, false)
            androidx.lifecycle.Lifecycle.Event.ON_RESUME -> setVideoPaused(videoPausedState, true)
            else -> {}
        }
    }
    currentOwner.lifecycle.addObserver(observer)
    // The observer is added before this result is built, and the result receives the owner and
    // observer together with the position manager, video id and playing state.
    return ArticleHeaderVideoCardDispose(
        currentOwner,
        observer,
        videoPositionManager,
        videoId,
        videoPlayingState
    )
}

private fun getLoadState(state: MutableState<LoadState<String>>): LoadState<String> {
    return state.value
}

private fun getStringState(state: MutableState<String>): String {
    return state.value
}

private fun getArticleLayoutState(state: MutableState<ArticleLayout>): ArticleLayout {
    return state.value
}

private fun getCardState(state: MutableState<Card>): Card {
    return state.value
}

/**
 * Marks the video as playing before the click handler runs, so the handler already sees the new
 * state.
 */
private fun onBodyClicked(
    onContentBodyClick: (ContentBody) -> Unit,
    it: ContentBody,
    videoPlayingState: MutableState<Boolean>
) {
    setVideoPlaying(videoPlayingState, true)
    onContentBodyClick(it)
}

private fun isBodyExpanded(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setBodyExpanded(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Draws the labels in a padded column with dp_12 on top; a null or empty list draws nothing.
 */
@Composable
private fun renderArticleNewsLabel(labels: List<Label>?, articleContentPadding: Dp) {
    if(labels.isNullOrEmpty().not()) {
        androidx.compose.foundation.layout.Column(modifier =
        Modifier.padding(start = articleContentPadding, end = articleContentPadding, top = dimensionResource(
            com.sollario.peltato.R.dimen.dp_12))){
            // The non-null assertion follows from the check above, which rejects null.
            ArticleCardMultiLabelsText(labels!!)
        }
    }
}

// The "more on this topic" section: an optional headline followed by related articles,
// each with its title, an optional image and a play button for video articles.
@Composable
fun MoreOnThisTopic(
    more: More, onMoreArticleClicked: (action: Action?) -> Unit
) {
    // Context used both for the connectivity check and for the image requests.
    val context = LocalContext.current
    // Starts from a one-time connectivity check, kept current by the callback below; the value
    // becomes part of each image's cache key.
    val hasNetworkConnection = remember {
        mutableStateOf(NetworkUtils.isConnected(context))
    }

    NetworkConnectivity { connectionState ->
        hasNetworkConnection.value = connectionState is ConnectionState.Available
    }
    // Spacing above the section is drawn even when the title is empty.
    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_24))

    // The label's font and colour are passed through as the headline's font and mode.
    val parTheme = more.label?.font
    val parTextColour = more.label?.color
    val titleText = more.label?.text.orEmpty()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ExtendedTheme.colors.screenBackgroundColor)
    ) {
        // The title and its spacer are skipped when the label text is empty.
        if (titleText.isNotEmpty()) {
            HeadLine2(titleText.trim(),16.sp, FontWeight.ExtraBold, null, color = ExtendedTheme.colors.highlightedColour, modifier = Modifier.padding(0.dp).padding(dimensionResource(R.dimen.dp_12)), false, font = parTheme, mode = parTextColour, 0.dp, 0.dp)
            NavSpacer(dimensionResource(R.dimen.dp_4))
        }
        // Each entry is drawn between spacers; a null entry still gets an empty title row, and
        // tapping it does nothing.
        more.articles?.forEach { articles ->
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacer_dp_8)))
            // Tapping the row sends the article's action, which may be null, to the caller.
            Row(modifier = Modifier.clickableSingle { articles?.let { onMoreArticleClicked(it.action) } }, verticalAlignment = Alignment.CenterVertically) {
                // An empty image path counts as none, so no image box or play badge is drawn.
                val imguri = articles?.image?.imagePath?.ifEmpty { null }
                HeadingTitleText(
                    articles?.title?.text.orEmpty(),
                    fontSize =20.sp,
                    fontWeight= FontWeight.ExtraBold,
                    lineHeight =22.sp,
                    modifier = Modifier
                    .fillMaxWidth()
                    .weight(.7f)
                    .padding(0.dp)
                    .padding(dimensionResource(R.dimen.dp_12)),
                    font = articles?.title?.font,
                    mode = articles?.title?.color)
                HorizontalSpacer(dimensionResource(R.dimen.dp_8))
                imguri?.let {
                    Box(
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.box_medium_width))
                            .height(dimensionResource(R.dimen.box_small_height))
                            .clickableSingle {
                                // For the three video action types the image tap posts an
                                // articleVideoPlayerFullScreen event on the action bus that
                                // ArticleViewer collects, with an Action built from the article id
                                // and feed URL (empty when null) and the raw feed URL under
                                // FEED_URL; other types behave like a row tap.
                                when (articles?.action?.type) {
                                    "videoArticle", "video", "videoWeblink" -> {
                                        ActionEventBus.sendActionEvent(
                                            ActionEvent(
                                                "articleVideoPlayerFullScreen", mutableMapOf(
                                                    "action" to Action(
                                                        articles?.id,
                                                        articles?.action?.feedUrl ?: "",
                                                        "articleVideoPlayerFullScreen"
                                                    ),
                                                    "FEED_URL" to articles?.action?.feedUrl
                                                )
                                            )
                                        )
                                    }
                                    else -> {
                                        onMoreArticleClicked(articles?.action)
                                    }
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The connectivity flag in the memory cache key makes the image reload
                            // after a change in network state.
                            val imageRequest = ImageRequest.Builder(context)
                                .data(imguri)
                                .memoryCacheKey("${imguri}_${hasNetworkConnection.value}")
                                .build()
                            AsyncImage(
                                model =imageRequest,
                                contentDescription = "image",
                                modifier = Modifier
                                    .aspectRatio(1.3855422f)
                                    .fillMaxSize()
                                    .padding(
                                        start = 0.dp,
                                        end = dimensionResource(R.dimen.dp_12),
                                        top = 0.dp,
                                        bottom = 0.dp
                                    ).onGloballyPositioned {

                                    },
                                    error = UiUtil.themedPainterResource(
                                        R.drawable.no_image,
                                    ),
                                contentScale = ContentScale.Fit,
                                )
                        }
                        // Video action types get a play badge at the image's bottom-start corner,
                        // moved dp_12 right and dp_12 up into the image.
                        when (articles?.action?.type) {
                            "videoArticle", "video", "videoWeblink" -> {
                                //play button on image
                                val playButtonPadding = dimensionResource(R.dimen.dp_12)
                                Image(
                                    painter = painterResource(R.drawable.play_button),
                                    contentDescription = "play button",
                                    modifier = Modifier
                                        .align(Alignment.BottomStart)
                                        .size(26.dp)
                                        .offset(
                                            x = playButtonPadding,
                                            y =- playButtonPadding
                                        )
                                )
                            }
                        }
                    }
                }
            }
            // Each entry ends with a spacer and a divider, so the last entry has one too.
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacer_dp_8)))
            NavSpacer(dimensionResource(R.dimen.dp_4))
        }
    }
}

/**
 * Reads and writes the given flag state; nothing in this section's composable calls them.
 */
private fun readMoreOnThisTopicState(
    state: androidx.compose.runtime.MutableState<Boolean>
): Boolean = state.value

private fun writeMoreOnThisTopicState(
    state: androidx.compose.runtime.MutableState<Boolean>,
    value: Boolean
) {
    state.value = value
}

/**
 * Parses HTML in legacy mode, which separates block-level elements with blank lines; the result is
 * asserted non-null.
 */
@Suppress("DEPRECATION")
fun fromHtmlCompat(source: String): Spanned {
    return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)!!
}


/**
 * Reads the view model's UI state from a state holder, as the ArticleViewer delegate does.
 */
private fun readArticleViewerUiState(
    state: State<ArticleContentUiState>
): ArticleContentUiState = state.value

/**
 * Reads the ad model from a state holder; this signature takes a non-null model.
 */
private fun readArticleViewerAdvert(
    state: State<SectionAdvertModel>
): SectionAdvertModel = state.value

/**
 * Same read as readArticleViewerUiState, kept apart for the article page.
 */
private fun readArticlePageUiState(
    state: State<ArticleContentUiState>
): ArticleContentUiState = state.value

/**
 * Reads a boolean state such as the page's tracking flag.
 */
private fun readArticlePageFlag(
    state: State<Boolean>
): Boolean = state.value

/**
 * Writes a game-link load state, as ArticlePage's fetch does directly.
 */
private fun writeArticlePageGameLink(
    state: MutableState<LoadState<GameLink>>,
    value: LoadState<GameLink>
) {
    state.value = value
}

/**
 * Writes the audio data state; a null value is accepted and, in AudioListeningCard, hides the
 * card.
 */
private fun writeAudioListeningData(
    state: MutableState<AudioData?>,
    value: AudioData?
) {
    state.value = value
}

/**
 * Writes the header video's load state.
 */
private fun writeHeaderVideoLoadState(
    state: MutableState<LoadState<String>>,
    value: LoadState<String>
) {
    state.value = value
}

/**
 * Writes a nullable string, matching the type of the header video's eTag holder.
 */
private fun writeHeaderVideoString(
    state: MutableState<String?>,
    value: String?
) {
    state.value = value
}

/**
 * Writes the fetched layout holder; null is allowed, as it is before any fetch.
 */
private fun writeHeaderVideoLayout(
    state: MutableState<ArticleLayout?>,
    value: ArticleLayout?
) {
    state.value = value
}

/**
 * Writes the fetched card holder; null is allowed, as it is before any fetch.
 */
private fun writeHeaderVideoCard(
    state: MutableState<Card?>,
    value: Card?
) {
    state.value = value
}
