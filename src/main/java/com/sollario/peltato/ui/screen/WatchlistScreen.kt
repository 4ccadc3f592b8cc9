/*
 * Renders the watchlist screen: a top bar over a body that follows the view model's watch-list
 * state, showing a toast on error, a spinner while loading, and either an empty-state headline or
 * a lazy list of cards on success. Each row is a WatchlistItem that subscribes to the shared video
 * helper's download events for its videoId and keeps the latest progress in local state, which
 * both the phone thumbnail and the tablet image show through ProgressIcon. Row taps on the title
 * or image play the card's eTag, while the delete and share buttons in WatchlistActionButtonArea
 * pass the card and videoId back up to the screen, which calls the view model or the share helper.
 * TimedText draws the duration chip over either image layout.
 */
package com.sollario.peltato.ui.screen

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brightcove.player.model.Video
import com.brightcove.player.network.DownloadStatus
import com.brightcove.player.offline.MediaDownloadable
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.hasImage
import com.sollario.peltato.datalayer.model.sectionfront.getReadTime
import com.sollario.peltato.datalayer.model.sectionfront.getTime
import com.sollario.peltato.hilt.LocalBrightCoveVideoHelper
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.ui.workSansFamily
import com.sollario.peltato.ui.composables.VideoTimer
import com.sollario.peltato.ui.composables.components.DurationText
import com.sollario.peltato.ui.composables.components.HeadLine
import com.sollario.peltato.ui.composables.components.HorizontalSpacer
import com.sollario.peltato.ui.composables.components.SectionFrontImage
import com.sollario.peltato.ui.composables.components.SummaryText
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.composables.topbars.SettingsTopActionBar
import com.sollario.peltato.ui.shared.ProgressIcon
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Resource
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.peltato.viewmodel.ViewmodelUtil
import com.sollario.peltato.viewmodel.WatchListViewModel
import com.sollario.utilities.DeviceUtils
import java.io.Serializable

@Composable
fun WatchlistScreen(

    viewModel: WatchListViewModel = hiltViewModel(),
    navigateToFullScreen: (BrightcoveFullScreenPlayerNavigation) -> Unit,

) {
    // Null when no back-dispatcher owner is in the composition; the top bar's back action then
    // does nothing, thanks to the safe call.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val context = LocalContext.current
    val isTablet: Boolean = DeviceUtils.isTablet(context)
    // Collected with the lifecycle, so updates stop while the screen is below the started state
    // and the last value is kept.
    val watchListUiState by viewModel.watchList.collectAsStateWithLifecycle()

    // Keyed on a constant, so the screen is tracked once each time this composable enters the
    // composition, not on every recomposition or state change.
    LaunchedEffect(true) {
        viewModel.trackWatchListScreen()
    }

    Scaffold(
        topBar = {
            SettingsTopActionBar(
                "Watchlist",
                false,
                { backDispatcher?.onBackPressed() },
                {},
                ExtendedTheme.colors.containerColor,
                ExtendedTheme.colors.containerColor,
                ExtendedTheme.colors.iconsColour,
                ExtendedTheme.colors.titleColour,
                ExtendedTheme.colors.iconsColour,
            )
        }
    ) { paddingValues ->
        when (val resource = watchListUiState) {
            is Resource.Error -> {
                // Keyed on the error resource, so the toast is shown once per distinct error value
                // rather than on every recomposition; a null message yields an empty toast text.
                LaunchedEffect(resource) {
                    Utils.showToast(context, resource.message ?: "")
                }
            }

            is Resource.Loading -> {
                // Drawn directly in the scaffold content without the scaffold padding or a
                // container, so it takes the default top-start position.
                CircularProgressIndicator(
                    modifier = Modifier.Companion.size(20.dp),
                    color = Color.Companion.White,
                    strokeCap = StrokeCap.Companion.Round,
                    strokeWidth = 3.dp
                )
            }

            is Resource.Success -> {
                // The scaffold padding is applied before the background, so the top bar area keeps
                // its own color and the list starts below it.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                        .background(ExtendedTheme.colors.screenBackgroundColor),
                    contentAlignment = Alignment.TopStart
                ) {
                    val cards = resource.data.watchList
                    // An empty list swaps the whole body for a centered headline instead of an
                    // empty LazyColumn.
                    if (cards.isEmpty()) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            HeadLine(
                                text = "Nothing to show here",
                                fontSize = 20.sp,
                                fontFamily = workSansFamily,
                                modifier = Modifier.padding(start = 12.dp, bottom = 8.dp)
                            )

                        }
                    } else {
                        // Rows are keyed by videoId, so each key must be unique within the list,
                        // because Compose rejects duplicate keys; stable keys also let a row keep
                        // its remembered progress and listener when other rows are removed.
                        LazyColumn(modifier = Modifier.fillMaxSize(), content = {
                            items(
                                cards,
                                key = { it.videoId }) { item ->
                                WatchlistItem(
                                    modifier = Modifier,
                                    isTablet = isTablet,
                                    card = item.card,
                                    videoId = item.videoId,
                                    onDeleteClick = { card, videoId ->
                                        viewModel.deleteVideo(videoId)
                                    },
                                    onShareClick = { card, videoId ->
                                        ViewmodelUtil.openShare(context, card.link, card.title?.text, null, null)
                                    },
                                    onPlayClick = {
                                        navigateToFullScreen(BrightcoveFullScreenPlayerNavigation.fromETag(it, isFromDownload = true))
                                    },
                                )
                            }
                        })
                    }

                }
            }
        }
    }
}

