/*
 * Draws a centered top app bar for a video screen, with a back control on the left and, when a
 * video id is present, actions for download, share, broadcast and captions. Download state lives
 * in local Compose state. It starts from whether the helper reports the video as downloaded, then
 * follows a download event listener that is registered with the helper for the current video id
 * and removed when the id changes or the bar leaves composition. Action clicks go either to the
 * helper (download, cancel, delete, caption toggle) or to the event object (share, broadcast). The
 * caption icon reflects the helper's ccOn flow.
 */
package com.sollario.peltato.ui.composables.topbars

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brightcove.player.model.Video
import com.brightcove.player.network.DownloadStatus
import com.brightcove.player.offline.MediaDownloadable
import com.sollario.peltato.BrightCoveVideoHelper
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.hilt.LocalBrightCoveVideoHelper
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.tracking.OmnitureTracking
import com.sollario.peltato.ui.composables.components.TextMenu
import com.sollario.peltato.ui.shared.ProgressIcon
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.DownloadStatusEvent
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.utilities.clickableSingle
import java.io.Serializable
import kotlin.math.roundToInt

/**
 * The download button needs videoDownloadable, a non-empty videoId and, at click time, a non-null
 * card. omnitureModel is used for the download-request tracking and fills in a card that has no
 * tracking model of its own.
 */
