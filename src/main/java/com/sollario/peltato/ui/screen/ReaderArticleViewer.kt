/*
 * Shows a list of reader articles as horizontally swipeable pages, each with headline text, a lead
 * image or video thumbnail, an optional ad on tablets and an HTML body in a WebView.
 * ReaderArticleViewer collects the article list from ArticleViewerViewModel, asks the view model
 * to process the readerArticles string, and drives a pager whose page count follows that list. The
 * top bar handles back, text size and share, and the bottom bar moves the pager. Each page looks
 * up its article by index and stacks ReaderArticleHeader over RenderArticleData in a LazyColumn.
 * The view model's sliderPosition is shared state: the header turns it into extra sp for native
 * text, and the body turns it into a WebView textZoom.
 */
package com.sollario.peltato.ui.screen

import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeGestures
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.navigation.NavHostController
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.google.android.gms.ads.MobileAds
import com.sollario.peltato.R
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.navigation.navobject.navigateToImageGallery
import com.sollario.peltato.newsdayv6.models.ReaderArticleModel
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.latoFamily
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.composables.components.Components3Text
import com.sollario.peltato.ui.composables.components.HighlightedText
import com.sollario.peltato.ui.composables.components.SimpleTextWithStyle
import com.sollario.peltato.ui.composables.components.ArticleCaptionText
import com.sollario.peltato.ui.composables.components.TextMenu
import com.sollario.peltato.ui.composables.topbars.ReaderArticleTopActionBar
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.peltato.utilities.NoUnderlineEmailLinkSpan
import com.sollario.peltato.utilities.Utils
import androidx.compose.ui.unit.times
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.peltato.viewmodel.ArticleViewerViewModel
import com.sollario.peltato.viewmodel.ViewmodelUtil
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils
import kotlinx.coroutines.launch

