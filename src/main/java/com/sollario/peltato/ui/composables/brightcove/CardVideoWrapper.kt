/*
 * Draws a video card: a Brightcove-backed VideoView sits at the bottom of a Box, and on top of it
 * is either a thumbnail layer or a fading controls overlay. The thumbnail layer holds a muted
 * looping preview or a static image, the headline text, a download button, and play and live
 * badges. The VideoView passes its controller, duration, playing flag and progress back through
 * callbacks into remembered state, and the thumbnail and overlay read that state and drive
 * playback through the controller. The controller is null until VideoView registers it, so every
 * play, pause, seek and mute call here goes through a null-safe reference and does nothing before
 * then. Download state is kept in step by a listener that is registered with the Brightcove helper
 * for this video id and removed on dispose.
 */
package com.sollario.peltato.ui.composables.brightcove

import android.content.res.Configuration
import android.net.Uri
import android.util.Log
import android.view.ViewGroup
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.brightcove.player.model.Video
import com.brightcove.player.network.DownloadStatus
import com.brightcove.player.offline.MediaDownloadable
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.hilt.LocalBrightCoveVideoHelper
import com.sollario.peltato.hilt.VideoPositionManagerProvider
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.tracking.OmnitureTracking
import com.sollario.peltato.ui.audioplayer.AudioPlayerManager
import com.sollario.peltato.ui.composables.VideoTimer
import com.sollario.peltato.ui.composables.components.HighlightedTextWithoutSpacer
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.shared.ProgressIcon
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.DownloadStatusEvent
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.peltato.utilities.Utils
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils
import java.io.Serializable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows one card's video with its thumbnail, download control and playback overlay. Playback
 * starts in one of four ways: autoplay when isFullScreen or
 * hasToInitiatePlayFromSectionFrontInlinePlayer is true, a tap on the thumbnail, a saved playing
 * position found for videoId, or the play/pause control. Before onFullScreenClicked is called, the
 * current progress, duration and playing flag are handed to the position manager. The inline-play
 * flag also hides the thumbnail from the first frame and suppresses the centred play icon.
 */
