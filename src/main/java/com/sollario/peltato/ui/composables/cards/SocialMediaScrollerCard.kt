/*
 * Shows a card as a horizontal pager of its non-null nested cards. The title and image caption of
 * the current page sit above and below the pager, and dot indicators appear when there is more
 * than one page. Each page picks a landscape or portrait media layout. It starts from a guess
 * based on words in the image path, then loads the image through Coil to read its pixel size and
 * reclassifies by aspect ratio. All taps go through one dispatcher: cards whose action type is
 * "video" or "videoWeblink" post a fullscreen-player event on ActionEventBus, and every other card
 * goes to the caller's cardPress along with its page index.
 */
package com.sollario.peltato.ui.composables.cards

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.ImageLoader
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import com.sollario.peltato.R
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.getImagePath
import com.sollario.peltato.ui.composables.VideoTimer
import com.sollario.peltato.ui.composables.components.HeadingTitleText
import com.sollario.peltato.ui.composables.components.SectionFrontImage
import com.sollario.peltato.ui.composables.components.SummaryText
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.utilities.DeviceUtils
import kotlin.collections.emptyList
import kotlin.text.contains

@Composable
fun SocialMediaScrollerCard(
    sectionFrontViewModel: SectionFrontViewModel,
    card: Card,
    cardPress: (Int, Card) -> Unit,
    forceLandscapeLayout: Boolean = false
) {
    // Null entries are dropped. A null or empty nested list makes the composable return early and
    // render nothing.
    val pagerItems = card.nestedCards?.filterNotNull() ?: emptyList()
    if (pagerItems.isEmpty()) return

    // Keyed on pagerItems, so the page count read by the pager lambda follows the filtered list
    // size.
    val totalItems = remember(pagerItems) { pagerItems.size }
    val pagerState = rememberPagerState(pageCount = { totalItems })

    val selectedIndicatorColor = ExtendedTheme.colors.socialMediaScrollerSelectedIndicator
    val unSelectedIndicatorColor = ExtendedTheme.colors.socialMediaScrollerUnSelectedIndicator

    // Builds the fullscreen event from an Action made of the card id (or "" when null), an empty
    // second argument and "videoPlayerFullScreen". It also carries the card itself and the current
    // section id, falling back to "" when the view model has no current section. It is remembered
    // per view model, so pages receive a stable lambda.
    val onVideoClicked: (Card) -> Unit = remember(sectionFrontViewModel) {
        { videoCard: Card ->
            ActionEventBus.sendActionEvent(ActionEvent("videoPlayerFullScreen",
                mutableMapOf<String, Any>(
                    "action" to Action(
                        videoCard.id ?: "",
                        "",
                        "videoPlayerFullScreen"
                    ),
                    "videoCardData" to videoCard,
                    "sectionId" to (sectionFrontViewModel.getCurrentSection()?.id
                        ?: "")
                )
            ))
        }
    }

    // Dispatches on the card's action type. The two video types bypass cardPress entirely, so the
    // caller never sees those taps.
    val handleCardClick: (Int, Card) -> Unit = remember(onVideoClicked, cardPress) {
        { index: Int, targetCard: Card ->
            when (targetCard.action?.type) {
                "video", "videoWeblink" -> onVideoClicked(targetCard)
                else -> cardPress(index, targetCard)
            }
        }
    }

    // A tap anywhere on the column that no child consumes is dispatched with the pager's current
    // page index and the card at that index.
    Column(
        modifier = Modifier
            .background(ExtendedTheme.colors.screenBackgroundColor)
            .clickableSingle { handleCardClick(pagerState.currentPage, pagerItems[pagerState.currentPage]) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Reading currentPage from pager state makes this column recompose when the settled page
        // changes, so the title below follows the swipe.
        val currentPage = pagerState.currentPage
        val pageItem = pagerItems[currentPage]

        // The title is drawn only when the current card has non-empty title text. Its font and
        // colour mode come from that same title.
        pageItem.title?.text?.takeIf { it.isNotEmpty() }?.let {
            HeadingTitleText(
                text = it,
                modifier = Modifier.padding(dimensionResource(id = R.dimen.side_padding_16_dp)),
                fontSize = 28.sp,
                fontWeight = FontWeight.ExtraBold,
                lineHeight = 30.sp,
                font = pageItem.title?.font,
                mode = pageItem.title?.color
            )
        }

        // Each page's click handler captures its own page index and item rather than currentPage.
        // A tap on a partly visible neighbour page therefore reports that neighbour.
        HorizontalPager(
            state = pagerState,
            contentPadding = PaddingValues(0.dp)
        ) { page ->
            val item = pagerItems[page]
            SocialMediaPageContent(
                card = item,
                forceLandscapeLayout = forceLandscapeLayout,
                onVideoClicked = onVideoClicked,
                onClick = { handleCardClick(page, item) }
            )
        }

        // Show dots indicator for multiple items
        if (totalItems > 1) {
            VerticalSpacer(dimensionResource(id = R.dimen.spacer_dp_8))
            // The dot whose index equals the pager's current page is drawn in the selected colour.
            DotIndicators(
                count = totalItems,
                currentPage = pagerState.currentPage,
                selectedColor = selectedIndicatorColor,
                unselectedColor = unSelectedIndicatorColor
            )
        }

        VerticalSpacer(dimensionResource(id = R.dimen.spacer_dp_16))
        // The caption comes from the current page's image and is skipped when it is null or empty.
        pagerItems[pagerState.currentPage].image?.caption?.takeIf { it.isNotEmpty() }?.let {
            SummaryText(
                text = it,
                modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.side_padding_16_dp)),
                fontSize = 14.sp
            )
        }

        VerticalSpacer(dimensionResource(id = R.dimen.spacer_dp_24))
    }
}