@Composable
fun ReaderArticleViewer(navController: NavHostController, articleViewerViewModel: ArticleViewerViewModel, initialPage: Int, readerArticles: String, navigateToFullScreen: (BrightcoveFullScreenPlayerNavigation) -> Unit) {
    // Null until the view model publishes a list. Every reader of this state (page count, share,
    // counter text) treats null as no articles.
    val items = articleViewerViewModel.readerArticleListState.collectAsState()
    val darkMode = Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme())
    // Set by the top bar's text-size action and consumed once in the content block, where it opens
    // the dialog and is reset.
    val onTextSizeClicked: MutableState<Boolean> = remember { mutableStateOf(false) }

    // The key is the State holder returned by collectAsState, not its value. So this runs when the
    // screen enters composition, not each time the list changes.
    LaunchedEffect(items) {
        articleViewerViewModel.processReaderArticleStubs(readerArticles)
    }

    val context = LocalContext.current
    // The page count is read through a lambda, so the pager follows the list as it arrives. It has
    // zero pages while the list is null.
    val pagerState = rememberPagerState(pageCount = {
        items.value?.count() ?: 0
    }, initialPage = initialPage)

    // The top bar's back action goes through this dispatcher, the same one the BackHandler below
    // registers with.
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    val scrollBehaviour = TopAppBarDefaults.exitUntilCollapsedScrollBehavior()
    val coroutineScope = rememberCoroutineScope()

    val isTablet = DeviceUtils.isXLargeTablet(context)
    val configuration = LocalConfiguration.current
    // Landscape is checked first, so a tablet in landscape gets 220 dp, not 30 dp. The value pads
    // the pager column on both sides and is passed down so the image card can subtract it from the
    // screen width.
    val paddingValue = when {
        configuration.orientation == Configuration.ORIENTATION_LANDSCAPE -> 220.dp
        isTablet -> 30.dp
        else -> 0.dp
    }

    // Overrides system back for this screen: it pops the navigation stack, then posts a "paper"
    // ActionEvent on the shared bus.
    BackHandler(enabled = true){
        navController.popBackStack()
        ActionEventBus.sendActionEvent(ActionEvent("paper"))
    }

    Scaffold(
        topBar = {
            ReaderArticleTopActionBar(scrollBehaviour, !isTablet,
                { dispatcher?.onBackPressed() },
                { onTextSizeClicked.value = true }, {
                    //share
                    items.value?.let {
                        // Shares the article on the pager's current page. Title, link and omniture
                        // are read from that list entry, which may itself be null.
                        ViewmodelUtil.openShare(context, it[pagerState.currentPage]?.shareLink, it[pagerState.currentPage]?.title, null, it[pagerState.currentPage]?.omniture)
                    }
                }, isTablet
            )

        },
        bottomBar = {
            var navBarHeight = 0
            try {
                // Looks up the platform's navigation bar height by resource name. A result of 0
                // means the resource was not found.
                val resourceId: Int = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
                // With no resource, 48 is used as a raw pixel value. It then goes through the same
                // density division as a found value.
                navBarHeight = if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 48
                // Converts pixels to dp by dividing by densityDpi / 160. For example, 126 px at
                // 420 dpi gives 126 / 2.625 = 48 dp, and the 48 px fallback at that density
                // becomes 18 dp. Any exception leaves navBarHeight at 0.
                navBarHeight = (navBarHeight.toFloat() / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = navBarHeight.dp)
                    .background(if(darkMode) ExtendedTheme.colors.containerColor else ExtendedTheme.colors.navigationBackgroundColor)
                    .height(60.dp),

                contentAlignment = Alignment.Center
            ) {
                // Center content
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.align(Alignment.Center)
                ) {

                    // Left icon with click listener
                    Icon(
                        painter = painterResource(id = R.drawable.ic_reader_left),
                        contentDescription = "Localized description",
                        modifier = Modifier
                            .size(28.dp)
                            .clickable {

                                // Going back is blocked on the first page. The scroll runs in the
                                // screen's coroutine scope because the click handler is not a
                                // coroutine.
                                if (pagerState.currentPage > 0) {
                                    coroutineScope.launch {
                                        scrollToPreviousPage(pagerState)
                                    }
                                }
                            },
                        tint = ExtendedTheme.colors.peltaToBlue
                    )


                    // Text in the center
                    TextMenu(text = "Prev", color = ExtendedTheme.colors.peltaToBlue, modifier = Modifier.clickable {
                        if (pagerState.currentPage > 0) {
                            coroutineScope.launch {
                                scrollToPreviousPage(pagerState)
                            }
                        }
                    })

                    // The counter is 1-based. Page index 0 of a five-item list reads "Article 1 of
                    // 5".
                    TextMenu(text = "Article ${pagerState.currentPage + 1} of ${items.value?.size}", color = ExtendedTheme.colors.versionTextColor, modifier = Modifier.padding(start = 20.dp, end = 20.dp))

                    TextMenu(text = "Next", color = ExtendedTheme.colors.peltaToBlue, modifier = Modifier.clickable {
                        // The Next controls compare the current page with the pager's page count
                        // before launching the scroll coroutine.
                        if (pagerState.currentPage < pagerState.pageCount) {
                            coroutineScope.launch {
                                scrollToNextPage(pagerState)
                            }
                        }
                    })

                    // Right icon with click listener
                    Icon(
                        painter = painterResource(id = R.drawable.ic_reader_right),
                        contentDescription = "Localized description",
                        modifier = Modifier
                            .size(28.dp)
                            .clickable {

                                if (pagerState.currentPage < pagerState.pageCount) {
                                    coroutineScope.launch {
                                        scrollToNextPage(pagerState)
                                    }
                                }
                            },
                        tint = ExtendedTheme.colors.peltaToBlue
                    )
                }
            }
        },

        content = {

            val padding = it
            val topPadding = WindowInsets.systemBars.asPaddingValues().calculateTopPadding()

            Box(
                modifier = Modifier
                    .background(ExtendedTheme.colors.readerPopoverBackground)
                    .padding(
                        PaddingValues(
                            start = 0.dp,
                            top = padding.calculateTopPadding(),
                            end = 0.dp,
                            bottom = padding.calculateBottomPadding()
                        )
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // Main Content Column
                Column(
                    modifier = Modifier.fillMaxSize().padding(horizontal = paddingValue),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The pager composes pages on demand and hands each one its page index.
                    // ReaderArticlePage resolves that index against the view model's list.
                    HorizontalPager(state = pagerState) { page ->

                        ReaderArticlePage(navController, articleViewerViewModel, page, isTablet, navigateToFullScreen, paddingValue, pagerState)

                    }
                }
            }

            if(onTextSizeClicked.value){
                // Called during composition while the flag is set. It passes the context to the
                // view model, which owns the dialog.
                TextSizeDialog(articleViewerViewModel)
                // Clearing the flag in the same pass means the dialog call happens once per tap.
                // The next recomposition sees false and skips it.
                onTextSizeClicked.value = false
            }
        },


        contentWindowInsets = WindowInsets.safeGestures
    )

}

