/*
 * Embeds a Brightcove ExoPlayer view in Compose, loads one catalog video by id, and drives play
 * and pause from the autoPlay parameter. It also keeps Adobe media and Parsely tracking, Cast
 * routing and a saved playback position in step with the player. Control flows from the
 * AndroidView factory into initialiseVideoView, whose catalog callback starts or pauses the video
 * and may create a tracker through setupMediaTrackingSession. That tracker is stored in the
 * composable's state, which re-keys the lifecycle observer. Player events update the caller's
 * callbacks and the saved position, and the lifecycle observer and dispose blocks pause, end
 * sessions and release the player.
 */
package com.sollario.peltato.ui.composables.brightcove

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.mediarouter.app.MediaRouteButton
import com.adobe.marketing.mobile.Media
import com.adobe.marketing.mobile.MediaTracker
import com.adobe.marketing.mobile.MobileCore
import com.brightcove.player.controller.FullScreenController
import com.brightcove.player.display.ExoPlayerVideoDisplayComponent
import com.brightcove.player.edge.CatalogError
import com.brightcove.player.edge.OfflineStoreManager
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.event.EventEmitterImpl
import com.brightcove.player.event.EventType
import com.brightcove.player.mediacontroller.BrightcoveMediaController
import com.brightcove.player.model.Video
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.sollario.peltato.BrightCoveVideoHelper
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.hilt.LocalBrightCoveVideoHelper
import com.sollario.peltato.hilt.VideoPositionManagerProvider
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.tracking.ParselyTracking
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.utilities.VideoPositionManager
import com.sollario.utilities.NetworkUtils
import java.util.concurrent.Executors
import kotlinx.coroutines.launch

/**
 * Holds one remembered player view per composition; the parent steers playback only through
 * autoPlay, and results come back through the duration, progress, playing and play/pause
 * callbacks.
 */