@Composable
fun CardVideoWrapper(
    card: Card?,
    isFullScreen: Boolean = false,
    isVideoFullScreen: MutableState<Boolean>,
    videoId: String,
    videoUrl: String?,
    imageUrl: String?,
    model: OmnitureModel? = null,
    headline: String? = null,
    subheadline: String? = null,
    showDownloadButton: Boolean = false,
    showTimer: Boolean = false,
    isPortrait: Boolean = false,
    hasToInitiatePlayFromSectionFrontInlinePlayer: Boolean = false,
    onFullScreenClicked: () -> Unit
) {

    // --------------------- STATE MANAGEMENT ---------------------
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // The position manager is read once per videoId to restore playback, and written just before
    // going fullscreen.
    val videoPositionManager = VideoPositionManagerProvider.get(context)

    // rememberSaveable keeps this flag across configuration changes. It starts as true, so the
    // auto-hide timer below runs on first composition and hides the controls after three seconds.
    val isControlsVisible = rememberSaveable { mutableStateOf(true) }
    val coroutineScope = rememberCoroutineScope()
    // The MutableState itself, not its value, is passed to CardVideoControllerView, so the
    // controller view and the VideoView callback share one flag. Plain remember means it resets to
    // false if the composable is recreated.
    val isPlaying = remember { mutableStateOf(false) }
    // Flipped by the mute callback and then passed to the controller, so the UI and the player are
    // told the same new value.
    val isMuted = remember { mutableStateOf(false) }
    val isLoading by remember { mutableStateOf(false) }
    // Because remember has no key, this captures videoUrl at first composition. Later values of
    // the parameter are not picked up while this composable stays in composition. The same holds
    // for imageUrlState on the next line.
    val videoUrlState by remember { mutableStateOf(videoUrl) }
    val imageUrlState by remember { mutableStateOf(imageUrl) }
    // Seeded synchronously from NetworkUtils so the first frame already picks between preview and
    // image. The NetworkConnectivity callback then updates it.
    var hasNetworkConnection by remember { mutableStateOf(NetworkUtils.isConnected(context)) }
    // When inline play is requested, the thumbnail is hidden from the start, so the controls
    // branch is composed first.
    val isThumbnailVisible =
        remember { mutableStateOf(!hasToInitiatePlayFromSectionFrontInlinePlayer) }

    // Any connection state other than Available counts as offline. A change recomposes the
    // thumbnail branch and switches between the looping preview and the static image.
    NetworkConnectivity { connectionState ->
        hasNetworkConnection = connectionState is ConnectionState.Available
    }

    // Device orientation, passed to VideoView as useAspectRatio. It is separate from isPortrait,
    // which describes the video's own shape and selects the 9:16 thumbnail ratio.
    val isPortraitOrientation =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

    // Stays 0 until VideoView reports a duration through onVideoDurationSet. It is saveable so the
    // overlay keeps showing it after a configuration change.
    var videoDurationInternal by rememberSaveable { mutableLongStateOf(0L) }
    // Set only by VideoView's registerInternalController callback. Until then every playback call
    // through it is skipped.
    var playerController by remember { mutableStateOf<VideoController?>(null) }
    // Written by VideoView's progress callback and also by the controller view's own progress
    // callback, so dragging the seek bar updates the shown position before the player seeks.
    val videoProgress = rememberSaveable { mutableLongStateOf(0L) }


    // --------------------- EFFECT MANAGEMENT ---------------------
    // -------------------------------------------------------------
    // Auto hide controls
    // -------------------------------------------------------------
    LaunchedEffect(isControlsVisible.value) {
        // The effect is keyed on the visibility value, so it restarts only when that value
        // changes. A tap while the controls are already visible sets true over true, leaves the
        // key unchanged and does not reset the timer. The controls therefore hide 3000 ms after
        // they first appeared, whatever taps follow.
        if (isControlsVisible.value) {
            delay(3000)
            isControlsVisible.value = false
        }
    }

    // -------------------------------------------------------------
    // Start playback requested from the section front inline player
    // -------------------------------------------------------------
    LaunchedEffect(hasToInitiatePlayFromSectionFrontInlinePlayer) {
        // Acts only when the flag is true. If the flag later becomes false, nothing set here is
        // undone.
        if (hasToInitiatePlayFromSectionFrontInlinePlayer) {
            isControlsVisible.value = true
            isThumbnailVisible.value = false

            Log.d("InlinePlayFromSectionFront", "Starting on Tap of the video")
            coroutineScope.launch {
                // playerController is usually still null here; VideoView's autoPlay then starts
                // the video once it has loaded.
                playerController?.play()
            }
        }
    }

    // -------------------------------------------------------------
    // Restore playback state
    // -------------------------------------------------------------
    LaunchedEffect(videoId) {
        // Both conditions must hold to resume. For example, a saved playing state with position 0
        // leaves the thumbnail up, while position 12000 with a saved playing state hides it and
        // starts playback.
        val savedState = videoPositionManager.getSavedPlayingState(videoId)
        val savedPosition = videoPositionManager.getSavedVideoPosition(videoId)

        if (savedState && savedPosition > 0) {
            isThumbnailVisible.value = false
            AudioPlayerManager.stopAudioPlayback()
            // Audio is stopped before the 800 ms wait, and play is called after it. If the
            // controller has still not been registered by then, the play call is skipped and the
            // thumbnail stays hidden.
            delay(800)
            playerController?.play()
        }
    }

    // pointerInput is keyed on Unit, so the tap handler is installed once. It only writes the
    // visibility flag, which in turn restarts the auto-hide effect above.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // Tap to show controls
                detectTapGestures {
                    isControlsVisible.value = true
                }
            }
    ) {
        // --------------------- Video Player ---------------------
        VideoView(
            brightCoveVideoId = videoId,
            autoPlay = isFullScreen || hasToInitiatePlayFromSectionFrontInlinePlayer,
            isVerticalVideo = isPortrait,
            useAspectRatio = isPortraitOrientation,
            registerInternalController = { internalController ->
                playerController = internalController
            },
            onVideoDurationSet = { duration ->
                videoDurationInternal = duration
            },
            onVideoPlayingValueSet = { playing ->
                isPlaying.value = playing
            },
            onVideoProgressChange = { progress ->
                videoProgress.longValue = progress
                // Audio playback takes priority over the video
                if (AudioPlayerManager.isVisible()) {
                    // This runs on every progress tick while the audio player is visible, so the
                    // video is paused again each time it reports progress.
                    playerController?.pause()
                    isPlaying.value = false
                }
            },
            omnitureModel = model,
            endSessionOnPause = false,
            thumbnailUrl = imageUrlState
        )

        // --------------------- THUMBNAIL ---------------------
        if (isThumbnailVisible.value) {
            // A tap on the thumbnail dismisses it, shows the controls, stops audio and asks the
            // controller to play. The order matters: audio stops before video starts.
            Box(
                modifier = Modifier.clickable {
                    isControlsVisible.value = true
                    isThumbnailVisible.value = false
                    AudioPlayerManager.stopAudioPlayback()
                    Log.d("TopMediaVideo", "Starting on Tap of the video")
                    coroutineScope.launch {
                        playerController?.play()
                    }
                }
            ) {

                val brightCoveVideoHelper = LocalBrightCoveVideoHelper.current

                // Keyed on videoId, so a new id recomputes the value. It is read only to seed
                // downloadStatus below, so later download changes reach the UI through the
                // listener rather than through this value.
                val isDownloaded by remember(videoId) {
                    derivedStateOf {
                        videoId?.isNotEmpty() == true &&
                                brightCoveVideoHelper.isVideoDownloaded(videoId)

                    }
                }

                // Also keyed on videoId, so a new id resets the status from isDownloaded. After
                // that only the listener callbacks change it, and the click handler and icon both
                // read it.
                var downloadStatus by remember(videoId) {
                    mutableStateOf<DownloadStatusEvent>(
                        if (isDownloaded) DownloadStatusEvent.Completed
                        else DownloadStatusEvent.NotDownloaded
                    )
                }

                // Listen for download update to keep UI in sync
                DisposableEffect(videoId) {
                    // Maps Brightcove download callbacks onto three UI states. A request or start
                    // gives InProgress(0), progress gives InProgress with the truncated
                    // percentage, completion gives Completed, and cancel, delete or failure give
                    // NotDownloaded.
                    val listener = object : MediaDownloadable.DownloadEventListener {
                        override fun onDownloadRequested(video: Video) {
                            downloadStatus = DownloadStatusEvent.InProgress(0)
                        }

                        override fun onDownloadStarted(
                            video: Video,
                            estimatedSize: Long,
                            mediaProperties: Map<String, Serializable>
                        ) {
                            downloadStatus = DownloadStatusEvent.InProgress(0)
                        }

                        override fun onDownloadProgress(video: Video, status: DownloadStatus) {
                            // toInt truncates, so a reported progress of 42.9 shows as 42.
                            downloadStatus = DownloadStatusEvent.InProgress(status.progress.toInt())
                        }

                        // A pause leaves the shown status as it was, so the icon keeps its last
                        // progress value.
                        override fun onDownloadPaused(video: Video, status: DownloadStatus) {
                        }

                        override fun onDownloadCompleted(video: Video, status: DownloadStatus) {
                            downloadStatus = DownloadStatusEvent.Completed
                        }

                        override fun onDownloadCanceled(video: Video) {
                            downloadStatus = DownloadStatusEvent.NotDownloaded
                        }

                        override fun onDownloadDeleted(video: Video) {
                            downloadStatus = DownloadStatusEvent.NotDownloaded
                        }

                        override fun onDownloadFailed(video: Video, status: DownloadStatus) {
                            downloadStatus = DownloadStatusEvent.NotDownloaded
                        }
                    }
                    // The listener is registered only for a non-empty id, while removal on dispose
                    // is called for every id.
                    if (!videoId.isNullOrEmpty()) {
                        brightCoveVideoHelper.addDownloadEventListener(videoId, listener)
                    }
                    onDispose {
                        brightCoveVideoHelper.removeDownloadEventListener(videoId, listener)
                    }
                }

                // The preview needs both a non-empty URL and a connection. When the connection
                // drops, this branch leaves composition, its player is released and the static
                // image is shown. Reconnecting builds a new player.
                if (!videoUrlState.isNullOrEmpty() && hasNetworkConnection) {
                    // Muted, looping preview of the video
                    val exoPlayer = remember {
                        // remember has no key, so one player is built each time this branch enters
                        // composition. The URL it uses is the captured videoUrlState.
                        ExoPlayer.Builder(context).build().apply {
                            setMediaItem(MediaItem.fromUri(Uri.parse(videoUrlState)))
                            prepare()
                            playWhenReady = true
                            volume = 0f
                            // The preview is muted, repeats its single item, and starts as soon as
                            // it is ready.
                            repeatMode = Player.REPEAT_MODE_ONE
                        }
                    }
                    // Releases the preview player when this branch leaves composition, so each
                    // player built above is released exactly once.
                    DisposableEffect(Unit) {
                        onDispose {
                            exoPlayer.release()
                        }
                    }
                    // The factory runs once per entry into composition and binds the view to the
                    // remembered player.
                    AndroidView(
                        factory = {
                            PlayerView(context).apply {
                                player = exoPlayer
                                // The built-in controller is off because the overlay supplies its
                                // own controls.
                                useController = false
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                // FILL stretches the frame to the 16:9 box set by the modifier
                                // below, instead of letterboxing it.
                                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                            }
                        },
                        modifier = Modifier
                            .fillMaxSize()
                            .aspectRatio(16f / 9f)
                    )
                } else if (!imageUrlState.isNullOrEmpty()) {
                    // The memory cache key includes the network flag, so loads of the same URL
                    // online and offline are cached as separate entries: url_true and url_false.
                    // The ratio is 9:16 for portrait videos and 16:9 otherwise.
                    AsyncImage(
                        model = ImageRequest.Builder(context)
                            .data(imageUrlState)
                            .crossfade(true)
                            .memoryCacheKey("${imageUrlState}_$hasNetworkConnection")
                            .build(),
                        contentDescription = "thumbnail",
                        modifier = Modifier
                            .fillMaxSize()
                            .aspectRatio(if (isPortrait) 9f / 16f else 16f / 9f)
                            .align(Alignment.Center)
                            .background(Color.Black),
                        error = UiUtil.themedPainterResource(R.drawable.no_image),
                        contentScale = ContentScale.Fit,
                        clipToBounds = true
                    )
                }

                val isTablet = DeviceUtils.isTablet(LocalContext.current)
                // Horizontal padding by video shape and device: a portrait video gets 24 on
                // tablets and 16 on phones, and a landscape video gets 42 on tablets and 12 on
                // phones.
                val horizontalPadding = if (isPortrait) {
                    dimensionResource(if (isTablet) R.dimen.dp_24 else R.dimen.dp_16)
                } else {
                    dimensionResource(if (isTablet) R.dimen.dp_42 else R.dimen.dp_12)
                }

                // A gradient that darkens toward the bottom keeps the white text readable. Content
                // is anchored bottom-start inside the padded box.
                Box(
                    modifier = Modifier
                        .background(
                            Brush.verticalGradient(
                                0.0f to Color(0x33000000),
                                0.7f to Color(0x99000000),
                                1.0f to Color(0xFF000000),
                                1.0f to Color(0xFF000000)
                            )
                        )
                        .fillMaxSize()
                        .padding(
                            start = horizontalPadding,
                            top = dimensionResource(R.dimen.dp_12),
                            end = horizontalPadding,
                            bottom = dimensionResource(R.dimen.dp_12)
                        ),
                    contentAlignment = Alignment.BottomStart
                ) {
                    Row {
                        Row(
                            modifier = Modifier.fillMaxWidth(), // Make both Rows occupy 100% of the available width
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The text column takes weight 0.92 and the download box 0.08. Without
                            // the download button, the column is the only weighted child and takes
                            // all the remaining width.
                            Column(
                                modifier = Modifier.weight(0.92f),
                                verticalArrangement = Arrangement.Bottom
                            ) {
                                // The headline value, bound here as duration, is drawn in one of
                                // two ways. With showTimer it goes to VideoTimer in a translucent
                                // box at the bottom end; without it, it is shown as "WATCH NOW • "
                                // followed by the value, at 18 sp on tablets and 12 sp on phones.
                                headline.takeIf { !it.isNullOrEmpty() }?.let { duration ->
                                    if (showTimer) {
                                        Box(modifier = Modifier.fillMaxWidth()) {
                                            Box(
                                                modifier = Modifier
                                                    .align(Alignment.BottomEnd)
                                                    .padding(end = 0.dp, bottom = 6.dp)
                                                    .background(Color.Black.copy(alpha = 0.6f))
                                                    .padding(start = 6.dp, top = 4.dp, end = 6.dp, bottom = 4.dp)
                                            ) {
                                                VideoTimer(duration, 0, Modifier)
                                            }
                                        }
                                    } else {
                                        HighlightedTextWithoutSpacer(
                                            "WATCH NOW \u2022 $duration",
                                            Color.White,
                                            (if (isTablet) 18 else 12).sp
                                        ) { }
                                    }
                                }
                                // The subheadline is shown only when non-empty, at 28 sp on
                                // tablets and 16 sp on phones, with an extra spacer on tablets.
                                subheadline.takeIf { !it.isNullOrEmpty() }?.let { title ->
                                    HighlightedTextWithoutSpacer(
                                        title,
                                        Color.White,
                                        if (isTablet) 28.sp else 16.sp
                                    ) { }
                                    if (isTablet) {
                                        VerticalSpacer(dimensionResource(R.dimen.spacer_dp_8))
                                    }
                                }
                            }

                            // A click acts on the current status. Completed deletes the download
                            // and InProgress cancels it. NotDownloaded starts a download, but only
                            // with a non-empty id, a non-null card, a registered controller and a
                            // current video.
                            if (showDownloadButton) {
                                Box(
                                    modifier = Modifier
                                        .weight(0.08f)
                                        .padding(
                                            start = 2.dp,
                                            bottom = if (isTablet) dimensionResource(R.dimen.dp_8) else 2.dp
                                        )
                                        .align(Alignment.Bottom)
                                        .clickable {
                                            when (downloadStatus) {
                                                DownloadStatusEvent.Completed ->
                                                    brightCoveVideoHelper.deleteDownloadedVideo(videoId)

                                                is DownloadStatusEvent.InProgress ->
                                                    brightCoveVideoHelper.cancelDownload(videoId)

                                                DownloadStatusEvent.NotDownloaded -> {
                                                    if (videoId.isNotEmpty() && card != null) {
                                                        // The card copy falls back to this composable's
                                                        // model when the card has no omnitureModel of its
                                                        // own, so the download carries a tracking model
                                                        // whenever either one exists.
                                                        playerController?.currentVideo?.let { currentVideo ->
                                                            brightCoveVideoHelper.tryDownloadVideo(
                                                                currentVideo,
                                                                card.copy(omnitureModel = card.omnitureModel ?: model)
                                                            ).onFailure { error ->
                                                                val message = error.message
                                                                // A failure shows a toast only when it carries a
                                                                // non-empty message. Otherwise it is ignored
                                                                // silently.
                                                                if (!message.isNullOrEmpty()) {
                                                                    Utils.showToast(context, message)
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        },
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The icon follows the same three states as the click handler:
                                    // delete when downloaded, a progress icon while downloading,
                                    // and a download arrow otherwise.
                                    when (val event = downloadStatus) {
                                        DownloadStatusEvent.Completed -> {
                                            Icon(
                                                painter = painterResource(id = R.drawable.ic_delete_item),
                                                contentDescription = "Download",
                                                modifier = Modifier.size(24.dp),
                                                tint = ExtendedTheme.colors.toolbarTextColour
                                            )
                                        }

                                        is DownloadStatusEvent.InProgress -> {
                                            // Tracked once when the status becomes InProgress with
                                            // progress 0, the value set on request and on start.
                                            if (event.progress == 0) {
                                                // Keyed on Unit, the effect fires when it enters
                                                // composition, not on each recomposition while
                                                // progress stays 0. If progress moves to 15, the
                                                // effect leaves composition; returning to 0 would
                                                // fire it again.
                                                LaunchedEffect(Unit) {
                                                    OmnitureTracking.trackAction(
                                                        "video_download_requested",
                                                        model,
                                                        OmnitureSource.App
                                                    )
                                                }
                                            }
                                            // Draws the current truncated progress value from the
                                            // InProgress event.
                                            ProgressIcon(
                                                Modifier.size(24.dp),
                                                event.progress,
                                                ExtendedTheme.colors.toolbarTextColour
                                            )
                                        }

                                        // Phone size is 20 and tablet size is 24. The other two
                                        // icons use a fixed 24 dp.
                                        DownloadStatusEvent.NotDownloaded -> {
                                            Icon(
                                                painter = painterResource(id = R.drawable.download_icon),
                                                contentDescription = "Download",
                                                modifier = Modifier.size(
                                                    dimensionResource(if (isTablet) R.dimen.dp_24 else R.dimen.dp_20)
                                                ),
                                                tint = ExtendedTheme.colors.toolbarTextColour
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // A null card or a card whose live value is not true counts as not live.
                val isLive = card?.live == true

                // The play icon shows while VideoView reports not playing and inline play was not
                // requested. It disappears as soon as onVideoPlayingValueSet reports true.
                if (!isPlaying.value && !hasToInitiatePlayFromSectionFrontInlinePlayer) {
                    Image(
                        painter = painterResource(id = R.drawable.play_button),
                        contentDescription = "play_button",
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(dimensionResource(R.dimen.play_icon_size))
                    )
                }

                // The live badge sits at the bottom end, moved 8 inward on both axes so it clears
                // the edge.
                if (isLive) {
                    LiveDurationView(
                        Modifier
                            .offset(
                                x = -dimensionResource(R.dimen.dp_8),
                                y = -dimensionResource(R.dimen.dp_8)
                            )
                            .background(ExtendedTheme.colors.liveVideoRed)
                            .align(Alignment.BottomEnd)
                    )
                }
            }
        }

        // --------------------- CONTROLS ---------------------
        else {
            // The scrim and the controller fade in and out together over 300 ms because both read
            // the same visibility flag.
            AnimatedVisibility(
                visible = isControlsVisible.value,
                enter = fadeIn(animationSpec = tween(300)),
                exit = fadeOut(animationSpec = tween(300))
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.2f))
                )
            }

            AnimatedVisibility(
                visible = isControlsVisible.value,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(16.dp),
                enter = fadeIn(animationSpec = tween(300)),
                exit = fadeOut(animationSpec = tween(300))
            ) {
                // The callbacks are passed by position to CardVideoControllerView: progress
                // update, seek, mute toggle, play/pause and fullscreen. The live flag is computed
                // the same way as isLive in the thumbnail branch.
                CardVideoControllerView(
                    isPlaying,
                    videoProgress,
                    videoDurationInternal,
                    isMuted.value,
                    card?.live == true,
                    { progress ->
                        videoProgress.longValue = progress
                    },
                    { position ->
                        playerController?.onSeekBarChanged(position)
                    },
                    {
                        // The flag is flipped first, and the new value is what the controller
                        // receives.
                        isMuted.value = !isMuted.value
                        playerController?.onVideoMuted(isMuted.value)
                    },
                    {
                        // Reads isPlaying at call time. True stops audio and then plays; false
                        // pauses.
                        if (isPlaying.value) {
                            AudioPlayerManager.stopAudioPlayback()
                            playerController?.play()
                        } else {
                            playerController?.pause()
                        }
                    },
                    {
                        // The progress, duration and playing flag are handed over before
                        // onFullScreenClicked runs, so they are recorded before the caller reacts
                        // to the fullscreen request.
                        videoPositionManager.prepareForFullscreen(
                            videoId,
                            videoProgress.longValue,
                            videoDurationInternal,
                            isPlaying.value
                        )
                        onFullScreenClicked()
                    }
                )
            }
        }

        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(20.dp)
                    .align(Alignment.Center),
                color = Color.White,
                strokeWidth = 3.dp,
                strokeCap = StrokeCap.Butt
            )
        }
    }
}