@Composable
fun ReaderArticlePage(navController: NavHostController, articleViewerViewModel: ArticleViewerViewModel, index: Int, isTablet: Boolean = false, navigateToFullScreen: (BrightcoveFullScreenPlayerNavigation) -> Unit, paddingValue: Dp, pagerState: PagerState) {

    // May return null. The header and body composables below accept a null model and skip the
    // parts that need data.
    val currentArticle = articleViewerViewModel.getReaderArticleFromIndex(index)

    currentArticle?.let {
        // The pager can compose neighbouring pages. The index check limits page-view tracking to
        // the page the pager reports as current.
        if(index == pagerState.currentPage){
            articleViewerViewModel.trackReaderArticlesPageView(LocalContext.current, it)
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalExtendedColors.current.readerPopoverBackground),
        contentAlignment = Alignment.TopStart
    ) {
        // Main Content Column
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Two items: the header (label, headline, byline, image, and an ad on tablets), then
            // the HTML body WebView.
            LazyColumn {
                item {
                    // Header image and headline info
                    ReaderArticleHeader(navController, currentArticle, articleViewerViewModel, isTablet = isTablet, navigateToFullScreen, paddingValue = paddingValue)
                }
                item {
                    RenderArticleData(navController, currentArticle, articleViewerViewModel, index, isTablet)
                }
            }

        }
    }
}


@Composable
fun ReaderArticleHeader(
    navController: NavHostController,
    stubModel: ReaderArticleModel?,
    articleViewerViewModel: ArticleViewerViewModel,
    isTablet: Boolean = false,
    navigateToFullScreen: (BrightcoveFullScreenPlayerNavigation) -> Unit,
    paddingValue: Dp,
) {

    // Maps slider steps 0 to 6 to 2 sp per step. For example, step 3 adds 6 sp, making the
    // headline 38 sp and the deck 24 sp. Any other value adds nothing.
    val fontSizeAddition = when(articleViewerViewModel.sliderPosition) {
        0 -> 0
        1 -> 2
        2 -> 4
        3 -> 6
        4 -> 8
        5 -> 10
        6 -> 12
        else -> 0
    }
    // Tablets show the image first and then a row with the headline block beside a fixed-width ad.
    // Phones show the headline block above the image and no ad.
    if (isTablet) {
        RenderImageCard(navController, articleViewerViewModel, stubModel, fontSizeAddition, navigateToFullScreen, paddingValue = paddingValue)
        Row(modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(id = R.dimen.dp_12), bottom = dimensionResource(id = R.dimen.dp_12)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            // As the only weighted child, this Box takes whatever row width is left after the ad
            // column is measured.
            Box(
                modifier = Modifier
                    .weight(0.5f)
            ){
                ReaderHeadLinesCards(stubModel, fontSizeAddition, true, articleViewerViewModel, navController)
            }
            // Holds the ad column at its own width, aligned to the end of its box.
            Box(
                contentAlignment = Alignment.CenterEnd
            ){
                LoadAdverts(stubModel, articleViewerViewModel)
            }

        }
    } else {
        ReaderHeadLinesCards(stubModel, fontSizeAddition, isTablet, articleViewerViewModel, navController)
        RenderImageCard(navController, articleViewerViewModel, stubModel, fontSizeAddition, navigateToFullScreen, paddingValue = paddingValue)
            }
}

