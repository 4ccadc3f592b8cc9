/*
 * Renders a section-front card that plays a video inline, with its labels, title and summary, a
 * list of related "more" articles, the player area and optional bookmark, share and audio actions.
 * InlineVideoCard puts the text above the player when isVertical is true and below it otherwise,
 * and VideoPlayerCard uses the same flag to pick a size-capped portrait player or a full-width
 * 16:9 landscape player. Both players delegate to VideoPlayerContent, which shows a thumbnail and
 * play button until a tap downloads video data and writes this card's id into the view model's
 * currentPlayingVideoId. A card shows the real player only while that shared id equals its own, so
 * claiming the id on one card sends every other card back to its thumbnail. The card clears the
 * shared id when it leaves composition, and the duration overlay is toggled through a callback
 * from VideoPlayerContent.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.sectionfront.Article
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.getImagePath
import com.sollario.peltato.ui.composables.VideoTimer
import com.sollario.peltato.ui.composables.brightcove.CardVideoWrapper
import com.sollario.peltato.ui.composables.components.HeadLine2
import com.sollario.peltato.ui.composables.components.HeadLine3
import com.sollario.peltato.ui.composables.components.HeadingTitleText
import com.sollario.peltato.ui.composables.components.SummaryText
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils
import kotlinx.coroutines.launch

@Composable
fun InlineVideoCard(
    sectionFrontViewModel: SectionFrontViewModel,
    card: Card,
    isVertical: Boolean = false,
    onArticleClick: (Article) -> Unit = {},
    index: Int,
    cardPress: (Int, Card) -> Unit,
    onFullScreenClicked: (String) -> Unit,
    showActions: Boolean = true
) {
    // Keyed on Unit, so this runs once each time the card enters composition. It falls back to ""
    // when there is no current section. The loaded sectionPageData later overrides the analytics
    // fields passed to the player.
    LaunchedEffect(Unit) {
        sectionFrontViewModel.getSectionPageData(sectionFrontViewModel.getCurrentSection()?.id ?: "")
    }
    val darkMode = Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme())
    val sidePadding16dp = dimensionResource(R.dimen.side_padding_16_dp)
    val spacerDp16 = dimensionResource(R.dimen.spacer_dp_16)
    val dividerColour = ExtendedTheme.colors.dividerColour
    val spacerDp8 = dimensionResource(R.dimen.spacer_dp_8)

    // Without a box style this is a bare Modifier, so there is no padding and no border. With one,
    // the card gets 16dp outer padding and a border of borderWidth dp, defaulting to 2dp, coloured
    // by the style's colour for the current mode or the divider colour when none resolves.
    val modifier = remember(card.boxStyle, darkMode, spacerDp16, dividerColour) {
        var modifier: Modifier = Modifier
        val boxStyle = card.boxStyle
        if (boxStyle != null) {
            modifier = Modifier.padding(spacerDp16).border(
                width = (boxStyle.borderWidth ?: 2).dp,
                color = boxStyle.borderColor.toColor(darkMode) ?: dividerColour
            )
        }
        modifier
    }

    // Keyed on Unit, so the dispose runs only when the card leaves composition. The id is built
    // with the same id, eTag, "" fallback as cardId in VideoPlayerContent, so it matches the value
    // written on tap.
    DisposableEffect(Unit) {
        onDispose {
            // Release this card as the active video once it leaves the composition
            if (sectionFrontViewModel.currentPlayingVideoId.value == (card.id ?: card.eTag ?: "")) {
                sectionFrontViewModel.setCurrentPlayingVideo("")
            }
        }
    }

    // The background is applied before the box-style padding and border, so the screen background
    // also fills the outer padding.
    Column(
        modifier = Modifier
            .background(color = ExtendedTheme.colors.screenBackgroundColor)
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Video Title and description
        if (isVertical) {
            // In vertical layout the text and the "more" links sit above the player; the branch at
            // the bottom handles landscape.
            renderVideoContents(sidePadding16dp, cardPress, index, card, spacerDp8)

            RenderCardMoreInfo(card, onArticleClick)
            VerticalSpacer(spacerDp8)
        }

        //Video Player
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = if (card.boxStyle != null) sidePadding16dp else 0.dp,
                    top = if (card.boxStyle != null) sidePadding16dp else 12.dp,
                    end = if (card.boxStyle != null) sidePadding16dp else 0.dp,
                    bottom = 0.dp
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // The player box is inset 16dp on the start, top and end when a box style is present,
            // so the player stays inside the border. Otherwise it runs edge to edge with only a
            // 12dp top gap.
            VideoPlayerCard(card, isVertical, onFullScreenClicked, sectionFrontViewModel)
        }

        if (!isVertical) {
            renderVideoContents(sidePadding16dp, cardPress, index, card, spacerDp8)

            RenderCardMoreInfo(card, onArticleClick = onArticleClick)
        }

        // Action buttons for video articles
        if (showActions) {
            // Keyed on card.id, so a different card starts at false until the effect below loads
            // its real bookmark state.
            var isBookmarked by remember(card.id) { mutableStateOf(false) }
            val coroutineScope = rememberCoroutineScope()
            LaunchedEffect(card.id) {
                isBookmarked = sectionFrontViewModel.isBookmarked(card)
            }
            // Read here during composition because the audio lambda runs later, outside
            // composition, where LocalContext cannot be read.
            val context = LocalContext.current
            Box(
                modifier = Modifier.padding(
                    start = sidePadding16dp,
                    top = if (isVertical) sidePadding16dp else 0.dp,
                    end = sidePadding16dp,
                    bottom = sidePadding16dp
                )
            ) {
                ActionButtonArea(
                    card = card,
                    isBookmarked = isBookmarked,
                    bookmarkedPressed = {
                        isBookmarked = !isBookmarked
                        coroutineScope.launch {
                            // The local flag has already flipped before this coroutine starts, so
                            // the icon changes without waiting for bookmarkItem to finish.
                            sectionFrontViewModel.bookmarkItem(card)
                        }
                    },
                    sharedPressed = {
                        sectionFrontViewModel.shareItem(card)
                    },
                    audioPressed = { audioFeedUrl, eTag ->
                        sectionFrontViewModel.playAudio(context, audioFeedUrl, eTag)
                    }
                )
            }
        }
    }
}

/**
 * The whole text column is one click target that reports the card's list index and the card itself
 * to cardPress.
 */