@Composable
fun BrightcoveTopAppBar(
    modifier: Modifier = Modifier,
    title: String,
    event: BrightCoveTopAppBarEvent,
    videoId: String?,
    omnitureModel: OmnitureModel?,
    videoDownloadable: Boolean,
    card: Card?,
    backPressed: () -> Unit
) {
    val ctx = LocalContext.current
    val helper: BrightCoveVideoHelper = LocalBrightCoveVideoHelper.current
    // Collected from the helper, so a toggle made here or anywhere else that updates the flow
    // recomposes the caption icon.
    val ccOn by helper.ccOn.collectAsState()
    // Keyed on videoId. A null or empty id hides the action row by collapsing its height to 0.dp,
    // but the buttons are still composed.
    val showActionButtons by remember(videoId) {
        derivedStateOf { !videoId.isNullOrEmpty() }
    }
    // Only seeds the initial download status below. Later changes arrive through the download
    // listener rather than through this value.
    val isDownloaded by remember(videoId) {
        derivedStateOf { !videoId.isNullOrEmpty() && helper.isVideoDownloaded(videoId) }
    }
    // Keyed on videoId, so switching videos resets the status from the new video's downloaded
    // state instead of carrying over the previous video's progress.
    var downloadStatus by remember(videoId) {
        mutableStateOf<DownloadStatusEvent>(
            if (isDownloaded) DownloadStatusEvent.Completed else DownloadStatusEvent.NotDownloaded
        )
    }

    // The listener object is created once per videoId. Reading through rememberUpdatedState lets
    // it track with the latest omnitureModel rather than the one captured when it was registered.
    val currentOmnitureModel by rememberUpdatedState(omnitureModel)

    // When videoId changes, onDispose first removes the old listener, and then a new listener is
    // registered for the new id.
    DisposableEffect(videoId) {
        val listener = object : MediaDownloadable.DownloadEventListener {
            override fun onDownloadRequested(video: Video) {
                // Both a request and an actual start show 0 percent, so the button turns into a
                // progress indicator as soon as the download is requested.
                downloadStatus = DownloadStatusEvent.InProgress(0)
                OmnitureTracking.trackAction(
                    "video_download_requested",
                    currentOmnitureModel,
                    OmnitureSource.App
                )
            }

            override fun onDownloadStarted(
                video: Video,
                estimatedSize: Long,
                mediaProperties: Map<String, Serializable>
            ) {
                downloadStatus = DownloadStatusEvent.InProgress(0)
            }

            override fun onDownloadProgress(video: Video, status: DownloadStatus) {
                // The helper reports fractional progress, which is rounded to the nearest whole
                // number. For example, 42.6 becomes 43 and 42.4 becomes 42.
                downloadStatus = DownloadStatusEvent.InProgress(status.progress.roundToInt())
            }

            override fun onDownloadCompleted(video: Video, status: DownloadStatus) {
                downloadStatus = DownloadStatusEvent.Completed
            }

            override fun onDownloadCanceled(video: Video) {
                // Cancel, delete and failure all return the status to NotDownloaded, so the button
                // offers a fresh download again.
                downloadStatus = DownloadStatusEvent.NotDownloaded
            }

            override fun onDownloadDeleted(video: Video) {
                downloadStatus = DownloadStatusEvent.NotDownloaded
            }

            override fun onDownloadFailed(video: Video, status: DownloadStatus) {
                downloadStatus = DownloadStatusEvent.NotDownloaded
            }

            override fun onDownloadPaused(video: Video, status: DownloadStatus) {
               // A paused download leaves the status unchanged.
            }
        }
        // A listener is registered only for a real id. With no id there are no events to follow,
        // and the status stays at its initial value.
        if (!videoId.isNullOrEmpty()) {
            helper.addDownloadEventListener(videoId, listener)
        }
        onDispose {
            // Removal runs unconditionally, including when nothing was registered because the id
            // was null or empty.
            helper.removeDownloadEventListener(videoId ?: "", listener)
        }
    }

    val edgePadding = dimensionResource(R.dimen.top_bar_edge_padding)

    CenterAlignedTopAppBar(
        title = {
            Text(
                text = title,
                color = ExtendedTheme.colors.toolbarTextColour,
                textAlign = TextAlign.Center
            )
        },
        modifier = modifier,
        navigationIcon = {
            Row(
                modifier = Modifier
                    .clickableSingle(onClick = {
                        backPressed()
                    })
                    .padding(start = edgePadding),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The arrow drawable is rotated 180 degrees. The negative offsets on this icon
                // (-10dp) and on the label (-15dp) pull both closer to the start edge than the row
                // padding alone would.
                Icon(
                    painter = painterResource(id = R.drawable.arrow),
                    contentDescription = "Back",
                    modifier = Modifier
                        .offset(x = (-10).dp)
                        .size(dimensionResource(R.dimen.top_bar_nav_icon_size))
                        .padding(dimensionResource(R.dimen.top_bar_nav_back_padding))
                        .rotate(180f),
                    tint = ExtendedTheme.colors.toolbarTextColour
                )
                TextMenu(
                    "BACK",
                    ExtendedTheme.colors.toolbarTextColour,
                    modifier = Modifier
                        .offset(x = (-15).dp)
                )
            }
        },
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor =
            when (UiUtil.isPortrait(ctx)) {
                // The bar is black in portrait and transparent in any other orientation.
                true -> Color.Black
                else -> Color.Transparent
            }
        ),
        actions = {
            Row(
                modifier = Modifier
                    .padding(start = edgePadding)
                    .then(
                        if (showActionButtons) Modifier else Modifier.height(0.dp)
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Only this button depends on videoDownloadable. Share, broadcast and captions are
                // always composed, even though they collapse with the row when there is no id.
                if (videoDownloadable && !videoId.isNullOrEmpty()) {
                    // The click only issues a request to the helper. The displayed status changes
                    // later, when the listener receives the matching download event.
                    IconButton(onClick = {
                        when (downloadStatus) {
                            // For example, in the Completed state, tapping deletes the file. The
                            // resulting onDownloadDeleted event then flips the icon back to the
                            // download arrow.
                            DownloadStatusEvent.Completed -> {
                                // Delete the downloaded video.
                                helper.deleteDownloadedVideo(videoId)
                            }
                            is DownloadStatusEvent.InProgress -> {
                                // Cancel the download.
                                helper.cancelDownload(videoId)
                            }
                            DownloadStatusEvent.NotDownloaded -> {
                                // Download the video.
                                event.videoObject?.let { video ->
                                    if (video.id == videoId && card != null) {
                                        // The card's own tracking model wins. For example, a card
                                        // whose omnitureModel is null is copied with this bar's
                                        // omnitureModel, while a card with one is copied
                                        // unchanged.
                                        val cardWithOmniture =
                                            card.copy(omnitureModel = card.omnitureModel ?: omnitureModel)
                                        // Failure comes back as a Result rather than as a thrown
                                        // exception. Only failures that carry a non-empty message
                                        // are shown to the user, as a toast.
                                        helper.tryDownloadVideo(
                                            video,
                                            cardWithOmniture
                                        ).onFailure { exception ->
                                            val message = exception.message
                                            if (!message.isNullOrEmpty()) {
                                                Utils.showToast(ctx, message)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }) {
                        // The status is bound to a local val so the InProgress branch can read its
                        // progress through a smart cast on a stable value.
                        when (val status = downloadStatus) {
                            DownloadStatusEvent.Completed -> {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_delete_trash_white),
                                    contentDescription = "Download",
                                    modifier = Modifier.height(22.dp),
                                    tint = ExtendedTheme.colors.toolbarTextColour
                                )
                            }

                            is DownloadStatusEvent.InProgress -> {
                                // Shows the whole-number percentage set by the listener, starting
                                // at 0 on request or start.
                                ProgressIcon(
                                    Modifier.size(18.dp),
                                    status.progress,
                                    color = ExtendedTheme.colors.toolbarTextColour
                                )
                            }

                            DownloadStatusEvent.NotDownloaded -> {
                                Icon(
                                    painter = painterResource(id = R.drawable.download_icon),
                                    contentDescription = "Download",
                                    tint = ExtendedTheme.colors.toolbarTextColour
                                )
                            }
                        }
                    }
                }
                // Share and broadcast are handed straight to the event object, and this composable
                // keeps no state for them.
                IconButton(
                    onClick = { event.onShareButtonClicked() },
                    content = {
                        Icon(
                            painter = painterResource(id = R.drawable.share),
                            contentDescription = "Share",
                            tint = ExtendedTheme.colors.toolbarTextColour
                        )
                    }
                )


                IconButton(
                    onClick = { event.onBroadcastButtonClicked() },
                    content = {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_broadcast),
                            contentDescription = "Broadcast",
                            tint = ExtendedTheme.colors.toolbarTextColour
                        )
                    }
                )
                // Only asks the helper to flip the setting. The icon updates once ccOn emits the
                // new value.
                IconButton(onClick = {
                    helper.setCCOn(!ccOn)
                }) {
                    // The on and off states use the same drawable and description, differing only
                    // in tint.
                    if (ccOn) {
                        Icon(
                            painter = painterResource(id = R.drawable.cc_icon),
                            contentDescription = "Captions",
                            tint = ExtendedTheme.colors.peltaToBlue
                        )
                    } else {
                        Icon(
                            painter = painterResource(id = R.drawable.cc_icon),
                            contentDescription = "Captions",
                            tint = ExtendedTheme.colors.toolbarTextColour
                        )
                    }
                }
            }
        }
    )
}
