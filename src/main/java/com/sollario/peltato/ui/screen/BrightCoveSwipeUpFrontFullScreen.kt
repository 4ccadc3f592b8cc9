/*
 * Shows a full-screen, swipeable video playlist. On entry it asks the view model for section data
 * and then the playlist, and renders a spinner, an error toast or the swipe wrapper depending on
 * the collected Resource state. Visibility of the controls is shared state: the wrapper's
 * callbacks set it, and a three-second coroutine timer clears it. The portrait-only top bar fades
 * in and out with that state and describes the video on the current page. Players are released
 * both when the screen leaves composition and on system back, in each case before navigating away.
 */
package com.sollario.peltato.ui.screen

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.navigation.navobject.SwipeUpFullScreenNavigation
import com.sollario.peltato.ui.composables.brightcove.SwipeUpFullScreenWrapper
import com.sollario.peltato.ui.composables.topbars.BrightCoveTopAppBarEvent
import com.sollario.peltato.ui.composables.topbars.BrightcoveTopAppBar
import com.sollario.peltato.utilities.MediaManager
import com.sollario.peltato.utilities.Resource
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.viewmodel.SwipeUpFullScreenUiState
import com.sollario.peltato.viewmodel.SwipeUpFullScreenViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The navigateToArticleView and navigateToGlobal callbacks are handed straight to the wrapper,
 * while onBackPressed runs from the BackHandler and also goes to the wrapper.
 */