@Composable
private fun SocialMediaPageContent(
    card: Card,
    forceLandscapeLayout: Boolean = false,
    onVideoClicked: (Card) -> Unit,
    onClick: () -> Unit
) {
    // The context is needed both for building the image loader and for the image request.
    val context = LocalContext.current
    val imagePath = card.getImagePath()

    // Use mutableState that updates when imagePath changes
    val imageWidth = remember(imagePath) { mutableStateOf<Int?>(null) }
    // All three states are keyed on imagePath. When a page shows a different path, its width,
    // height and loaded flag reset to their initial values.
    val imageHeight = remember(imagePath) { mutableStateOf<Int?>(null) }
    val isImageLoaded = remember(imagePath) { mutableStateOf(false) }

    // Load image to get actual dimensions
    LaunchedEffect(imagePath) {
        // With no image path there is nothing to measure. Dimensions stay null, so the path-based
        // guess decides the layout.
        if (imagePath.isEmpty()) {
            isImageLoaded.value = true
            return@LaunchedEffect
        }

        // Check if already loaded for this path
        if (isImageLoaded.value) return@LaunchedEffect

        // A fresh ImageLoader with memory and disk caching enabled is built on every run of this
        // effect. The request uses the path as its memory cache key.
        try {
            val imageLoader = ImageLoader.Builder(context)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .build()

            val request = ImageRequest.Builder(context)
                .data(imagePath)
                .memoryCacheKey(imagePath)
                .build()

            // Get the result which includes the image with dimensions
            val result = imageLoader.execute(request).image

            // When the result has no image, the dimensions stay null and the loaded flag stays
            // false. The layout then keeps using the path-based guess.
            if (result != null) {
                imageWidth.value = result.width
                imageHeight.value = result.height
                isImageLoaded.value = true
            }
        } catch (e: Exception) {
            // A failed load still marks the image as loaded but leaves the dimensions null, so the
            // fallback guess stays in effect.
            Log.e("SocialMediaScroller", "Error loading image dimensions", e)
            isImageLoaded.value = true
        }
    }

    // Detect if we should use landscape layout
    val isLandscape = remember(card, forceLandscapeLayout) {
        // This is the first estimate, used until real pixel dimensions arrive or when they never
        // do.
        forceLandscapeLayout || detectLandscapeOrientation(card)
    }

    // Use actual image dimensions if available, otherwise use detection
    val shouldUseLandscape = remember(imageWidth.value, imageHeight.value, isLandscape, isImageLoaded.value) {
        // Forcing landscape overrides both the measured ratio and the path guess.
        if (forceLandscapeLayout) {
            true // Force landscape layout
        } else {
            val width = imageWidth.value
            val height = imageHeight.value

            if (width != null && height != null) {
                // Ratios above 1.2 count as landscape. Ratios below 0.8, and everything between,
                // use portrait. For example, 1920×1080 gives 1.78 (landscape), 1080×1350 gives
                // exactly 0.8 (falls into the square band, so portrait) and 1000×1000 gives 1.0
                // (portrait).
                val ratio = width.toFloat() / height.toFloat()

                when {
                    ratio > 1.2f -> {
                        Log.d("SocialMediaScroller", "Final: LANDSCAPE ($ratio)")
                        true
                    }
                    ratio < 0.8f -> {
                        Log.d("SocialMediaScroller", "Final: PORTRAIT ($ratio)")
                        false
                    }
                    else -> {
                        Log.d("SocialMediaScroller", "Final: SQUARE ($ratio) - using portrait")
                        false
                    }
                }
            } else {
                isLandscape // Use initial detection
            }
        }
    }

    // The layout can flip from the guessed one to the measured one once the image load finishes.
    if (shouldUseLandscape) {
        LandscapeMediaContent(card, onVideoClicked, onClick)
    } else {
        PortraitMediaContent(card, onVideoClicked, onClick)
    }
}