@Composable
private fun  LoadAdverts(
    stubModel: ReaderArticleModel?,
    articleViewerViewModel: ArticleViewerViewModel
) {
    val context = LocalContext.current
    // The URL comes from the view model for this article. An empty result is tolerated: the
    // WebView is still created but nothing is loaded into it.
    val advertsUrl = articleViewerViewModel.getAdvertsUrl(LocalContext.current, stubModel)
    Column(
        modifier = Modifier.padding(top = dimensionResource(id = R.dimen.dp_12)),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Fixed 300 by 274 dp. This leaves room for the "Advertisement" label above the WebView's
        // 250 dp minimum height.
        Box(
            modifier = Modifier
                .width(300.dp)
                .height(274.dp),
            contentAlignment = Alignment.TopStart
        ){
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {

                SimpleTextWithStyle(
                    "Advertisement",
                    ExtendedTheme.colors.readerAdsTextColor,
                    fontSize = 14.sp,
                    textLayoutResult = {}
                )

                // The WebView and its clients are built once in factory. Loading is left to
                // update, which reads advertsUrl.
                AndroidView(

                    factory = { ctx ->
                        WebView(ctx).apply {
                            webChromeClient = AdvertsWebChromeClient()
                            webViewClient = AdvertsWebViewClient(advertsUrl, context)
                            settings.apply {
                                javaScriptEnabled = true
                                domStorageEnabled = true
                                loadWithOverviewMode = true
                                builtInZoomControls = true
                                setSupportZoom(false)
                                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                                allowContentAccess = true
                                allowUniversalAccessFromFileURLs = false
                                allowFileAccessFromFileURLs = false
                            }
                            // Fills the fixed-size Box above, so the ad view's size is set by that
                            // Box rather than by page content.
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            // Register the WebView with the Mobile Ads SDK
                            MobileAds.registerWebView(this)
                        }
                    },
                    modifier = Modifier
                        .background(ExtendedTheme.colors.adBackgroundColor)
                        .defaultMinSize(minWidth = 300.dp, minHeight = 250.dp)
                        .clip(RectangleShape),
                    update = { webView ->
                        if (advertsUrl.isNotEmpty()) {
                            // The load happens only for a non-empty URL.
                            webView.loadUrl(advertsUrl)
                        }
                    }
                )
            }
        }
    }

}