@Composable
private fun renderVideoContents(
    sidePadding16dp: Dp,
    cardPress: (Int, Card) -> Unit,
    index: Int,
    card: Card,
    spacerDp8: Dp
) {
    Column(
        modifier = Modifier
            .padding(
                start = sidePadding16dp,
                top = sidePadding16dp,
                end = sidePadding16dp,
                bottom = 0.dp
            )
            .clickableSingle {
                cardPress.invoke(index, card)
            },
            verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        // Labels, title and summary are each skipped when null or empty. The 8dp spacer follows
        // the title only when the title is drawn.
        if (!card.labels.isNullOrEmpty()) {
            ArticleCardMultiLabelsText(
                list = card.labels
            )
        }

        card.title?.text?.let {
            if (it.isNotEmpty()) {
                HeadingTitleText(
                    text = it,
                    fontSize = 28.sp,

                    fontWeight = FontWeight.ExtraBold,
                    lineHeight = 30.sp,
                    font = card.title?.font,
                    mode = card.title?.color
                )

                VerticalSpacer(spacerDp8)
            }
        }

        card.summary?.text?.let {
            if (it.isNotEmpty()) {
                SummaryText(
                    text = it,
                    font = card.summary?.font,
                    mode = card.summary?.color
                )
            }
        }
    }
}

/**
 * Routes to the portrait or landscape player purely on isVertical; both share VideoPlayerContent.
 */
@Composable
fun VideoPlayerCard(
    card: Card,
    isVertical: Boolean,
    onFullScreenClicked: (String) -> Unit,
    sectionFrontViewModel: SectionFrontViewModel,
    modifier: Modifier = Modifier
) {
    if (isVertical) {
        InlineVerticalVideoPlayerCard(
            card,
            onFullScreenClicked,
            sectionFrontViewModel,
            modifier
        )
    } else {
        InlineLandscapeVideoPlayerCard(
            card,
            onFullScreenClicked,
            sectionFrontViewModel,
            modifier
        )
    }
}
/**
 * Portrait player centred in the full width, with its size capped by dimension resources and grown
 * on tablets.
 */