/**
 * Returns true when the image path contains "landscape", "wide", "preview" or "horizontal",
 * ignoring case. It only matters while measured dimensions are missing.
 */
private fun detectLandscapeOrientation(card: Card): Boolean {
    // Check if image path suggests landscape
    val imagePath = card.getImagePath()
    return  (imagePath.contains("landscape", ignoreCase = true) ||
            imagePath.contains("wide", ignoreCase = true) ||
            imagePath.contains("preview", ignoreCase = true) ||
            imagePath.contains("horizontal", ignoreCase = true))
}

@Composable
private fun PortraitMediaContent(
    card: Card,
    onVideoClicked: (Card) -> Unit,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // Tablet detection drives the 1.78 scale factor applied to both media bounds below.
    val isTablet = DeviceUtils.isTablet(context)

    val baseVerticalMediaHeight = dimensionResource(id = R.dimen.social_media_scroller_vertical_media_height)
    val baseVerticalMediaWidth = dimensionResource(id = R.dimen.social_media_scroller_vertical_media_width)

    // Tablets get scaled-up media dimensions
    val maxVerticalMediaHeight = remember(isTablet, baseVerticalMediaHeight) {
        // For example, a base height of 300.dp becomes 534.dp on a tablet and stays 300.dp
        // elsewhere.
        if (isTablet) baseVerticalMediaHeight * 1.78f else baseVerticalMediaHeight
    }
    val maxVerticalMediaWidth = remember(isTablet, baseVerticalMediaWidth) {
        if (isTablet) baseVerticalMediaWidth * 1.78f else baseVerticalMediaWidth
    }

    // The container has a fixed height on every page, so the pager does not change height between
    // portrait and landscape pages.
    val containerModifier = Modifier
        .fillMaxWidth()
        .height(maxVerticalMediaHeight)
        .background(ExtendedTheme.colors.socialMediaScrollerBackground)
        .clickableSingle(onClick = onClick)

    Box(
        modifier = containerModifier,
        contentAlignment = Alignment.Center
    ) {
        // The image wraps its content but is capped at the scaled maximum width and height. Fit
        // scaling keeps the aspect ratio inside that box. The built-in play button is hidden, and
        // a player press routes to the fullscreen video handler.
        SectionFrontImage(
            card = card,
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .sizeIn(
                    minWidth = 0.dp,
                    minHeight = 0.dp,
                    maxWidth = maxVerticalMediaWidth,
                    maxHeight = maxVerticalMediaHeight
                ),
            contentScale = ContentScale.Fit,
            playerPressed = { onVideoClicked(card) },
            hidePlayBtn = true
        )

        // The duration badge appears only when the card asks for it and has a non-empty formatted
        // duration. It sits at the bottom-end corner on a 60% black background.
        if (card.displayDuration && !card.video?.formattedDuration.isNullOrEmpty()) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(bottom = 6.dp, end = 6.dp)
                    .background(Color.Black.copy(alpha = 0.6f))
                    .padding(horizontal = 6.dp, vertical = 4.dp),
                contentAlignment = Alignment.TopStart
            ) {
                VideoTimer(card.video?.formattedDuration ?: "", 0, Modifier)
            }
        }
    }
}

