/*
 * Wraps a player view in a full-screen tap box with overlay controls, picking a portrait or
 * landscape control layout from the current orientation. The player hands back its controller
 * through a callback, and that controller is kept in state so the back handler, the top-bar event
 * object and the control lambdas can call it later; until it arrives, their null-safe calls do
 * nothing. Position, duration and play state flow from player callbacks into saveable state that
 * the controls read. The control lambdas send play, pause, seek and mute requests back to the
 * controller, and the top-bar event object is handed to the parent through registerTopBarEvent.
 */
package com.sollario.peltato.ui.composables.brightcove

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.brightcove.player.model.Video
import com.sollario.peltato.datalayer.model.VideoData
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.composables.components.RotateVideo
import com.sollario.peltato.ui.composables.topbars.BrightCoveTopAppBarEvent
import com.sollario.peltato.utilities.shareUrlViaMessagingApp
import com.sollario.utilities.DeviceUtils

/**
 * Routes every tap on the box to onScreenTap and shows the rotate hint only while controls are
 * visible. Mute state belongs to the caller: isDefaultMuteEnabled is only read here, and toggles
 * are reported back through onMuteChanged.
 */
@Composable
fun VideoViewWrapper(
    card: Card,
    autoPlay: Boolean,
    videoItem: VideoData,
    isDefaultMuteEnabled: Boolean,
    controlsVisible: Boolean,
    showShareButton: Boolean,
    onBackPressed: () -> Unit,
    registerTopBarEvent: (BrightCoveTopAppBarEvent) -> Unit,
    onMuteChanged: ((Boolean) -> Unit)? = null,
    onAction: (Action) -> Unit = {},
    onScreenTap: () -> Unit,
    onFullscreen: (() -> Unit)? = null
) {

    val context = LocalContext.current
    // isPortrait comes from the composition's configuration and is passed to the player view,
    // while isOrientatedPortrait below reads the context resources and decides which control
    // layout and gradient are drawn.
    val configuration = LocalConfiguration.current
    val isTablet = DeviceUtils.isTablet(context)
    val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    val isOrientatedPortrait = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    // Held with remember rather than rememberSaveable, so after the activity is recreated it is
    // null until the player view reports its controller again.
    var playerController by remember { mutableStateOf<VideoController?>(null) }
    // Saveable state keeps position, duration and the play flag across configuration changes such
    // as rotation.
    var seekPosition by rememberSaveable { mutableLongStateOf(0) }
    val videoDuration = rememberSaveable { mutableLongStateOf(0) }
    val isPlaying = rememberSaveable { mutableStateOf(false) }
    val activity = context as? Activity
    /*
    Determines if we are playing a "VerticalVideo" this won't change at run time
     */
    val isVerticalVideo = remember { videoItem.isVerticalVideo }

    // Runs on first composition and whenever autoPlay changes. The controller may still be null
    // here, and then the mute call is skipped; the controller callback given to VideoView applies
    // the same mute once the controller arrives.
    LaunchedEffect(autoPlay) {
        if (autoPlay) {
            if (isDefaultMuteEnabled) playerController?.onVideoMuted(isDefaultMuteEnabled)
            // Let the device rotate freely while the video plays
            activity?.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            onScreenTap()
        }
    }

    // Computed once with no keys, so a later videoItem with a different id or vertical flag does
    // not change the id passed to the player.
    val videoId = remember {
        if (videoItem.isVerticalVideo) {
            videoItem.brightcoveVerticalVideoAssetId
        } else {
            videoItem.brightcoveVideoId
        }
    }

    val brightCoveTopAppBarEvent = remember {
        // Created once, but it reads playerController through the state delegate at call time, so
        // cast and videoObject reach whichever controller is current; context and videoItem are
        // the ones captured at first composition.
        object: BrightCoveTopAppBarEvent {
            override fun onBroadcastButtonClicked() {
                playerController?.screenCast()
            }

            override fun onShareButtonClicked() {
                // Share the video url if available
                videoItem.omnitureModel?.pageurl?.let {
                    if (it.isNotEmpty()) {
                        shareUrlViaMessagingApp(context, it, videoItem.omnitureModel)
                    }
                }
            }

            override val videoObject: Video? get() {
                return playerController?.currentVideo
            }
        }
    }

    // Register the top bar event handler
    LaunchedEffect(autoPlay, brightCoveTopAppBarEvent) {
        // Registers again whenever autoPlay changes, but the remembered event object is the same
        // instance each time.
        registerTopBarEvent(brightCoveTopAppBarEvent)
    }

    BackHandler {
        // The player is released before the caller's back callback runs; with no controller yet,
        // only onBackPressed is called.
        playerController?.releasePlayerOnBackPress()
        onBackPressed()
    }

    Box(
        Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // Keyed on Unit, so the gesture detector is not restarted on recomposition.
                detectTapGestures(onTap = { onScreenTap() })
            }) {

        // zIndex 1 draws the hint above the player view and gradient, which are added later in the
        // same Box.
        AnimatedVisibility(
            visible = controlsVisible,
            modifier = Modifier
                .align(Alignment.Center)
                .zIndex(1f),
            enter = fadeIn(tween(300)),
            exit = fadeOut(tween(300))
        ) {
            // Hint to rotate the device for a horizontal video held in portrait
            if (!isVerticalVideo && isOrientatedPortrait) {
                // Bottom padding of 520 dp on tablets and 320 dp otherwise lifts the hint above
                // the centre of the box.
                RotateVideo(
                    Modifier
                        .align(Alignment.Center)
                        .fillMaxWidth()
                        .padding(bottom = if (isTablet) 520.dp else 320.dp)
                )
            }
        }

        // The positional callbacks store the controller, seek position, play flag and duration
        // reported by the player in the state above.
        VideoView(
            videoId,
            12,
            autoPlay,
            isVerticalVideo,
            isPortrait,
            { internalController ->
                playerController =
                    internalController
                // Stores the controller for the other handlers and applies the default mute as
                // soon as the player is ready.
                if (isDefaultMuteEnabled) playerController?.onVideoMuted(isDefaultMuteEnabled)
            },
            { seekPosition = it },
            { isPlaying.value = it },
            { videoDuration.longValue = it },
            { isPlay -> isPlaying.value = isPlay },
            videoItem.omnitureModel,
            showShareButton,
            onFullscreen,
            videoItem.thumbnailUrl
        )

        VideoGradientView(isOrientatedPortrait, controlsVisible)

        if (isOrientatedPortrait) {
            PortraitVideoControllers(
                videoItem.brightcoveVideoTitle,
                controlsVisible,
                showShareButton,
                isPlaying,
                videoDuration,
                seekPosition,
                isDefaultMuteEnabled,
                isVerticalVideo,
                videoItem.readArticle,
                videoItem.live,
                {
                    // isPlaying is passed to the controllers as MutableState, so this branch
                    // follows its value at the time of the call rather than toggling it: true
                    // calls play(), false calls pause().
                    if (isPlaying.value) {
                        playerController?.play()
                    } else {
                        playerController?.pause()
                    }
                },
                { position -> playerController?.onSeekBarChanged(position) },
                {
                    // The new mute state is the inverse of the parameter, not of the player's own
                    // state. With isDefaultMuteEnabled false, true is reported and applied; a
                    // second toggle flips back only if the caller updates isDefaultMuteEnabled
                    // through onMuteChanged.
                    val muted = !isDefaultMuteEnabled
                    onMuteChanged?.invoke(muted)
                    playerController?.onVideoMuted(muted)
                },
                { action -> onAction(action) }
            )
        } else {
            // The landscape layout gets the Box scope for alignment, the top-bar event object for
            // share and cast, and a back lambda. A null action from it is dropped before reaching
            // onAction.
            LandscapeVideoController(
                card,
                videoId,
                this,
                videoItem.brightcoveVideoTitle,
                controlsVisible,
                videoItem.isDownloadable,
                showShareButton,
                isPlaying,
                videoDuration,
                seekPosition,
                isDefaultMuteEnabled,
                videoItem.readArticle,
                brightCoveTopAppBarEvent,
                { onBackPressed() },
                { videoDuration.longValue = it },
                {
                    // Same inversion as the portrait toggle: the result depends only on
                    // isDefaultMuteEnabled as passed in.
                    val muted = !isDefaultMuteEnabled
                    onMuteChanged?.invoke(muted)
                    playerController?.onVideoMuted(muted)
                },
                {
                    if (isPlaying.value) {
                        playerController?.play()
                    } else {
                        playerController?.pause()
                    }
                },
                { position -> playerController?.onSeekBarChanged(position) },
                { action -> action?.let(onAction) },
                videoItem.omnitureModel
            )
        }
    }
}