@Composable
private fun ReaderHeadLinesCards(stubModel: ReaderArticleModel?, fontSizeAddition: Int, isTablet: Boolean = false, articleViewerViewModel: ArticleViewerViewModel, controller: NavHostController) {

    // On tablets the headline block sits in a row that already has its own layout, so the leading
    // inset is dropped. Phones get the dp_12 inset.
    val startPadding = if (isTablet) 0.dp else dimensionResource(id = R.dimen.dp_12)
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        // The label is shown only when it is non-null and non-empty, at 16 sp plus the slider
        // addition.
        if (stubModel?.label?.isNotEmpty() == true){
            SimpleTextWithStyle(
                text = stubModel.label!!,
                color = ExtendedTheme.colors.highlightedColour,
                fontSize = (16 + fontSizeAddition).sp,
                modifier = Modifier.padding(start = startPadding, top = dimensionResource(id = R.dimen.dp_12), end = dimensionResource(id = R.dimen.dp_12)),
                textLayoutResult = { })
        }

        // For the headline's top padding, only an empty label adds dp_12. A null label makes the
        // comparison false, so the padding is 0 dp, the same as when a label is shown.
        stubModel?.headline
            ?.takeIf { it.isNotEmpty() }
            ?.let { label ->
                val paddingTop = if (stubModel?.label?.isEmpty() == true) dimensionResource(id = R.dimen.dp_12) else 0.dp
                HighlightedText(
                    text = label,
                    color = ExtendedTheme.colors.simpleTextColour,
                    fontSize = (32 + fontSizeAddition).sp,
                    modifier = Modifier.padding(start = startPadding, top = paddingTop, end = dimensionResource(id = R.dimen.dp_12)),
                    textLayoutResult = { })
            }


        // The deck is shown only when non-empty, at 18 sp plus the slider addition.
        if (stubModel?.deck?.isNotEmpty() == true){
            Components3Text(stubModel.deck ?: "", ExtendedTheme.colors.simpleTextColour, modifier = Modifier.padding(start = startPadding, end = dimensionResource(id = R.dimen.dp_12)), fontSize = (18 + fontSizeAddition).sp)
        }


        // An empty or null byline renders nothing. Otherwise it is shown either as a linked,
        // two-colour line when it contains "@", or as plain text.
        if (stubModel?.byline?.isNotEmpty() == true){
            var byline = stubModel.byline
            // Adds the prefix when it is missing. For example, "Staff" becomes "By Staff", while
            // "By Staff" is left unchanged.
            if (byline?.startsWith("By ") == false) {
                byline = "By $byline"
            }
            // The linked branch works from the original stubModel.byline, not the prefixed copy.
            // It runs it through Utils.noUnderline and extracts a URL with Utils.getLinkedUrl.
            if (byline?.contains("@") == true) {
                val context = LocalContext.current
                var byLineToUse =
                    Utils.noUnderline(context = context, model = stubModel, text = stubModel.byline).toString()
                val url = Utils.getLinkedUrl(stubModel?.byline)
                // replace removes every occurrence of "By ", not just a leading one. The annotated
                // text below then adds its own single "By " prefix.
                if (byLineToUse.startsWith("By ")) {
                    byLineToUse = byLineToUse.replace("By ", "")
                }
                // "By " is drawn in the title colour and the rest of the byline in the link
                // colour.
                val byLineText = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = LocalExtendedColors.current.titleColour
                        )
                    ) {
                        append("By ")
                    }
                    withStyle(
                        style = SpanStyle(
                            color = LocalExtendedColors.current.peltaToBlue
                        )
                    ) {
                        append(byLineToUse)
                    }
                    // Tags the annotation "URL" and spans it from offset 0 for the length of the
                    // stripped byline. Taps are handled by the clickable modifier below, not by
                    // reading this annotation.
                    addStringAnnotation(
                        tag = "URL",
                        annotation = url,
                        start = 0, end = byLineToUse.length
                    )
                }
                val linkColor = ContextCompat.getColor(context, R.color.blue_peltato_core)


                Text(text = byLineText, modifier = Modifier
                    .padding(start = startPadding, top = if(isTablet) 30.dp else 0.dp, end = dimensionResource(id = R.dimen.dp_12))
                    .clickable {
                        // A tap anywhere on the byline builds a NoUnderlineEmailLinkSpan from the
                        // extracted URL, the link colour and the model. Its click is then fired
                        // directly with the context.
                        val span = NoUnderlineEmailLinkSpan(url, linkColor, stubModel, null)
                        span.onClick(context)
                    }, color = ExtendedTheme.colors.simpleTextColour, fontSize = (14 + fontSizeAddition).sp, fontFamily = latoFamily,
                    style = ExtendedTheme.typographies.titleText
                )
                VerticalSpacer(dimensionResource(id = R.dimen.spacer_dp_8))
            } else {
                // A byline without "@" is shown as plain text that already carries the "By "
                // prefix. It gets the same tablet top offset of 30 dp.
                SimpleTextWithStyle(
                    byline ?: "",
                    fontSize = (14 + fontSizeAddition).sp,
                    modifier = Modifier.padding(start = startPadding, top = if(isTablet) 30.dp else 0.dp, end = dimensionResource(id = R.dimen.dp_12)),
                    textLayoutResult = { }
                )
            }
        }

        // A non-empty updateTag adds a tappable "story updated" row with an arrow icon.
        if (stubModel?.updateTag?.isNotEmpty() == true){
            val context = LocalContext.current
            Row(
                modifier = Modifier.clickable {

                    // An empty string is passed if the tag has become null by tap time. The view
                    // model gets the NavHostController so it can navigate to the updated article.
                    articleViewerViewModel.getReaderUpdatedArticle(context, stubModel.updateTag ?: "", controller)
                },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ){

                HighlightedText(text = stringResource(id = R.string.reader_storyupdate), fontSize = (18 + fontSizeAddition).sp, modifier = Modifier.padding(start = startPadding, top = 0.dp, end = dimensionResource(id = R.dimen.dp_4)),
                    textLayoutResult = { })

                Icon(
                    painter = painterResource(id = R.drawable.arrow),
                    contentDescription = "updated story",
                    modifier = Modifier
                        .size(dimensionResource(id = R.dimen.dp_16))
                        .padding(dimensionResource(id = R.dimen.dp_2)),
                    tint = ExtendedTheme.colors.highlightedColour
                )
            }

            VerticalSpacer(dimensionResource(id = R.dimen.spacer_dp_8))
        }

    }
}