@Composable
private fun LandscapeMediaContent(
    card: Card,
    onVideoClicked: (Card) -> Unit,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // Only the height bound is scaled for tablets here. The width always fills the container.
    val isTablet = DeviceUtils.isTablet(context)

    val baseVerticalMediaHeight = dimensionResource(id = R.dimen.social_media_scroller_vertical_media_height)

    // Tablets get a scaled-up maximum height
    val maxHeight = remember(isTablet, baseVerticalMediaHeight) {
        if (isTablet) baseVerticalMediaHeight * 1.78f else baseVerticalMediaHeight
    }

    val containerModifier = Modifier
        .fillMaxWidth()
        .height(maxHeight) // Use the same height as defined in dimens
        .background(ExtendedTheme.colors.socialMediaScrollerBackground)
        .clickableSingle(onClick = onClick)

    Box(
        modifier = containerModifier,
        contentAlignment = Alignment.Center
    ) {
        // Filling the width with Fit scaling makes wide images span the page. The height adapts to
        // the aspect ratio up to the same maximum as the container.
        SectionFrontImage(
            card = card,
            modifier = Modifier
                .fillMaxWidth() // Fill the container width
                .wrapContentHeight() // Let height adapt based on aspect ratio
                .sizeIn(
                    maxHeight = maxHeight // Limit maximum height
                ),
            contentScale = ContentScale.Fit, // Maintain aspect ratio, don't crop
            playerPressed = { onVideoClicked(card) },
            hidePlayBtn = true
        )

        // Same badge rule as the portrait layout: shown only when displayDuration is set and the
        // formatted duration is non-empty.
        if (card.displayDuration && !card.video?.formattedDuration.isNullOrEmpty()) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(bottom = 6.dp, end = 6.dp)
                    .background(Color.Black.copy(alpha = 0.6f))
                    .padding(horizontal = 6.dp, vertical = 4.dp),
                contentAlignment = Alignment.TopStart
            ) {
                VideoTimer(card.video?.formattedDuration ?: "", 0, Modifier)
            }
        }
    }
}

/**
 * Draws one 12.dp circle per page with 4.dp of padding on each side, centred in a full-width row.
 */
@Composable
private fun DotIndicators(
    count: Int,
    currentPage: Int,
    selectedColor: Color,
    unselectedColor: Color
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // Exactly one dot is highlighted while currentPage is between 0 and count minus 1. None is
        // highlighted otherwise.
        repeat(count) { index ->
            val isSelected = currentPage == index

            Box(
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .size(12.dp)
                    .background(
                        color = if (isSelected) selectedColor else unselectedColor,
                        shape = CircleShape
                    )
            )
        }
    }
}