@Composable
fun VideoView(
    brightCoveVideoId: String,
    bottomPadding: Int = 0,
    autoPlay: Boolean,
    isVerticalVideo: Boolean,
    useAspectRatio : Boolean,
    registerInternalController: (VideoController) -> Unit,
    onVideoDurationSet: (Long) -> Unit,
    onVideoPlayingValueSet: (Boolean) -> Unit,
    onVideoProgressChange: (Long) -> Unit,
    onPlayPauseChange: (Boolean) -> Unit = {},
    omnitureModel: OmnitureModel? = null,
    endSessionOnPause: Boolean = false,
    onVideoCompleted: (() -> Unit)? = null,
    thumbnailUrl: String? = null, // Thumbnail URL for Parsely tracking
) {
    // The helper from the composition local serves catalog lookups, the downloaded-video check and
    // the shared closed-caption state.
    val brightCoveVideoHelper = LocalBrightCoveVideoHelper.current

    val context = LocalContext.current
    // A change of lifecycle owner re-keys the lifecycle effect below, which moves the observer to
    // the new owner.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Get context-aware instance of VideoPositionManager
    val videoPositionManager = VideoPositionManagerProvider.get(context)

    // Collected as state so that a caption toggle recomposes this view and re-runs the caption
    // effect with the new value.
    val isCcTurnedOn = brightCoveVideoHelper.ccOn.collectAsState()

    // Set to true by ON_PAUSE and ON_STOP and read by ON_RESUME to decide whether to restart; it
    // is plain remember, so it resets to false if the composable is recreated.
    var wasAppInBackground by remember { mutableStateOf(false) }
    // Starts true and is hidden only by bufferingCompleted; bufferingStarted and enterFullScreen
    // show it again.
    var showLoader by rememberSaveable { mutableStateOf(true) }

    // Track video duration and current playback position (saved across recompositions)
    var videoDuration by rememberSaveable { mutableLongStateOf(0L) }
    // Updated on every PROGRESS event; the PAUSE listener saves this value rather than asking the
    // player.
    var currentVideoPosition by rememberSaveable { mutableLongStateOf(0L) }
    var lastSavedPosition by rememberSaveable { mutableLongStateOf(0L) }

    // Media Router for Chromecast
    var mediaRouter by remember { mutableStateOf<CastContext?>(null) }
    // Filled by the cast button factory below and handed to the controller at first composition.
    var mediaRouteButton by remember { mutableStateOf<MediaRouteButton?>(null) }
    // A single remembered instance, so the remove-then-add in the cast button's update always acts
    // on the same listener object.
    val castNoOpListener = remember { CastSessionNoOpListener() }

    // Adobe tracker
    var mediaTrackerToBeUpdated by remember { mutableStateOf<MediaTracker?>(null) }
    // Scope for the DID_SET_VIDEO handler's work; it is cancelled when the composable leaves the
    // composition.
    val coroutineScope = rememberCoroutineScope()

    // Create the player view only once
    val playerView = remember { BrightcoveExoPlayerVideoView(context) }
    // Read when the catalog answers: the page may have settled since the view was made
    val currentAutoPlay = rememberUpdatedState(autoPlay)
    // Read when the video ends: the listeners are set once, and the pager's callback checks the page's current state
    val currentOnVideoCompleted = rememberUpdatedState(onVideoCompleted)

    // React to CC changes - enable/disable closed captions when state changes
    LaunchedEffect(isCcTurnedOn.value, playerView) {
        // Runs at first composition with the initial caption state and again on every change, so
        // the player follows the shared toggle.
        playerView.setClosedCaptioningEnabled(isCcTurnedOn.value)
    }

    // Cast setup is asynchronous; mediaRouter fills in on success and then re-keys the Cast
    // DisposableEffect and the button update.
    LaunchedEffect(context) {
        val castExecutor = Executors.newSingleThreadExecutor()
        try {
            // The effect is keyed on context, so a new single-thread executor is made each time it
            // runs and shut down once the task completes. Failures are only logged and mediaRouter
            // stays null.
            CastContext.getSharedInstance(context, castExecutor)
                .addOnSuccessListener { mediaRouter = it }
                .addOnFailureListener { e -> Log.w("VideoView", "Cast initialization failed", e) }
                .addOnCompleteListener { castExecutor.shutdown() }
        } catch (c: Exception) {
            // Shuts the executor down when getSharedInstance throws, because the completion
            // listener that normally does it was never attached.
            castExecutor.shutdown()
            Log.w("VideoView", "Cast SDK not available", c)
        }
    }

    LaunchedEffect(Unit) {
        // Runs once, so the controller is built from the parameters and state values present at
        // first composition; later changes to these parameters are not passed to it.
        registerInternalController(InternalVideoController(
            omnitureModel = omnitureModel,
            context = context,
            playerView = playerView,
            isVerticalVideo = isVerticalVideo,
            autoPlay = autoPlay,
            videoDownloadHelper = brightCoveVideoHelper,
            brightCoveVideoId = brightCoveVideoId,
            mediaTracker = mutableStateOf(mediaTrackerToBeUpdated),
            ccOn = isCcTurnedOn,
            thumbnailUrl = thumbnailUrl ?: "",
            mediaRouteButtonRef = mutableStateOf(mediaRouteButton)
        ))
    }

    // Both modifiers are remembered without keys, so bottomPadding and the vertical choice are
    // fixed at first composition.
    val fillModifier = remember { Modifier.fillMaxSize() }
    val aspectRatioModifier = remember {
        when {
            // Vertical videos get a 9:16 box; the rest get 16:9 plus the bottom padding, e.g. a
            // 360dp width gives a 202.5dp tall player.
            isVerticalVideo == true -> Modifier
                .width(IntrinsicSize.Max)
                .aspectRatio(9 / 16f)

            else -> Modifier
                .width(IntrinsicSize.Max)
                .padding(bottom = bottomPadding.dp)
                .aspectRatio(16 / 9f)
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center // Center content inside the Box
    ) {
        // The factory runs once when the view is first attached; autoPlay is passed as a lambda
        // over rememberUpdatedState so the catalog answer reads the value current at that time.
        AndroidView(
            factory = {
                playerView.initialiseVideoView(playerView.context, brightCoveVideoId, brightCoveVideoHelper, { currentAutoPlay.value }, isCcTurnedOn.value, omnitureModel, isVerticalVideo){
                    // A tracker created inside the catalog callback lands in state here, which
                    // recomposes and re-registers the lifecycle observer with it.
                    mediaTrackerToBeUpdated = it
                }
                playerView
            },
            modifier = if (useAspectRatio) aspectRatioModifier else fillModifier,
            update = { view ->
                if(autoPlay){
                    // Update re-runs whenever state it reads changes; with autoPlay true it only
                    // acts when the player is not already playing, so repeated recompositions
                    // don't restart playback.
                    if (!playerView.isPlaying) {
                        // With no tracker yet, a session is set up first; either way playback
                        // starts or resumes.
                        if (mediaTrackerToBeUpdated == null) {
                            // If the catalog has not answered yet, currentVideo can be null and
                            // setupMediaTrackingSession then does nothing, leaving the tracker
                            // null until a later pass.
                            setupMediaTrackingSession(
                                context,
                                playerView.currentVideo,
                                omnitureModel,
                                isVerticalVideo,
                                autoPlay,
                                isCcTurnedOn.value, brightCoveVideoHelper.isVideoDownloaded(brightCoveVideoId), brightCoveVideoId
                            ) {
                                mediaTrackerToBeUpdated = it
                            }
                        }
                        // Playback starts even when no tracker could be created; tracking calls
                        // below are null-safe.
                        playerView.start()
                        mediaTrackerToBeUpdated?.trackPlay() // Update tracker state
                        // Track Parsely video play
                        trackParselyVideoPlay(omnitureModel, brightCoveVideoId, thumbnailUrl)
                    }
                }else{
                    // With autoPlay false the player is paused only if it is playing, and the
                    // session is ended only when endSessionOnPause is set.
                    if (playerView.isPlaying) {
                        playerView.pause()
                        if(endSessionOnPause){
                            mediaTrackerToBeUpdated?.trackSessionEnd()
                            ParselyTracking.resetVideoTracking()
                            ParselyTracking.stopEngagement()
                            // Clearing the tracker makes the next autoPlay true pass create a
                            // fresh Adobe session.
                            mediaTrackerToBeUpdated = null
                        }

                    }
                }
            }
        )

        // A hidden cast route button whose selector is refreshed on each update once the Cast
        // context exists.
        AndroidView(
            factory = { ctx ->
                MediaRouteButton(ctx).also {
                    mediaRouteButton = it
                    // Created GONE; the controller receives a reference to it through
                    // mediaRouteButtonRef.
                    it.visibility = View.GONE
                }
            },
            modifier = Modifier,
            update = { mediaRouteButton ->
                mediaRouter?.let {
                    // Removing before adding keeps repeated update calls from stacking
                    // registrations of the no-op listener.
                    it.sessionManager.removeSessionManagerListener(castNoOpListener, CastSession::class.java)
                    it.sessionManager.addSessionManagerListener(castNoOpListener, CastSession::class.java)
                    try {
                        // The non-null assertion or setRouteSelector may throw; any throwable is
                        // caught below and the button keeps its previous selector.
                        val mediaRouteSelector = it.mergedSelector!!
                        mediaRouteButton.setRouteSelector(mediaRouteSelector)
                    } catch (e: Throwable) {

                    }
                }
            }
        )

        // Show loader while initializing or buffering
        if (showLoader) {
            // A small white spinner centred over the player while showLoader is true.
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
        // Runs first with a null router, doing nothing, and again once Cast setup succeeds;
        // disposal removes both the player cast listener and the no-op listener.
        DisposableEffect(mediaRouter) {
            if (mediaRouter != null) {
                // Wraps the player so Cast session events can reach it.
                val sessionListener = PlayerCastListener(playerView)
                val sessionManager = mediaRouter!!.sessionManager
                sessionManager.addSessionManagerListener(sessionListener, CastSession::class.java)

                object: DisposableEffectResult{
                    override fun dispose() {
                        sessionManager.removeSessionManagerListener(sessionListener, CastSession::class.java)
                        sessionManager.removeSessionManagerListener(castNoOpListener, CastSession::class.java)
                    }
                }
            }else {
                object: DisposableEffectResult{
                    override fun dispose() {

                    }
                }
            }
        }

        // Get the lifecycle owner and observe lifecycle events
        DisposableEffect(lifecycleOwner, autoPlay, mediaTrackerToBeUpdated) {
            val lifecycleObserver = getBrightCovePlayerLifecycleObserver(
                playerView = playerView,
                wasAppInBackground = { wasAppInBackground },
                mediaTracker = mediaTrackerToBeUpdated,
                autoPlay = autoPlay,
                setWasAppInBackground = { wasAppInBackground = it },
                videoPositionManager = videoPositionManager,
                context = context,
                videoId = brightCoveVideoId,
                thumbnailUrl = thumbnailUrl,
                omniture = omnitureModel
            )

            // Add our observer to the lifecycle owner
            lifecycleOwner.lifecycle.addObserver(lifecycleObserver)

            // When the effect leaves the composition or key(s) change,
            // remove the observer
            object : DisposableEffectResult {
                override fun dispose() {
                    // Removing the old observer before the new one is added keeps a single
                    // observer per player on the lifecycle.
                    lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
                }
            }
        }

        // Release player when composable is disposed
        DisposableEffect(Unit) {
            // Ends the Adobe and Parsely sessions while the tracker is still set, then pauses,
            // stops, clears and destroys the player, in the same order as releaseBrightCovePlayer.
            onDispose {
                // Track session end and reset all tracking before releasing player
                mediaTrackerToBeUpdated?.trackSessionEnd()
                ParselyTracking.resetVideoTracking()
                ParselyTracking.stopEngagement()
                playerView.pause()
                playerView.stopPlayback()
                playerView.clear()
                playerView.playback.destroyPlayer()
            }
        }

        // Set up event listeners once
        LaunchedEffect(Unit) {
            playerView.eventEmitter?.emit(EventType.DID_ENTER_FULL_SCREEN)

            // Listen for when the video is set - this fires BEFORE the video starts playing
            playerView.eventEmitter.on(EventType.DID_SET_VIDEO) { event ->
                val video = event.properties["video"] as? com.brightcove.player.model.Video
                video?.let { vid ->
                    val duration = vid.duration
                    if (duration > 0) {
                        // Launch coroutine to handle async operations
                        coroutineScope.launch {
                            onVideoDurationSet(duration.toLong())
                            videoDuration = duration.toLong()
                            val savedPos = videoPositionManager.getSavedVideoPosition(brightCoveVideoId)
                            if (savedPos > 0) {
                                // Restores the saved position as soon as the video is set, before
                                // playback begins.
                                playerView.seekTo(savedPos)
                            }
                        }
                    }
                }
            }

            // Listen for when playback actually starts
            playerView.eventEmitter.on(EventType.DID_PLAY) { _ ->
                onVideoPlayingValueSet(true)
                // Each DID_PLAY seeks to the saved position again; because PROGRESS keeps saving
                // and only completion clears it, this is close to the current playhead.
                val savedPos = videoPositionManager.getSavedVideoPosition(brightCoveVideoId)
                if (savedPos > 0) {
                    playerView.seekTo(savedPos)
                }
            }

            // Listen for duration changes (when video metadata loads)
            playerView.eventEmitter.on("videoDurationChanged") { _ ->
                val duration = playerView.duration.toLong()
                if (duration > 0) {
                    onVideoDurationSet(duration)
                    videoDuration = duration

                    // Seek to saved position if available
                    val savedPos = videoPositionManager.getSavedVideoPosition(brightCoveVideoId)

                    if (savedPos > 0) {
                        // Same restore as in DID_SET_VIDEO, for when the duration arrives later.
                        playerView.seekTo(savedPos)
                    }
                }
            }

            // Listen for playback progress to update position
            playerView.eventEmitter.on(EventType.PROGRESS) { event ->
                val playhead = event.properties["playheadPositionLong"] as? Long
                playhead?.let { pos ->
                    onVideoProgressChange(pos)
                    currentVideoPosition = pos

                    // Save position periodically (only if duration is valid)
                    if (pos > 0 && videoDuration > 0) {
                        // Saved on every progress tick once both values are positive; ticks before
                        // the duration is known are not saved.
                        videoPositionManager.saveVideoPosition(brightCoveVideoId, pos, videoDuration)
                        lastSavedPosition = pos
                    }
                    // Update tracker with current playhead time (convert to seconds)
                    if (pos > 0) {
                        // Integer division truncates, e.g. 65432 gives 65.
                        val playheadSeconds: Int = (pos / 1000).toInt()
                        mediaTrackerToBeUpdated?.updateCurrentPlayhead(playheadSeconds)
                    }
                }
            }

            // The Adobe error is recorded only for a non-empty code; onVideoError always runs but
            // shows a message only when offline.
            playerView.eventEmitter.on("error") { event ->
                val errorCode = event.properties["error_code"] as? String
                // Check if error code is empty or null
                val hasErrorCode = !errorCode.isNullOrEmpty()

                if (hasErrorCode) {
                    mediaTrackerToBeUpdated?.trackError(errorCode)
                }
                onVideoError(context)
            }

            // Listen for when the video completes
            playerView.eventEmitter.on("completed") { _ ->
                onVideoPlayingValueSet(false)
                // Reports a stopped state at position 0, then pauses and rewinds so the view is
                // ready for a replay.
                onVideoProgressChange(0L)
                playerView.pause()
                playerView.seekTo(0L)

                // Track complete in Adobe
                mediaTrackerToBeUpdated?.trackComplete()
                // Track session end directly
                mediaTrackerToBeUpdated?.trackSessionEnd()
                // Reset Parsely tracking
                ParselyTracking.resetVideoTracking()
                ParselyTracking.stopEngagement()

                // Clear saved position when video completes
                videoPositionManager.clearVideoPosition(brightCoveVideoId)
                // Clearing the tracker re-keys the lifecycle observer and lets a later autoPlay
                // pass open a new session.
                mediaTrackerToBeUpdated = null

                // Call video completion callback for auto-advance
                currentOnVideoCompleted.value?.invoke()
            }

            // Buffering events toggle the loader.
            playerView.eventEmitter.on("bufferingStarted") { _ ->
                showLoader = true
            }
            // Hiding the loader and resuming Adobe play tracking go together here.
            playerView.eventEmitter.on("bufferingCompleted") { _ ->
                showLoader = false
                // Resume playback tracking when buffering completes
                mediaTrackerToBeUpdated?.trackPlay()
            }

            // Shows the loader when entering full screen; only bufferingCompleted hides it again.
            playerView.eventEmitter.on("enterFullScreen") { _ -> showLoader = true }

            playerView.eventEmitter.on(EventType.PLAY) { _ ->
                // Update UI state
                onPlayPauseChange(true)
            }

            playerView.eventEmitter.on(EventType.PAUSE) { _ ->
                // Update UI state
                onPlayPauseChange(false)

                // Save current position when video is paused
                val savedPos = currentVideoPosition
                // Saves the last position seen by PROGRESS, only when both it and the duration are
                // positive.
                if (savedPos > 0 && videoDuration > 0) {
                    videoPositionManager.saveVideoPosition(brightCoveVideoId, savedPos, videoDuration)
                }
            }
        }
}

/**
 * Informs the user only when there is no connectivity; other errors show nothing.
 */
fun onVideoError(context: Context) {
    if (!NetworkUtils.isConnected(context)) {
        Utils.showMessage(context, "No Internet Connection")
    }
}

/**
 * Prepares the view with a fresh emitter, a full-screen controller and no media controller, then
 * asks the helper to find the video; the catalog callback decides whether to play.
 */
fun BrightcoveExoPlayerVideoView.initialiseVideoView(
    context: Context,
    videoId: String,
    brightCoveVideoHelper: BrightCoveVideoHelper,
    autoPlay: () -> Boolean,
    ccOn: Boolean,
    omnitureModel: OmnitureModel? = null,
    isVerticalVideo: Boolean,
    mediaTracker: (MediaTracker) -> Unit)
{
    // Set up the layout params for the video view
    layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    // The new emitter is set before finishInitialization and is the one passed to the catalog
    // lookup below.
    setEventEmitter(EventEmitterImpl())
    finishInitialization()
    FullScreenController(this)
    // The cast to a nullable type selects the overload that removes the built-in controls.
    setMediaController(null as BrightcoveMediaController?)


    // Load and add the video
    eventEmitter?.let { eventEmitter ->
        brightCoveVideoHelper.findVideoById(videoId, eventEmitter, object : VideoListener() {
            override fun onError(errors: List<CatalogError>) {
                Log.d("fragTag", "Error loading video: $errors")
                // Catalog errors are logged and, when offline, reported to the user.
                onVideoError(context)
            }

            override fun onVideo(video: Video?) {

                // Checked again at response time; the result also goes into the tracking config.
                val isVideoDownloaded = brightCoveVideoHelper.isVideoDownloaded(videoId)

                //Setup playback store if video is downloaded
                if(isVideoDownloaded){
                    // Downloaded videos play from the offline store; failures are swallowed, and a
                    // display of another type is skipped by the safe cast.
                    runCatching {
                        (this@initialiseVideoView.videoDisplay as? ExoPlayerVideoDisplayComponent)?.setMediaStore(
                            OfflineStoreManager.getInstance(context)
                        )
                    }
                }
                // A null video is not added, but the start or pause below still runs.
                video?.let { this@initialiseVideoView.add(it) }
                // The lambda is evaluated here, at response time, so the latest autoPlay value
                // decides.
                if (autoPlay()) {
                    // Create media tracking session
                    setupMediaTrackingSession(
                        context, video, omnitureModel, isVerticalVideo,autoPlay(), ccOn, isVideoDownloaded, videoId
                    ){
                        mediaTracker(it)
                    }
                    // Start playback immediately
                    this@initialiseVideoView.start()
                } else {
                    // Leaves a non-autoplaying video paused until the update block starts it.
                    this@initialiseVideoView.pause()
                }
            }
        })
    }
}

/**
 * Does nothing unless both omnitureModel and video are non-null; otherwise creates a tracker,
 * hands it to the callback and starts a session with metadata from the model.
 */
fun setupMediaTrackingSession(
    context: Context,
    video: Video?,
    omnitureModel: OmnitureModel?,
    isVerticalVideo: Boolean,
    autoPlay: Boolean,
    ccOn: Boolean,
    isVideoDownloaded: Boolean = false,
    mediaId : String,
    mediaTracker: (MediaTracker) -> Unit)

{
    if(omnitureModel != null && video != null){
        // Duration normalisation: -1 becomes 3600, values above 1000 are divided by 1000 (125000
        // gives 125), and values up to 1000 pass unchanged.
        var duration = video.duration
        if(duration == -1){
            duration = 3600
        }else if(duration > 1000){
            duration /= 1000
        }

        val lengthSec = duration
        val playerName =    "exoplayer2 - 10.0.0"

        val config: MutableMap<String, Any> = mutableMapOf()

        // Add config properties with appropriate values
        config["config.channel"] = omnitureModel.contentlevel1 ?: ""
        // Marks in the tracker config whether the video plays from downloaded content.
        config["config.downloadedcontent"] = isVideoDownloaded

        val adobeTracker = Media.createTracker(config)
        // The caller gets the tracker before the session starts.
        mediaTracker(adobeTracker)

        val pageName = omnitureModel.pageurl ?: ""
        // Reader and ReaderArticle content take the story name from pageName, everything else from
        // title.
        val story = if (omnitureModel.contentOrigin == "Reader" || omnitureModel.contentOrigin == "ReaderArticle")
            omnitureModel.pageName ?: ""
        else
            omnitureModel.title ?: ""
        // The video article title and share link override the page name and URL when they are
        // non-empty.
        val pagename = if (omnitureModel.videoArticleTitle.isNullOrEmpty()) story else omnitureModel.videoArticleTitle
        val pageurl = if (omnitureModel.videoArticleShareLink.isNullOrEmpty()) pageName else omnitureModel.videoArticleShareLink
        // Reader maps to eedition, ReaderArticle to story window, and any other origin to app.
        val type = if (omnitureModel.contentOrigin == "Reader") "eedition" else if (omnitureModel.contentOrigin == "ReaderArticle") "story window" else "app"
        // Create media info
        val mediaInfo =
            Media.createMediaObject(
                omnitureModel.title ?: "",
                mediaId,
                lengthSec,
                omnitureModel.contenttype ?: "video",
                Media.MediaType.Video
            )
        // These media keys are applied through the core configuration below, not passed to the
        // tracker.
        val contextData: MutableMap<String, Any> = mutableMapOf()
        // Configure tracking with comprehensive video metadata

        // Basic video information
        contextData["media.id"] = mediaId

        contextData["media.sdkVersion"] = "peltato-va-api-3.1.2"
        contextData["media.name"] = omnitureModel.title ?: ""
        contextData["media.playerName"] = playerName


        val adobeParams = mutableMapOf<String, String>().apply {
            put("media_content_id", omnitureModel.contentid ?: "")
            put("media_source", omnitureModel.source ?: "")
            put("media_content_view", type)
            put("media_application_name", "peltato android app")
            put("media_category", omnitureModel.categories ?: "")
            put("media_pub_date", omnitureModel.pubdate ?: "")
            put("media_sub_section", omnitureModel.contentlevel2 ?: "")
            put("media_sub_section2", omnitureModel.contentlevel3 ?: "")


            // A stored placeholder user id is treated as no id.
            var userId = UserProfile.retrieveUserId(context)

            if(userId == "UNKNOWN_USER")
                userId = ""

            // Without an id, a non-empty id from getAndroidIdForLoggedInUserWithPurchaseSubs is
            // used with an and- prefix; otherwise the account id stays empty.
            if(userId.isNullOrEmpty()){
                val androidId = UserProfile.getAndroidIdForLoggedInUserWithPurchaseSubs(context)
                if(androidId.length > 0)
                    userId = "and-$androidId"
            }

            put("media_accountid", userId ?: "")
            put("media_autoplay", autoPlay.toString())
            put("media_talent", omnitureModel.oat ?: "")
            put("media_captions", ccOn.toString())
            put("media_page", pagename ?: "")
            put("media_url", pageurl ?: "")
            // Each reference field falls back to the general field and then to an empty string,
            // e.g. a null mediaContentType with contenttype set to video gives video.
            put("media_content_type", omnitureModel.mediaContentType ?: omnitureModel.contenttype ?: "")
            put("media_ref_section", omnitureModel.mediaRefSection ?: omnitureModel.contentlevel1 ?: "")
            put("media_ref_subsection", omnitureModel.mediaRefSubsection ?: omnitureModel.contentlevel2 ?: "")
            put("page_media_content_id", omnitureModel.mediaPageContentId ?: omnitureModel.contentid ?: "")
            put("media_view_type", if (isVerticalVideo) "vertical" else "horizontal")
        }

        // Applied before trackSessionStart so the session starts under this configuration.
        MobileCore.updateConfiguration(contextData)

        // Start tracking
        adobeTracker.trackSessionStart(mediaInfo, adobeParams)
    }
}

/**
 * The tracker is captured when the observer is built, which is why VideoView rebuilds the observer
 * whenever the tracker changes.
 */
fun getBrightCovePlayerLifecycleObserver(
    playerView: BrightcoveExoPlayerVideoView,
    wasAppInBackground: () -> Boolean,
    mediaTracker: MediaTracker?,
    autoPlay: Boolean,
    setWasAppInBackground: (Boolean) -> Unit,
    videoPositionManager: VideoPositionManager? = null,
    context: Context? = null,
    videoId: String? = null,
    thumbnailUrl: String? = null,
    omniture : OmnitureModel? = null
): LifecycleEventObserver {
    return LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->

        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                //If the app was in background, resume playback and tracking
                if (wasAppInBackground()) {
                    // Playback and tracking restart only when the app was in the background and
                    // autoPlay is true.
                    if(autoPlay){
                        playerView.start()
                        // Resume Adobe tracking
                        mediaTracker?.trackPlay()
                        // Resume Parsely tracking
                        videoId?.let { trackParselyVideoPlay(omniture, it, thumbnailUrl) }
                    }

                }
                // Always cleared, so a resume with no earlier pause or stop never restarts
                // playback.
                setWasAppInBackground(false)
            }

            // ON_PAUSE and ON_STOP both pause and save the position; only ON_PAUSE also pauses
            // Adobe tracking.
            Lifecycle.Event.ON_PAUSE -> {
                // Pause when entering background
                playerView.pause()
                // Pause Adobe tracking
                mediaTracker?.trackPause()
                // Pause Parsely tracking
                ParselyTracking.trackVideoPause()
                setWasAppInBackground(true)

                // Save current video position (only if we have valid duration)
                if (videoPositionManager != null && context != null && videoId != null) {
                    // Position and duration come from the player itself, not from the composable's
                    // saved state.
                    val currentPos = playerView.currentPosition.toLong()
                    val videoDuration = playerView.duration.toLong() // Use actual player duration

                    // Nothing is saved at position 0 or when the duration is unknown.
                    if (currentPos > 0 && videoDuration > 0) {
                        videoPositionManager.saveVideoPosition(videoId, currentPos, videoDuration)
                    }
                }
            }

            Lifecycle.Event.ON_STOP -> {
                // Additional cleanup when app is completely in background
                playerView.pause()
                // Pause Parsely tracking
                ParselyTracking.trackVideoPause()
                setWasAppInBackground(true)

                // Save current video position (only if we have valid duration)
                if (videoPositionManager != null && context != null && videoId != null) {
                    val currentPos = playerView.currentPosition.toLong()
                    val videoDuration = playerView.duration.toLong() // Use actual player duration

                    if (currentPos > 0 && videoDuration > 0) {
                        videoPositionManager.saveVideoPosition(videoId, currentPos, videoDuration)
                    }
                }
            }

            // Ends tracking and releases the player when the lifecycle owner is destroyed.
            Lifecycle.Event.ON_DESTROY -> {
                // Track session end and reset all tracking
                mediaTracker?.trackSessionEnd()
                // Reset Parsely tracking
                ParselyTracking.resetVideoTracking()
                ParselyTracking.stopEngagement()
                releaseBrightCovePlayer(playerView)
            }

            else -> { // Other lifecycle events: no-op
            }
        }
    }
}

/**
 * Pauses before stopping, clearing and finally destroying the underlying player.
 */
fun releaseBrightCovePlayer(playerView: BrightcoveExoPlayerVideoView){
    playerView.pause()
    playerView.stopPlayback()
    playerView.clear()
    playerView.playback.destroyPlayer()
}

/**
 * Track Parsely video play with metadata from Adobe tracking omniture model
 */
internal fun trackParselyVideoPlay(
    omniture: OmnitureModel?,
    videoId: String?,
    thumbnailUrl: String?
) {
    // Nothing is sent without a model; map values may be null, and the second and last arguments
    // are always an empty string and null.
    if (omniture != null) {
        ParselyTracking.trackVideoPlay(
            omniture.pageurl ?: "",
            "",
            mapOf(
                "title" to omniture.title,
                "videoId" to videoId,
                "authors" to omniture.oat,
                "thumbUrl" to thumbnailUrl,
                "tags" to omniture.categories,
                "section" to omniture.contentlevel1,
                "pubDate" to omniture.pub_date_tmsp?.toString(),
                "durationSeconds" to omniture.duration_in_secs?.toString()
            ),
            null
        )
    }
}