@Composable
private fun RenderImageCard(controller: NavHostController, articleViewerViewModel: ArticleViewerViewModel, stubModel: ReaderArticleModel?, fontSizeAddition: Int, navigateToFullScreen: (BrightcoveFullScreenPlayerNavigation) -> Unit, paddingValue: Dp = 0.dp) {

    // An empty URL skips the whole image box, including the video overlay, but the caption block
    // below still runs.
    val imageUrl = articleViewerViewModel.getArticleImageUrl(stubModel?.image)

    val context = LocalContext.current


    // Starts from a one-off connectivity check, then follows the NetworkConnectivity callback. The
    // flag feeds the image cache key.
    val hasNetworkConnection = remember {
        mutableStateOf(
            NetworkUtils.isConnected(context)
        )
    }
    NetworkConnectivity {
        hasNetworkConnection.value = it is ConnectionState.Available

    }

    // The image height is derived from the screen width minus the side padding, to keep a 16:9
    // box.
    if (imageUrl.isNotEmpty()) {

        //calculate the height for 16:9 image based on screen size
        val displayMetrics = context.resources.displayMetrics
        var padding: Int

        // Zero padding skips the density conversion. Otherwise both sides are counted: 30 dp at
        // density 2.625 gives 60 dp, or 157 px after truncation.
        if(paddingValue == 0.dp){
            padding = 0
        } else {
            padding = with(LocalDensity.current) { (2 * paddingValue).toPx().toInt() }
        }
        // Full display width in pixels minus both side paddings. The next value holds the same
        // pixel count.
        val widthOfScreenInPixel = displayMetrics.widthPixels - padding
        val widthOfScreenInDp = widthOfScreenInPixel
        // 0.5625 is 9/16. A 1080 px width with no padding gives round(607.5) = 608 px.
        val heightOfScreenInPixel = Math.round(widthOfScreenInDp * 0.5625f) //calculate height based on 16:9 aspect ratio
        // Converts to dp using densityDpi / 160 and truncates. At 420 dpi, 608 px gives 231 dp,
        // and with 157 px of padding the height comes to 197 dp.
        val heightOfScreenInDP = (heightOfScreenInPixel / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
        // A computed height of 0 dp falls back to 220 dp.
        val height = if(heightOfScreenInDP == 0) 220 else heightOfScreenInDP

        // A tap opens the video player when the article has a related video. Otherwise it opens
        // the image gallery, but only if the view model returns a non-null gallery.
        Box(
            modifier = Modifier
                .clickableSingle(onClick =  {
                if(stubModel?.relatedVideo != null) {
                    articleViewerViewModel.navigateToVideo(context, stubModel) {
                        navigateToFullScreen(it)
                    }
                } else {
                    val imageGallery = articleViewerViewModel.getArticleImages(stubModel)
                    imageGallery?.let {
                        controller.navigateToImageGallery(it)
                    }
                }
            }),
            contentAlignment = Alignment.TopStart
        ){
            // Adding the connection flag to the memory cache key means a change in connectivity
            // produces a different key, so the image is requested again rather than served from
            // the entry stored under the other state.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(imageUrl)
                    .memoryCacheKey(imageUrl + "_" +  hasNetworkConnection.value)
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height.dp)
                    .background(Color.Black, shape = RectangleShape),
                contentScale = ContentScale.FillHeight,
                error = UiUtil.themedPainterResource(com.sollario.peltato.R.drawable.no_image),
            )

            // The play icon is drawn over the centre of the image only when a related video
            // exists, matching the click branch above.
            if (stubModel?.relatedVideo != null) {
                Image(
                    painter = painterResource(id = R.drawable.play_button),
                    contentDescription = "Localized description",
                    modifier = Modifier
                        .size(dimensionResource(id = R.dimen.play_icon_size))
                        .align(Alignment.Center)
                )
            }
        }
    }

    // A caption is shown only when the raw caption is non-empty and its processed text is usable.
    // Every other case ends with a spacer_dp_16 gap.
    if (stubModel?.image?.caption?.isNotEmpty() == true){
        val context = LocalContext.current

        // Utils.noUnderline may return null, so the result is converted to a string through a safe
        // call.
        val captionToUse = Utils.noUnderline(context = context, model = stubModel, text = stubModel.image?.caption)?.toString()
        // Both a null result and the literal text "null" are treated as no caption.
        if (captionToUse != null && captionToUse != "null") {
            val text = captionToUse.trim()
            ArticleCaptionText(text, modifier = Modifier
                .padding(bottom = dimensionResource(id = R.dimen.dp_12))
                .fillMaxWidth()
                .background(ExtendedTheme.colors.backgroundColour, shape = RectangleShape)
                .padding(start = dimensionResource(id = R.dimen.dp_12), top = dimensionResource(
                id = R.dimen.dp_4), end = dimensionResource(id = R.dimen.dp_12), bottom = dimensionResource(
                id = R.dimen.dp_4)), color = ExtendedTheme.colors.captionColor, fontSize = (14 + fontSizeAddition).sp, lineHeight = (14 + fontSizeAddition).sp)
        } else {
            VerticalSpacer(dimensionResource(id = R.dimen.spacer_dp_16))
        }
    } else {
        VerticalSpacer(dimensionResource(id = R.dimen.spacer_dp_16))
    }


}