@Composable
fun BrightCoveSwipeUpFrontFullScreen(
    toRoute: SwipeUpFullScreenNavigation,
    swipeUpFullScreenViewModel: SwipeUpFullScreenViewModel = hiltViewModel(),
    navigateToArticleView: (
        position: Int,
        sectionId: String?,
        cardType: CardType,
        cardCollectionName: String?,
        IndividualArticle: IndividualArticle?
    ) -> Unit,
    navigateToGlobal: (url: String) -> Unit,
    onBackPressed: () -> Unit,
) {
    // Control states
    val isControlsVisible = remember { mutableStateOf(true) }
    // Set only by the wrapper's onVVideoLandingPageDisplay callback; while true, the top bar stays
    // shown even if the controls are hidden.
    val isVVLandingScreenVisible = remember { mutableStateOf(false) }
    // Index into the playlist for the top bar's video lookup; changed only through the wrapper's
    // onPageChange callback.
    val currentPage = remember { mutableIntStateOf(0) }

    val context = LocalContext.current
    // Read on each composition, so a rotation recomposes and shows or drops the top bar.
    val portrait = UiUtil.isPortrait(context)

    // Back dispatcher used by the top bar's back button
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // Holds the latest event the wrapper registers through registerTopBarEvent; it starts as the
    // BrightCoveTopAppBarEvent object itself.
    val topBarEvent = remember { mutableStateOf<BrightCoveTopAppBarEvent>(BrightCoveTopAppBarEvent) }

    // UI state collection
    val swipeUpScreenUiState by swipeUpFullScreenViewModel.swipeUpScreenUiState.collectAsStateWithLifecycle()

    // Initialize data loading
    LaunchedEffect(Unit) {
        // Keyed on Unit, so both loads run once per entry into composition, with section data
        // requested before the playlist.
        swipeUpFullScreenViewModel.getSectionPageData(toRoute.sectionId)
        swipeUpFullScreenViewModel.loadData(
            videoId = toRoute.id,
            isTVFront = toRoute.pageType == PageType.TV_FRONT
        )
    }

    // Scope tied to this composition, so any pending auto-hide job is cancelled when the screen
    // leaves.
    val coroutineScope = rememberCoroutineScope()

    // Auto-hide timer management
    val autoHideJob = remember { mutableStateOf<Job?>(null) }

    // Video player cleanup when leaving the screen
    DisposableEffect(Unit) {
        // The timer is cancelled first, then players are released; an exception is only logged, so
        // disposal still finishes.
        onDispose {
            autoHideJob.value?.cancel()
            try {
                // A fresh MediaManager is built from the context for each release.
                val mediaManager = MediaManager(context)
                mediaManager.releaseAllPlayers()
                mediaManager.releaseVideoPlayer()
            } catch (e: Exception) {
                Log.w("VideoCleanup", "Error during video player cleanup: ${e.message}")
            }
        }
    }

    // Auto-hide controls after 3 seconds of inactivity
    LaunchedEffect(isControlsVisible.value) {
        // Reruns whenever visibility flips. When true, any old job is replaced by one that hides
        // the controls after 3000 ms; when false, the pending job is cancelled.
        if (isControlsVisible.value) {
            autoHideJob.value?.cancel()

            autoHideJob.value = coroutineScope.launch {
                delay(3000) // 3 seconds auto-hide
                isControlsVisible.value = false
            }
        } else {
            autoHideJob.value?.cancel()
        }
    }

    // Helper function to start auto-hide timer
    fun startAutoHideTimer() {
        autoHideJob.value?.cancel()
        autoHideJob.value = coroutineScope.launch {
            delay(3000) // 3 seconds auto-hide
            isControlsVisible.value = false
        }
    }

    // Back press handler for system back button
    BackHandler(
        enabled = true
    ) {
        // Cancel auto-hide timer before cleanup
        autoHideJob.value?.cancel()
        // Additional safety: force stop all players before navigation
        try {
            val mediaManager = MediaManager(context)
            mediaManager.releaseAllPlayers()
            mediaManager.releaseVideoPlayer()
        } catch (e: Exception) {
            Log.w("VideoCleanup", "Error during back press cleanup: ${e.message}")
        }
        // Cleanup runs before navigation so playback stops before this screen is popped.
        onBackPressed()
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            // Render top bar only in portrait orientation
            if (portrait) {
                // Shown if either flag is true, with 300 ms fades in each direction.
                AnimatedVisibility(
                    visible = isControlsVisible.value || isVVLandingScreenVisible.value,
                    enter = fadeIn(animationSpec = tween(300)),
                    exit = fadeOut(animationSpec = tween(300))
                ) {
                    // Recomputed when the page index or the collected state changes; getOrNull
                    // yields null for a missing playlist or an index out of range.
                    val video by remember(currentPage.intValue) {
                        derivedStateOf {
                            swipeUpScreenUiState.data?.playlist?.getOrNull(currentPage.intValue)
                        }
                    }

                    // Vertical videos pass verticalVideoAssetId and others pass videoId, and
                    // download defaults to false without a video. backPressed goes through the
                    // dispatcher, which reaches the BackHandler above, then rotates to portrait.
                    BrightcoveTopAppBar(
                        modifier = Modifier.zIndex(1f), // Ensure TopAppBar appears above video player
                        title = "",
                        event = topBarEvent.value,
                        videoId = if (video != null && video!!.isVerticalVideo) video?.verticalVideoAssetId else video?.videoId,
                        omnitureModel = video?.omnitureModel,
                        videoDownloadable = video?.isDownloadable ?: false,
                        card = video?.card,
                        backPressed = {
                            backDispatcher?.onBackPressed()
                            UiUtil.rotateToPortrait(context)
                        }
                    )
                }
            }
        },
        containerColor = Color.Black
    ) { innerPadding ->
        when (swipeUpScreenUiState) {
            is Resource.Loading -> {
                // Plain black screen with a small centred spinner while loading.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(20.dp)
                            .align(Alignment.Center),
                        color = Color.White,
                        strokeWidth = 3.dp,
                        strokeCap = StrokeCap.Round
                    )
                }
            }

            is Resource.Error -> {
                // A null message becomes an empty toast; only the toast is shown here, and no
                // content is drawn.
                val error = (swipeUpScreenUiState as Resource.Error).message
                // Keyed on the state, so the toast fires once per new error state rather than on
                // every recomposition.
                LaunchedEffect(swipeUpScreenUiState) {
                    Utils.showToast(context, message = error ?: "")
                }
            }

            is Resource.Success -> {
                // Cast matches the branch; data carries the playlist and the clicked position.
                val playerState = swipeUpScreenUiState as Resource.Success<SwipeUpFullScreenUiState>
                // Screen name is the TV string for TV_FRONT pages and the headlines string for
                // others.
                val selectedVideoTitle =
                    stringResource(if (toRoute.pageType == PageType.TV_FRONT) R.string.tv else R.string.headlines)

                // Both lists map the same playlist in order, so index i in cards matches index i
                // in list. Each video's data is built using the view model's current
                // sectionPageData.
                val videoCardList = playerState.data.playlist.map { it.card }
                val videoPlaylist = playerState.data.playlist.map {
                    it.toVideoData(
                        swipeUpFullScreenViewModel.sectionPageData
                    )
                }

                // Starts at clickVideoPosition and applies only the scaffold's bottom padding, so
                // video can lie under the top bar, which zIndex keeps on top. A page change
                // restarts the timer only while controls are visible. A visibility change to true
                // restarts the timer, and a change to false cancels it.
                SwipeUpFullScreenWrapper(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = innerPadding.calculateBottomPadding()),
                    initialIndex = playerState.data.clickVideoPosition,
                    list = videoPlaylist,
                    cards = videoCardList,
                    screenName = selectedVideoTitle,
                    isVisible = isControlsVisible.value,
                    registerTopBarEvent = { topBarEvent.value = it },
                    onPageChange = { newIndex: Int -> // Set currently visible video data
                        currentPage.intValue = newIndex // Set currentPage to the new index
                        if (isControlsVisible.value) // If top bar is visible, restart auto-hide timer
                            startAutoHideTimer()
                    },
                    onBackPressed = onBackPressed,
                    navigateToArticleView = navigateToArticleView,
                    navigateToGlobal = navigateToGlobal,
                    onControlVisibilityChange = { isVisible ->
                        isControlsVisible.value = isVisible
                        if (isVisible) // Only start timer if becoming visible
                            startAutoHideTimer()
                        else
                            autoHideJob.value?.cancel() // Cancel timer if becoming hidden
                    },
                    onVVideoLandingPageDisplay = { isVisible ->
                        isVVLandingScreenVisible.value = isVisible
                    },
                    model = swipeUpFullScreenViewModel,
                    isTVFront = toRoute.pageType == PageType.TV_FRONT,
                    sectionId = toRoute.sectionId
                )
            }
        }
    }
}
