package com.sollario.peltato.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.sollario.peltato.R
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.More
import com.sollario.peltato.ui.composables.components.HeadLine2
import com.sollario.peltato.ui.composables.components.HeadingTitleText
import com.sollario.peltato.ui.composables.components.HorizontalSpacer
import com.sollario.peltato.ui.composables.components.NavSpacer
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.utilities.NetworkUtils

// The "more on this topic" section: an optional headline followed by related articles,
// each with its title, an optional image and a play button for video articles.
@Composable
fun MoreOnThisTopic(
    more: More, onMoreArticleClicked: (action: Action?) -> Unit
) {
    val context = LocalContext.current
    // Seeded from the current connection so the first frame is right before any connectivity
    // callback arrives.
    val hasNetworkConnection = remember {
        mutableStateOf(NetworkUtils.isConnected(context))
    }

    // Any state other than Available counts as offline.
    NetworkConnectivity { connectionState ->
        hasNetworkConnection.value = connectionState is ConnectionState.Available
    }
    VerticalSpacer(dimensionResource(R.dimen.spacer_dp_24))

    val parTheme = more.label?.font
    val parTextColour = more.label?.color
    val titleText = more.label?.text.orEmpty()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ExtendedTheme.colors.screenBackgroundColor)
    ) {
        // The headline and its spacer appear only when the label text is not empty.
        if (titleText.isNotEmpty()) {
            HeadLine2(titleText.trim(),16.sp, FontWeight.ExtraBold, null, color = ExtendedTheme.colors.highlightedColour, modifier = Modifier.padding(0.dp).padding(dimensionResource(R.dimen.dp_12)), false, themeName = parTheme, textColor = parTextColour, 0.dp, 0.dp)
            NavSpacer(dimensionResource(R.dimen.dp_4))
        }
        // A null article list draws nothing. A null entry still draws a row with an empty title,
        // and tapping that row does nothing.
        more.articles?.forEach { articles ->
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacer_dp_8)))
            // The article's action may be null and is passed on as it is; the callback has to
            // handle null.
            Row(modifier = Modifier.clickableSingle { articles?.let { onMoreArticleClicked(it.action) } }, verticalAlignment = Alignment.CenterVertically) {
                // An empty image path counts as no image, so no image box is drawn and the title
                // row has no thumbnail.
                val imguri = articles?.image?.imagePath?.ifEmpty { null }
                HeadingTitleText(
                    articles?.title?.text.orEmpty(),
                    fontSize =20.sp,
                    style= FontWeight.ExtraBold,
                    letterSpacing =22.sp,
                    modifier = Modifier
                    .fillMaxWidth()
                    .weight(.7f)
                    .padding(0.dp)
                    .padding(dimensionResource(R.dimen.dp_12)),
                    themeName = articles?.title?.font,
                    textColor = articles?.title?.color)
                HorizontalSpacer(dimensionResource(R.dimen.dp_8))
                // The image box, including its separate click handling and play button, exists
                // only when there is an image path.
                imguri?.let {
                    Box(
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.box_medium_width))
                            .height(dimensionResource(R.dimen.box_small_height))
                            .clickableSingle {
                                // Video actions open the full-screen player through the event bus
                                // rather than the callback. The Action built here carries the
                                // article id, the feed URL ("" when null) and the player type.
                                // Other types behave like a tap on the row.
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
                            // Connectivity is part of the memory cache key, so a change in
                            // connection state changes the request and the image is loaded again
                            // after reconnecting, instead of staying on the error painter.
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
                        // These types must match the video types in the click handler above, so
                        // that the play button only appears on images that open the player.
                        when (articles?.action?.type) {
                            "videoArticle", "video", "videoWeblink" -> {
                                //play button on image
                                val playButtonPadding = dimensionResource(R.dimen.dp_12)
                                // Pinned to the bottom-start corner, then moved right and up by
                                // the same padding; the negative y offset moves it upward.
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
            // Each article is framed by an 8dp spacer above and below, plus a 4dp spacer.
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacer_dp_8)))
            NavSpacer(dimensionResource(R.dimen.dp_4))
        }
    }
}