@Composable
fun RenderArticleData(
    navController: NavHostController,
    stubModel: ReaderArticleModel?,
    articleViewerViewModel: ArticleViewerViewModel,
    index: Int,
    isTablet: Boolean = false
) {

    // The theme value chooses which token replaces the HTML's dark-mode placeholder.
    val selectedTheme = ExtendedTheme.selectedTheme
    // A dark theme gives "nd_dark_mode" and a light theme gives an empty string.
    var data = if (Utils.isDarkMode(selectedTheme, isSystemInDarkTheme())) "nd_dark_mode" else ""
    // The SYSTEM theme overrides both cases with "theme_device_system", even when the system is
    // currently dark.
    if(selectedTheme == ThemeType.SYSTEM)
        data = "theme_device_system"

    val context = LocalContext.current

    // Maps slider steps to extra text zoom percent: 5, 10, then steps of 10 up to 60 at step 6.
    // Other values give 0.
    var font = when(articleViewerViewModel.sliderPosition) {
        0 -> 5
        1 -> 10
        2 -> 20
        3 -> 30
        4 -> 40
        5 -> 50
        6 -> 60
        else -> 0
    }

    // Nothing below renders until htmlCache holds HTML for this page index.
    val newHtml = articleViewerViewModel.htmlCache[index]

    // Keyed on a constant, so it runs once each time this composable enters composition. It asks
    // the view model to format HTML only when the cache is empty for this index.
    LaunchedEffect(true) {
        if (newHtml == null) {
            articleViewerViewModel.formatHtml(context, stubModel, index)
        }
    }

    // The WebView factory loads the placeholder-substituted HTML once. onRelease blanks, pauses
    // and then destroys the view when it leaves composition, and destroy comes last because the
    // view cannot be used after it.
    newHtml?.let {
        val content = it.replace("{{{DARKMODE}}}", data)
        // Captured by update so the effect below can reach the created WebView. It is declared
        // inside composition, so it starts as null on every recomposition until update runs again.
        var web: WebView? = null
        // Reruns whenever sliderPosition changes and pushes the new zoom to the WebView if one has
        // been captured.
        LaunchedEffect(articleViewerViewModel.sliderPosition) {
            font = when (articleViewerViewModel.sliderPosition) {
                0 -> 5
                1 -> 10
                2 -> 20
                3 -> 30
                4 -> 40
                5 -> 50
                6 -> 60
                else -> 0
            }
            // textZoom is a percentage. Step 2 gives 20 + 100 = 120, and step 0 gives 105.
            web?.settings?.textZoom = font + 100
        }

        // Render the HTML content in a WebView within a lazy column
        AndroidView(
            factory = { ctx ->
                WebView(ctx).apply {
                    webChromeClient = ReaderArticleWebChromeClient()
                    // The client receives a fresh BooleanRef along with the context, navigation
                    // controller, view model and article model for this page.
                    webViewClient = ReaderArticleWebViewClient(kotlin.jvm.internal.Ref.BooleanRef(), context, navController, articleViewerViewModel, stubModel)
                    settings.apply {
                        javaScriptEnabled = true
                        domStorageEnabled = true
                        loadWithOverviewMode = true
                        builtInZoomControls = true
                        databaseEnabled = true
                        javaScriptCanOpenWindowsAutomatically = true
                        loadsImagesAutomatically = true
                        // Connectivity is checked once, when the view is created. Offline, cached
                        // resources are preferred over the network.
                        if (NetworkUtils.isConnected(context)) {
                            cacheMode = WebSettings.LOAD_DEFAULT
                        } else {
                            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                        }
                       allowFileAccess = true
                        setSupportZoom(false)
                        mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                        allowContentAccess = true
                        allowUniversalAccessFromFileURLs = false
                        allowFileAccessFromFileURLs = false
                    }
                    clipToOutline = true
                    settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
                    setLayerType(View.LAYER_TYPE_NONE, null)
                    // WRAP_CONTENT height lets the WebView grow with its document inside the
                    // LazyColumn item instead of scrolling on its own.
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // View.minimumHeight is in pixels. Phones also get a separate 150 dp minimum
                    // through the Compose modifier.
                    minimumHeight = 150
                    // The asset base URL makes relative links and resources in the HTML resolve
                    // against the app's bundled assets.
                    loadDataWithBaseURL("file:///android_asset/", content, "text/html", "UTF-8", null)
                }
            },
            modifier = if (isTablet) Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RectangleShape)
            else Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .defaultMinSize(minHeight = 150.dp)
                .clip(RectangleShape),

            onRelease = {
                it.clearHistory()
                it.clearCache(false)
                it.loadUrl("about:blank")
                it.onPause()
                it.removeAllViews()
                it.destroyDrawingCache()
                it.destroy()
            },
            update = {
                web = it
            }
        )
    }

}

/**
 * Renders no UI of its own.
 */
@Composable
fun TextSizeDialog(articleViewerViewModel: ArticleViewerViewModel) {
    val context = LocalContext.current
    // Runs on every composition of this function. The caller limits it to one composition per tap
    // by resetting its flag.
    articleViewerViewModel.invokeTextSizeDialog(context)

}