/**
 * Lays out one watchlist card: on phones a text column with a small thumbnail beside the headline
 * fills the row; on tablets the text column and a large image each take half the width. The
 * progress state is written only by the download listener registered below, and clicks on the
 * text, headline row or image all call onPlayClick with the card's eTag, or an empty string when
 * it is null.
 */
@Composable
fun WatchlistItem(
    modifier: Modifier = Modifier,
    isTablet: Boolean,
    card: Card,
    videoId: String,
    onDeleteClick: (card: Card, videoId: String) -> Unit,
    onShareClick: (card: Card, videoId: String) -> Unit,
    onPlayClick: (eTag: String) -> Unit
) {
    // Read from a composition local, so every item shares whichever helper the app provides.
    val helper = LocalBrightCoveVideoHelper.current

    // Starts at 0 and survives recompositions; only the listener below changes it, and cancel or
    // delete events reset it to 0.
    var progress by remember { mutableIntStateOf(0) }
    // Tracks the offline download progress of this video while the item is shown
    DisposableEffect(videoId) {
        // Only progress, completion, cancel and delete events change the UI; request, start, pause
        // and failure leave the last progress value shown.
        val downloadEventListener = object : MediaDownloadable.DownloadEventListener {
            override fun onDownloadRequested(video: Video) {
            }

            override fun onDownloadStarted(
                video: Video,
                estimatedSize: Long,
                mediaProperties: Map<String, Serializable>
            ) {
            }

            override fun onDownloadProgress(video: Video, status: DownloadStatus) {
                // toInt drops any fractional part of the reported progress, so a status of 42.7 is
                // shown as 42.
                progress = status.progress.toInt()
            }

            override fun onDownloadPaused(video: Video, status: DownloadStatus) {
            }

            override fun onDownloadCompleted(video: Video, status: DownloadStatus) {
                progress = status.progress.toInt()
            }

            override fun onDownloadCanceled(video: Video) {
                progress = 0
            }

            override fun onDownloadDeleted(video: Video) {
                progress = 0
            }

            override fun onDownloadFailed(video: Video, status: DownloadStatus) {
            }
        }
        // Registration is per videoId, and removal must pass the same listener instance, which is
        // why the object is held in a local value rather than created inline.
        helper.addDownloadEventListener(videoId, downloadEventListener)
        onDispose {
            helper.removeDownloadEventListener(videoId, downloadEventListener)
        }
    }
    // On tablets the row fills the width and takes the height of its tallest child, so the text
    // column and the image half line up; on phones the row fills the available size.
    Row(
        modifier = modifier.then(
            if (isTablet)
                Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max)
            else
                Modifier.fillMaxSize()
        )
            .padding(horizontal = dimensionResource(id = R.dimen.dp_18))
            .padding(top = dimensionResource(id = R.dimen.spacer_dp_14)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The weight gives the text column half the row next to the tablet image, or the whole row
        // on phones where the thumbnail sits inside it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .weight(if (isTablet) 0.5f else 1f)
                .clickableSingle { onPlayClick(card.eTag ?: "") },
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The headline takes all remaining width through weight 1, which pushes the phone
                // thumbnail to the end of this row.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickableSingle { onPlayClick(card.eTag ?: "") },
                    horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.basedimen_6)),
                    verticalAlignment = Alignment.Top
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        HeadLine(
                            text = card.title?.text ?: "",
                            fontSize = 20.sp,
                            modifier = Modifier.fillMaxWidth(),
                            font = card.title?.font,
                            mode = card.title?.color,
                        )
                    }
                    // The small thumbnail appears only on phones and only for cards with an image;
                    // tablets draw their image in the second half of the row instead.
                    if (!isTablet && card.hasImage()) {
                        Box(
                            modifier = Modifier
                                .height(dimensionResource(R.dimen.box_small_height))
                                .width(dimensionResource(R.dimen.box_medium_width))
                                .clickableSingle { onPlayClick(card.eTag ?: "") },
                            contentAlignment = Alignment.Center
                        ) {
                            // The image keeps a fixed width-to-height ratio inside the fixed-size
                            // box, and cropping fills the frame; the play button is hidden here
                            // because the whole box is already a play target.
                            SectionFrontImage(
                                card = card,
                                modifier = Modifier
                                    .aspectRatio(1.3855422f),
                                contentDescription = "",
                                contentScale = ContentScale.Crop,
                                playerPressed = onPlayClick,
                                                                hidePlayBtn = true,
                                hasWatchListCard = true
                            )
                            TimedText(
                                modifier = Modifier.align(Alignment.BottomEnd),
                                time = card.video?.formattedDuration
                            )
                            Box(
                                modifier = Modifier.align(Alignment.BottomStart),
                            ) {
                            }
                            // Declared after the image and duration, so the progress ring is drawn
                            // on top of them inside the thumbnail box.
                            ProgressIcon(
                                Modifier.size(18.dp),
                                progress,
                                ExtendedTheme.colors.toolbarTextColour
                            )
                        }
                    }
                }
                // The spacer and summary appear only when the summary text is non-null and
                // non-empty, so cards without a summary leave no gap under the headline.
                if (!card.summary?.text.isNullOrEmpty()) {
                    VerticalSpacer(dimensionResource(R.dimen.basedimen_3))
                    card.summary?.let { summary ->
                        summary.text?.let { text ->
                            SummaryText(
                                text = text,
                                font = summary.font,
                                mode = summary.color
                            )
                        }
                    }
                }
            }
            // Filling the remaining height with SpaceBetween keeps the action area at the bottom
            // of the card below the text.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                HorizontalSpacer(dimensionResource(R.dimen.basedimen_6))
                // The delete and share lambdas capture this item's card and videoId, so the screen
                // receives the identity of the row that was tapped.
                WatchlistActionButtonArea(
                    modifier = Modifier.fillMaxWidth(),
                    time = card.getTime(),
                    readTime = card.getReadTime(),
                    onDeleteClick = { onDeleteClick(card, videoId) },
                    onShareClick = { onShareClick(card, videoId) }
                )
            }
        }
        // The tablet image takes the other half of the row, and its height follows from its width
        // through the fixed aspect ratio.
        if (isTablet) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.5f)
                    .aspectRatio(1.7777778f)
                    .clickableSingle { onPlayClick(card.eTag ?: "") }
            ) {
                // Unlike the phone thumbnail, this call leaves the image's own play button at its
                // default setting, and a separate play image is drawn on top below.
                SectionFrontImage(
                    card = card,
                    modifier = Modifier.matchParentSize(),
                    contentDescription = "",
                    contentScale = ContentScale.Crop,
                    playerPressed = onPlayClick
                )
                TimedText(
                    modifier = Modifier.align(Alignment.BottomEnd),
                    time = card.video?.formattedDuration
                )
                // The play image and the progress ring share the same size and center, with the
                // ring drawn last so it sits over the play icon.
                Image(
                    painter = painterResource(id = R.drawable.play_button),
                    contentDescription = null,
                    modifier = Modifier
                        .size(52.dp)
                        .align(Alignment.Center)
                )
                ProgressIcon(
                    Modifier
                        .size(52.dp)
                        .align(Alignment.Center),
                    progress,
                    ExtendedTheme.colors.toolbarTextColour
                )
            }
        }
    }
}

