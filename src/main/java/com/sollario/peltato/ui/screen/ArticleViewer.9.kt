package com.sollario.peltato.ui.screen

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.LoadState
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.Byline
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.article.AudioData
import com.sollario.peltato.datalayer.model.article.ContentBody
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.Label
import com.sollario.peltato.datalayer.model.sectionfront.getImagePath
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.hilt.LocalBrightCoveVideoHelper
import com.sollario.peltato.hilt.VideoPositionManagerProvider
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.ui.composables.brightcove.CardVideoWrapper
import com.sollario.peltato.ui.composables.components.ArticleCaptionText
import com.sollario.peltato.ui.composables.components.HeadLine
import com.sollario.peltato.ui.composables.components.HeadingTitleText
import com.sollario.peltato.ui.composables.components.HighlightedText
import com.sollario.peltato.ui.composables.components.HighlightedTextWithoutSpacer
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.peltato.viewmodel.ArticleViewerViewModel
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils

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
    val context = LocalContext.current
    val isTablet = DeviceUtils.isTablet(context)
    // The same side padding is shared by every text block below: 42 on tablets, 12 on phones.
    val edgePadding = if (isTablet) dimensionResource(id = R.dimen.dp_42) else dimensionResource(id = R.dimen.dp_12)
    val playerReady = remember { mutableStateOf(false) }
    val isVideoPlaying = remember { mutableStateOf(false) }
    val videoPositionManager = VideoPositionManagerProvider.get(context)
    val isThumbnailVisible = remember { mutableStateOf(true) }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // A null asset id is looked up as the empty string.
                    videoPositionManager.getAndClearShouldRestoreForVideo(brightCoveAssetId ?: "")
                }
                Lifecycle.Event.ON_PAUSE -> {
                    // A playing video keeps its saved state across a pause. Only a stopped video's
                    // state is cleared.
                    if (!isVideoPlaying.value) videoPositionManager.clearVideoState()
                }
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        // Runs when the composable leaves or the lifecycle owner changes, so the observer is never
        // left registered on an old lifecycle.
        onDispose { lifecycleOwner.lifecycle.removeObserver(lifecycleObserver) }
    }

    var videoLoadState by remember { mutableStateOf<LoadState<String>>(LoadState.Loading) }
    var currentVideoETag = remember { mutableStateOf(eTag) }
    var fetchedArticleLayout by remember { mutableStateOf<ArticleLayout?>(null) }
    var fetchedArticleCard by remember { mutableStateOf<Card?>(null) }
    // Recomputed only when imagePath or card changes. The card's image is used only for a
    // video-action card whose image path is non-empty. Otherwise imagePath is used, which may be
    // null.
    val thumbnailPath = remember(imagePath, card) {
        if (card?.action?.type == "video" && getImagePath(card).isNotEmpty()) {
            getImagePath(card)
        } else {
            imagePath
        }
    }

    // Restarts whenever eTag, brightCoveAssetId or feedUrl changes, cancelling any fetch still
    // running. The state ends as Success only when both eTag and asset id are non-empty, or when
    // the feed yields an eTag. Otherwise it is Error, and it stays Loading only while the fetch is
    // suspended.
    LaunchedEffect(eTag, brightCoveAssetId, feedUrl) {
        videoLoadState = if (!eTag.isNullOrEmpty() && !brightCoveAssetId.isNullOrEmpty()) {
            LoadState.Success(eTag)
        } else if (!feedUrl.isNullOrEmpty()) {
            // Resets to Loading before the suspending fetch, so a restarted effect shows the
            // spinner rather than the previous result. The if-expression's value overwrites this
            // once the fetch returns.
            videoLoadState = LoadState.Loading
            try {
               val layout = articleViewerViewModel.fetchArticleLayout(feedUrl)
                val currentEtag = layout?.content?.eTag

                // A layout without a content eTag counts as a failure. The fetched layout and card
                // are stored only together with a usable eTag, so the card and pageData fallbacks
                // below never see a half-filled result.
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
            Log.w("ArticleHeaderVideoCard", "No valid parameters (eTag/brightCoveAssetId or feedUrl) to load video.")
            LoadState.Error("Video information incomplete.")
        }
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        renderArticleNewsLabel(labels = labels, edgePadding = edgePadding)
        DisplayReviewRatings(ratingsSource = ratingsSource, edgePadding = edgePadding)
        // The kicker is skipped when null or empty, and so is its top padding.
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
            // The headline gets top spacing only when no labels are shown above it.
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
        AudioListeningCard(
            viewModel = articleViewerViewModel,
            audioData = audioData,
            audioTitle = audioTitle,
            edgePadding = edgePadding,
            onItemClick = onItemClick
        )
        // Default player box: full width, 250dp tall on phones and 450dp on tablets.
        var modifier = Modifier
            .fillMaxWidth()
            .height(if (isTablet) 450.dp else 250.dp)
        // The inline player replaces the fixed height with an upper bound from the dimension
        // resources.
        if(inlinePlayer) {
            val verticalPlayerHeight =
                dimensionResource(id = R.dimen.inline_vertical_player_height)
            val verticalPlayerWidth =
                dimensionResource(id = R.dimen.inline_vertical_player_width)

            // Width and height are scaled by the same factor, so the bound keeps its proportions.
            // For example, a 300dp width resource allows up to about 440dp on a tablet.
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
                // Copied into a local val because a delegated `by` property cannot be smart-cast
                // in the `when` branches.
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
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .then(if (!isThumbnailVisible.value && !isVideoPlaying.value) Modifier.alpha(0f) else Modifier),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // `&&` binds tighter than `||`. This is true for any video-action
                                // card shown outside the inline player, and for a video-action
                                // card of the vertical standalone type even when inline.
                                val isVideoCard = card?.action?.type == "video" && !inlinePlayer ||
                                    (card?.action?.type == "video" && card?.type == CardType.STANDALONE_PLAYER_VERTICAL.value)
                                // Fall back to the view model's card unless a card was built from the fetched feed
                                val cardVideoSource = if (body == null) articleViewerViewModel.card
                                else fetchedArticleCard ?: articleViewerViewModel.card

                                CardVideoWrapper(
                                    card = cardVideoSource,
                                    isVideoPlaying = isVideoPlaying.value,
                                    playerReady = playerReady,
                                    brightCoveAssetId = if (isVideoCard) card?.video?.brightcoveId
                                        ?: brightCoveAssetId.toString() else brightCoveAssetId.toString(),
                                    videoTitle = videoTitle,
                                    imagePath = if (isVideoCard && getImagePath(card).isNotEmpty()) getImagePath(card) else imagePath,
                                    pageData = omniture ?: fetchedArticleLayout?.content?.pagedata,
                                    watchNowText = watchNowText,
                                    videoHeadline = videoHeadline,
                                    showDownload = showDownload,
                                    isInlineBrowser = inlinePlayer,
                                    onClick = {
                                        if (body == null) {
                                            // Without a body, the click only toggles local
                                            // playback. With a body, playback is left to the
                                            // caller.
                                            isVideoPlaying.value = !isVideoPlaying.value
                                        } else {
                                            onVideoClick.invoke(body)
                                        }
                                    },
                                )
                            }

                            // Thumbnail overlay with the play button
                            if (!isThumbnailVisible.value) {
                                val validThumbnail = !thumbnailPath.isNullOrEmpty()
                                if (validThumbnail && !isVideoPlaying.value) {
                                    // Seeded with the connectivity at first composition, then
                                    // updated by the NetworkConnectivity callback. Each change
                                    // alters the image's memory cache key.
                                    var hasNetworkConnection by remember {
                                        mutableStateOf<Boolean>(NetworkUtils.isConnected(context))
                                    }
                                    NetworkConnectivity { connectionState ->
                                        hasNetworkConnection =
                                            connectionState is ConnectionState.Available
                                    }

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
                                                    // 9/16 = 0.5625.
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
                                    // `when` takes the first match, so the inline-and-tablet case
                                    // must come before the plain inline and tablet cases.
                                    val commonPadding =
                                        when {
                                            inlinePlayer && isTablet -> dimensionResource(id = R.dimen.dp_24)

                                            inlinePlayer -> dimensionResource(id = R.dimen.dp_16)

                                            isTablet -> dimensionResource(id = R.dimen.dp_42)

                                            else -> dimensionResource(id = R.dimen.dp_12)
                                        }


                                    // The gradient darkens toward the bottom, where the white
                                    // overlay text is aligned.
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
                                                // The text column takes 92% of the row width,
                                                // leaving 8% for the download box.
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
                                                    // Repeats the isVideoCard rule above. Keep the two
                                                    // in step so the download icon checks the same id
                                                    // that the player was given.
                                                    val downloadVideoId = if (card?.action?.type == "video" && !inlinePlayer ||
                                                        (card?.action?.type == "video" && card?.type == CardType.STANDALONE_PLAYER_VERTICAL.value))
                                                        card?.video?.brightcoveId ?: brightCoveAssetId.toString()
                                                    else brightCoveAssetId.toString()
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
                                                        // Read during composition: a downloaded video shows
                                                        // the delete icon, otherwise the download icon.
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
                        // Shows a fixed message for every error. The message carried in
                        // LoadState.Error is not displayed.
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
        // The caption is placed under the player, and the bottom caption after the byline. Each is
        // shown only when non-empty.
        if (!caption.isNullOrEmpty()) {
            ArticleCaptionText(
                text = caption,
                modifier = Modifier.padding(horizontal = edgePadding, vertical = dimensionResource(id = R.dimen.dp_8))
            )
        }
        ArticleBylineCard(byline = byline, headline=headline, dateline = dateline, omniture = omniture, edgePadding = edgePadding)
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