@Composable
private fun InlineVerticalVideoPlayerCard(
    card: Card,
    onFullScreenClicked: (String) -> Unit,
    model: SectionFrontViewModel,
    modifier: Modifier = Modifier,
) {

    val context = LocalContext.current
    val isTablet = DeviceUtils.isTablet(context)
    val isFullScreenVideo = remember { mutableStateOf(false) }

    val playerHeight = dimensionResource(R.dimen.inline_vertical_player_height)
    val playerWidth = dimensionResource(R.dimen.inline_vertical_player_width)
    val playIconSize = dimensionResource(R.dimen.play_icon_size)

    // Tablets get a larger player
    val dimensions = remember(isTablet, playerHeight, playerWidth, playIconSize) {
        // On tablets both caps grow by 1.466, so a 200dp width cap becomes 293.2dp. The play icon
        // keeps its base size.
        val scale = if (isTablet) 1.466f else 1f
        object {
            val maxWidth = playerWidth * scale
            val maxHeight = playerHeight * scale
            val iconSize = playIconSize
        }
    }

    // Connectivity is sampled once and remembered with no key, so it keeps its first value even if
    // the connection changes later. It feeds the thumbnail's cache key and is not used to gate
    // playback.
    val hasNetworkConnection by remember { mutableStateOf(NetworkUtils.isConnected(context)) }

    val darkMode = Utils.isDarkMode(ExtendedTheme.selectedTheme, isSystemInDarkTheme())

    // Only the portrait player switches its error image with dark mode; the landscape player
    // always passes the light image.
    val errorImageRes = remember(darkMode) {
        if (darkMode) R.drawable.ic_low_internet_dark else R.drawable.ic_low_internet_verticle_light
    }

    //Should show the Video Timer/Duration?
    val displayVideoTimer = remember { mutableStateOf(true) }

    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // sizeIn sets only maximums, so on a narrower parent the player shrinks instead of
        // overflowing.
        Box(
            modifier = Modifier
                .sizeIn(
                    maxWidth = dimensions.maxWidth,
                    maxHeight = dimensions.maxHeight
                )
                .background(color = ExtendedTheme.colors.peltaToLightGrey),
            contentAlignment = Alignment.TopStart
        ) {

                VideoPlayerContent(
                    card = card,
                    isVertical = true,
                    isFullScreenVideo = isFullScreenVideo,
                    hasNetworkConnection = hasNetworkConnection,
                    errorImageRes = errorImageRes,
                    playIconSize = dimensions.iconSize,
                    onFullScreenClicked = onFullScreenClicked,
                    sectionFrontViewModel = model,
                    displayVideoTimer = { shouldDisplayVideoTimer -> displayVideoTimer.value = shouldDisplayVideoTimer }
                )

            // Drawn after the player in the same Box, so it sits on top. VideoPlayerContent turns
            // it off while the real player is showing.
            if (displayVideoTimer.value)
                VideoTimerOverlay(card)
        }
    }
}
@Composable
private fun InlineLandscapeVideoPlayerCard(
    card: Card,
    onFullScreenClicked: (String) -> Unit,
    model: SectionFrontViewModel,
    modifier: Modifier = Modifier
) {
    // Landscape player fills the width at a 16:9 ratio, so a 360dp width gives a 202.5dp tall box.
    val context = LocalContext.current
    val isFullScreenVideo = remember { mutableStateOf(false) }
    val hasNetworkConnection by remember { mutableStateOf(NetworkUtils.isConnected(context)) }

    val playIconSize = dimensionResource(R.dimen.play_icon_size)

    //Should show the Video Timer/Duration?
    val displayVideoTimer = remember { mutableStateOf(true) }

    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f/9f)
                .background(color = ExtendedTheme.colors.peltaToLightGrey),
            contentAlignment = Alignment.TopStart
        ) {
            VideoPlayerContent(
                card = card,
                isVertical = false,
                isFullScreenVideo = isFullScreenVideo,
                hasNetworkConnection = hasNetworkConnection,
                errorImageRes = R.drawable.ic_low_internet_light,
                playIconSize = playIconSize,
                onFullScreenClicked = onFullScreenClicked,
                sectionFrontViewModel = model,
                displayVideoTimer = { shouldDisplayVideoTimer -> displayVideoTimer.value = shouldDisplayVideoTimer }
            )
            if (displayVideoTimer.value)
                VideoTimerOverlay(card)
        }
    }
}