/**
 * Shows a duration chip only when time is non-null and non-empty; otherwise it emits nothing, so
 * callers can pass a card's optional duration directly.
 */
@Composable
fun TimedText(modifier: Modifier = Modifier, time: String?) {
    if (!time.isNullOrEmpty()) {
        // The outer padding is applied before the background, so it acts as a margin from the
        // image corner, while the inner padding sits inside the dark translucent chip around the
        // timer text.
        Box(
            modifier = modifier
                .padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = dimensionResource(id = R.dimen.dp_10),
                    bottom = dimensionResource(id = R.dimen.dp_8)
                )
                .background(Color.Black.copy(alpha = 0.6f))
                .padding(horizontal = 6.dp, vertical = 4.dp),
            contentAlignment = Alignment.TopStart
        ) {
            VideoTimer(time, 0, Modifier)
        }
    }
}

/**
 * Lays out the bottom bar of a card: time and read-time info at the start, and delete and share
 * buttons at the end, pushed apart by SpaceBetween.
 */
@Composable
fun WatchlistActionButtonArea(
    modifier: Modifier = Modifier,
    time: String,
    readTime: String,

    onDeleteClick: () -> Unit,
    onShareClick: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = dimensionResource(id = R.dimen.spacer_dp_8)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The time and its trailing spacer are shown together, so an empty time leaves no
            // stray gap before the read-time icon.
            if (time.isNotEmpty()) {
                DurationText(time)
                Spacer(Modifier.width(dimensionResource(id = R.dimen.spacer_dp_14)))
            }
            // The read-time icon and text are shown only for a non-empty value; when both strings
            // are empty the start side is blank and the buttons stay at the end.
            if (readTime.isNotEmpty()) {
                // The end padding sits inside the icon's fixed size, so it shrinks the drawn icon
                // and leaves a gap before the read-time text.
                Image(
                    painter = painterResource(id = R.drawable.ic_read_time),
                    contentDescription = "ic_read_time",
                    modifier = Modifier
                        .size(dimensionResource(id = R.dimen.image_size_24_dp))
                        .padding(
                            start = 0.dp,
                            top = 0.dp,
                            end = dimensionResource(id = R.dimen.dp_4),
                            bottom = 0.dp
                        )
                )
                DurationText(readTime)
            }
        }

        Row(
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each button only forwards its click to the callbacks bound by WatchlistItem;
            // deletion and sharing happen in the screen's lambdas.
            IconButton(onClick = onDeleteClick) {
                Icon(imageVector = Icons.Outlined.Delete, contentDescription = "Delete")
            }
            Spacer(modifier = Modifier.size(8.dp, 0.dp))
            IconButton(onClick = onShareClick) {
                Icon(imageVector = Icons.Outlined.Share, contentDescription = "Share")
            }
            // The trailing spacer keeps the share button away from the row's end edge, matching
            // the gap between the two buttons.
            Spacer(modifier = Modifier.size(8.dp, 0.dp))
        }
    }
}
