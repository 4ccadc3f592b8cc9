package com.sollario.peltato.ui.screen

import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.article.getOmnitureModel
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.ui.composables.components.ArticleCaptionText
import com.sollario.peltato.ui.composables.components.HeadLine
import com.sollario.peltato.ui.composables.components.HeadLine2
import com.sollario.peltato.ui.composables.components.HighlightedText
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.peltato.utilities.createExoPlayerView
import com.sollario.peltato.viewmodel.ArticleViewerViewModel
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils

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
    val padingValue = if (DeviceUtils.isTablet(context)) dimensionResource(id = R.dimen.dp_42) else dimensionResource(id = R.dimen.dp_12)
    // Seeded with a synchronous check so the first frame is correct before the connectivity
    // callback reports.
    var isOnline by remember { mutableStateOf(NetworkUtils.isConnected(context)) }
    NetworkConnectivity { state: ConnectionState ->
        isOnline = state is ConnectionState.Available
    }

    val newsLabel = item?.content?.newsLabel
    val isNewLabel = !newsLabel.isNullOrEmpty()
    renderArticleNewsLabel(newsLabel, padingValue)

    val labelTextValue = item?.content?.labelText?.takeIf { it.isNotEmpty() }
    DisplayReviewRatings(item?.content?.reviewRating, padingValue)
    if (labelTextValue != null) {
        HighlightedText(
            modifier = Modifier.padding(
                start = padingValue,
                top = dimensionResource(id = R.dimen.dp_12),
                end = padingValue
            ),
            label = labelTextValue,
        ) { }
    }

    // Top padding drops to zero when a news label is shown.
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

    // The audio tracking page url prefers the share link over the page data url, and content
    // access falls back to the article's access when the audio has none.
    AudioListeningCard(
        articleViewerViewModel,
        item?.content?.audio?.copy(
            omnitureModel = item.content?.audio?.let { getOmnitureModel(it, item.content?.pagedata) }
                ?.copy(pageurl = item.content?.shareLink ?: item.content?.pagedata?.pageurl),
            contentAccess = item.content?.audio?.contentAccess ?: item.content?.access
        ),
        item?.content?.placeholderArticleCard?.cardETag,
        padingValue,
        onAudioLearnMoreLinkClicked
    )

    // Photo-list articles skip the lead media and its caption.
    if (item?.content?.contentType != CardType.ARTICLE_PHOTO_LIST.value) {
        // Adds top spacing only when no label, highlight or headline sits above the media.
        if (!isNewLabel && labelTextValue.isNullOrEmpty() && item?.content?.headline.isNullOrEmpty()) {
            VerticalSpacer(height = dimensionResource(id = R.dimen.dp_12))
        }
        // Video plays only when an animation is present and the device is online; otherwise the
        // static image is shown.
        if (!item?.content?.image?.animation.isNullOrEmpty() && isOnline) {
            val videoContext = LocalContext.current
            // Remembered so recomposition reuses one player view instead of building a new player
            // each time.
            var exoPlayerView: View? = remember {
                createExoPlayerView(
                    videoContext,
                    articleViewerViewModel.createCardFromArticleLayout(item)
                )
            }

            // Drops the reference when this effect leaves the composition.
            DisposableEffect(exoPlayerView) {
                onDispose {
                    exoPlayerView = null
                }
            }
            // A View can have only one parent, so the remembered player view is detached from any
            // earlier container before being reused; when the reference has been cleared an empty
            // View is shown instead.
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
                        // Tapping the video opens the still image, and does nothing when there is
                        // no image path.
                        item?.content?.imagePath?.takeIf { it.isNotEmpty() }?.let { imageUrl ->
                            onImageClicked(imageUrl)
                        }
                    }, update = { exoPlayerView = it })
        } else {
            // The cache key includes the connectivity flag, so the same url loaded online and
            // offline are cached as separate entries and a connectivity change starts a fresh
            // request.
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

        var imageCaption = item?.content?.image?.caption
        val imageCredit = item?.content?.image?.credit
        // Caption "Storm damage" with credit "AP" becomes "Storm damage AP"; a credit with no
        // caption becomes the caption.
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

    ArticleBylineCard(
        item?.content?.byline,
        item?.content?.headline,
        item?.content?.shareLink,
        item?.content?.pagedata,
        padingValue
    )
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

    // With soft wrap off, the description stays on a single line.
    item?.content?.description?.takeIf { it.isNotEmpty() }?.let { description ->
        HeadLine2(
            text = description,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(start = padingValue, end = padingValue),
            softWrap = false
        )
    }
}