@Composable
private fun VideoPlayerContent(
    card: Card,
    isVertical: Boolean,
    isFullScreenVideo: MutableState<Boolean>,
    hasNetworkConnection: Boolean,
    errorImageRes: Int,
    playIconSize: Dp,
    onFullScreenClicked: (String) -> Unit,
    sectionFrontViewModel: SectionFrontViewModel,
    displayVideoTimer: (Boolean) -> Unit,
) {
    // Portrait uses 9:16, so a 180dp wide box is 320dp tall. Landscape uses 16:9.
    val aspectRatio = if (isVertical) 9f / 16f else 16f / 9f
    val thumbnailUrl = card.getImagePath()
    
    // State to track video data
    var videoData by remember { mutableStateOf<Card?>(null) }
    // Together with videoData this guards taps, so a second tap during a download does not start
    // another request.
    var isLoadingVideoData by remember { mutableStateOf(false) }
    
    // Id of the video that is currently playing
    val currentPlayingVideoId = sectionFrontViewModel.currentPlayingVideoId.collectAsStateWithLifecycle()
    
    // Get a unique identifier for this video card
    val cardId = card.id ?: card.eTag ?: ""

    // Crossfade animates between thumbnails when getImagePath returns a different path for the
    // card.
    Crossfade(
        targetState = thumbnailUrl,
        label = "imageTransition"
    ) { imageUrl ->
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(aspectRatio)
                .clickableSingle {
                    // First tap: mark loading, claim the active id at once so other cards drop
                    // back to thumbnails, then start the download. Its callback stores the card
                    // and clears the loading flag. Later taps reuse the stored data and only
                    // reclaim the active id. Taps made while loading do nothing.
                    if (videoData == null && !isLoadingVideoData) {
                        isLoadingVideoData = true
                        sectionFrontViewModel.setCurrentPlayingVideo(cardId) // Set this video as active
                        sectionFrontViewModel.downloadVideoData(card) { downloadedCard ->
                            videoData = downloadedCard
                            isLoadingVideoData = false
                        }
                    } else if (videoData != null) {
                        sectionFrontViewModel.setCurrentPlayingVideo(cardId) // Set this video as active
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // Show video player if we have video data AND this is the currently playing video
            val brightCoveVideoId = videoData?.brightCoveVideoId ?: ""
            // Read from the collected flow, so when another card takes the id this card recomposes
            // and shows its thumbnail again.
            val isCurrentPlaying = currentPlayingVideoId.value == cardId
            
            // The player needs both a non-empty Brightcove id from the downloaded data and
            // ownership of the shared id. Inside this branch, a null card eTag means nothing is
            // drawn, because the eTag is what the fullscreen callback passes on.
            if (brightCoveVideoId.isNotEmpty() && isCurrentPlaying) {
                card.eTag?.let { eTag ->
                    displayVideoTimer(false) // Hide the "duration" video timer
                    // The analytics model is a copy of the video's omnitureModel in which each of
                    // the four fields takes the section page value when present, falling back
                    // field by field to the video's own. It is null when the video has no
                    // omnitureModel.
                    CardVideoWrapper(
                        videoData,
                        hasToInitiatePlayFromSectionFrontInlinePlayer = true, // Auto-start since user clicked
                        isVideoFullScreen = isFullScreenVideo,
                        videoId = brightCoveVideoId,
                        videoUrl = videoData?.image?.animation,
                        imageUrl = card.getImagePath(),
                        model = videoData?.omnitureModel?.copy(
                            contenttype = sectionFrontViewModel.sectionPageData?.contenttype ?: videoData?.omnitureModel?.contenttype,
                            contentlevel1 = sectionFrontViewModel.sectionPageData?.contentlevel1 ?: videoData?.omnitureModel?.contentlevel1,
                            contentlevel2 = sectionFrontViewModel.sectionPageData?.contentlevel2 ?: videoData?.omnitureModel?.contentlevel2,
                            contentid = sectionFrontViewModel.sectionPageData?.contentid ?: videoData?.omnitureModel?.contentid
                        ),
                        isFullScreen = false,
                        isPortrait = isVertical,
                        onFullScreenClicked = { onFullScreenClicked.invoke(eTag) }
                    )
                }
            } else {
                displayVideoTimer(true) // Show the "duration" video timer again
                // Show thumbnail with play button
                VideoThumbnailImage(
                    card = card,
                    isVertical = isVertical,
                    hasNetworkConnection = hasNetworkConnection,
                    errorImageRes = errorImageRes,
                    aspectRatio = aspectRatio
                )

                // Show loading indicator when downloading video data
                if (isLoadingVideoData) {
                    // While the download is pending, a 24dp white spinner takes the place of the
                    // play button at the centre.
                    CircularProgressIndicator(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(24.dp),
                        color = Color.White,
                        strokeWidth = 2.dp
                    )
                } else {
                    // Play button overlay
                    Image(
                        painter = painterResource(R.drawable.play_button),
                        contentDescription = "play_button",
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(playIconSize)
                    )
                }
            }
        }
    }
}

/**
 * Draws nothing when the image path is empty, leaving only the parent's grey background under the
 * play button.
 */
@Composable
private fun VideoThumbnailImage(
    card: Card,
    isVertical: Boolean,
    hasNetworkConnection: Boolean,
    errorImageRes: Int,
    aspectRatio: Float
) {
    val context = LocalContext.current
    val thumbnailUrl = card.getImagePath()

    if (thumbnailUrl.isNotEmpty()) {
        // The cache key carries the connection flag, so a load made offline is cached as
        // "path_false", separate from the online "path_true" entry.
        val imageRequest = ImageRequest.Builder(context)
            .data(thumbnailUrl)
            .crossfade(true)
            .memoryCacheKey("${thumbnailUrl}_$hasNetworkConnection")
            .build()

        // Portrait uses the error image passed in by the caller, while landscape uses the themed
        // no_image drawable.
        val fallbackImageSinge = if (isVertical){ painterResource(id = errorImageRes)} else {
            UiUtil.themedPainterResource(R.drawable.no_image)
        }

        AsyncImage(
            model = imageRequest,
            contentDescription = "thumbnail",
            modifier = Modifier
                .fillMaxSize()
                .aspectRatio(aspectRatio)
                .background(color = ExtendedTheme.colors.peltaToLightGrey),
            error = fallbackImageSinge,
            contentScale = if (isVertical) ContentScale.Fit else ContentScale.Crop,
            clipToBounds = true
        )
    }
}

/**
 * Hidden when the card opts out of showing a duration or has no formatted duration. That early
 * return means video is non-null at the !! below.
 */
@Composable
private fun VideoTimerOverlay(card: Card) {
    if (!card.displayDuration || card.video?.formattedDuration.isNullOrEmpty())
        return
    
    // fillMaxSize followed by wrapContentSize pins the pill to the bottom end of the player. The
    // first padding is a 6dp margin and the second is the inner padding around the text, on a 60%
    // black rounded background.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .wrapContentSize(Alignment.BottomEnd)
            .padding(end = 6.dp, bottom = 6.dp)
            .background(
                color = Color.Black.copy(alpha = 0.6f),
                shape = RoundedCornerShape(4.dp)
            )
            .padding(horizontal = 6.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Passes the preformatted string with a fixed 0 as the second argument.
        VideoTimer(
            card.video!!.formattedDuration,
            0,
            Modifier
        )
    }
}

/**
 * Does nothing when the card has no "more" block. Otherwise it adds a 24dp gap, a highlighted
 * heading when the label text is non-empty, and one clickable headline per article.
 */
@Composable
private fun RenderCardMoreInfo(
    card: Card,
    onArticleClick: (Article) -> Unit = {}
) {
    card.more?.let { more ->
        VerticalSpacer(dimensionResource(R.dimen.spacer_dp_24))
        if (!more.label?.text.isNullOrEmpty()) {
            HeadLine2(
                text = more.label?.text ?: "",
                color = ExtendedTheme.colors.highlightedColour,
                font = more.label?.font,
                mode = more.label?.color,
                modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.spacer_dp_16))
            )
        }
        // A null entry still takes a row with empty text and a 4dp gap, but its click does nothing
        // because onArticleClick is only called for non-null articles.
        more.articles?.forEach { article ->

            HeadLine3(
                text = article?.title?.text ?: "",
                font = article?.title?.font,
                mode = article?.title?.color,
                fontSize = 18.sp,
                modifier = Modifier
                    .padding(horizontal = dimensionResource(R.dimen.spacer_dp_16))
                    .clickableSingle {
                        article?.let { onArticleClick(it) }
                    }
            ) {
            }
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacer_dp_4)))
        }
    }
}
