/*
 * Shows a full-screen Brightcove video for a navigation route. On entry it asks the
 * FullScreenViewModel for the section page data and the route's video, then draws the view model's
 * Resource state as a spinner, an error toast or the video player wrapper. One isControlsVisible
 * flag drives both the portrait-only top bar fade and the player's isFullScreen argument, and it
 * drops back to false three seconds after each switch to true. The player can pass a top-bar event
 * up through registerTopBarEvent, and the top bar then uses it in place of its default. Leaving
 * the composition resets the view model.
 */
package com.sollario.peltato.ui.screen

import android.content.res.Configuration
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.navigation.navobject.BrightcoveFullScreenPlayerNavigation
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.ui.composables.brightcove.SingleVideoFullScreenWrapper
import com.sollario.peltato.ui.composables.topbars.BrightCoveTopAppBarEvent
import com.sollario.peltato.ui.composables.topbars.BrightcoveTopAppBar
import com.sollario.peltato.utilities.Resource
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.viewmodel.FullScreenViewModel
import kotlinx.coroutines.delay

/**
 * The two navigate callbacks and onBackPressed go only to the player wrapper; the top bar's back
 * action uses the activity's back dispatcher instead.
 */
@Composable
fun BrightCoveFullScreen(
    toRoute: BrightcoveFullScreenPlayerNavigation,
    fullScreenViewModel: FullScreenViewModel = hiltViewModel(),
    navigateToArticleView: (sectionId: Int, articleId: String, cardType: CardType?, articleUrl: String?, individualArticle: IndividualArticle?) -> Unit,
    navigateToGlobalView: (contentType: String) -> Unit,
    onBackPressed: () -> Unit,
) {
    // Starts true so controls show on first display; the player reports later changes through
    // onControlVisibilityChange.
    var isControlsVisible by remember { mutableStateOf(true) }
    // Stays null until the player registers an event; while null, the top bar receives the
    // BrightCoveTopAppBarEvent object itself.
    var topBarEvent by remember { mutableStateOf<BrightCoveTopAppBarEvent?>(null) }

    val fullScreenUiState by fullScreenViewModel.fullScreenUiState.collectAsStateWithLifecycle()

    // Null when no dispatcher owner is in the composition, and then a back tap on the top bar only
    // runs the rotate step.
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val context = LocalContext.current

    // Automatically hide controls after 3 seconds
    LaunchedEffect(isControlsVisible) {
            // The effect is keyed on the flag, so each change restarts it: a switch to true starts
            // a fresh 3000 ms countdown, and a switch to false cancels any pending one.
            if (isControlsVisible) {
            delay(3000)
            isControlsVisible = false
        }
    }

    // Keyed on toRoute: a new route first runs the old onDispose (reset), then loads the section
    // data and the video for the new route, in that order.
    DisposableEffect(toRoute) {
        fullScreenViewModel.getSectionPageData(toRoute.sectionId)
        fullScreenViewModel.loadData(toRoute)
        onDispose {
            fullScreenViewModel.reset()
        }
    }

    val configuration = LocalConfiguration.current
    // Recomputed on each configuration change; in landscape the top bar is not composed at all, so
    // only the player's own controls remain.
    val isPortraitMode = configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    Scaffold(
        modifier = Modifier
            .fillMaxSize(),
        topBar = {
            if (isPortraitMode) {
                AnimatedVisibility(
                    isControlsVisible,
                    enter = fadeIn(animationSpec = tween(300)),
                    exit = fadeOut(animationSpec = tween(300))
                ) {
                    BrightcoveTopAppBar(
                        modifier = Modifier,
                        title = "",
                        event = topBarEvent ?: BrightCoveTopAppBarEvent,
                        videoId = fullScreenUiState.data?.run {
                            // Vertical videos are identified by verticalVideoAssetId rather than
                            // videoId; until data arrives the top bar gets an empty id.
                            if (isVerticalVideo) {
                                verticalVideoAssetId
                            } else {
                                videoId
                            }
                        } ?: "",
                        omnitureModel = fullScreenUiState.data?.omnitureModel
                            ?: fullScreenUiState.data?.card?.omnitureModel,
                        videoDownloadable = fullScreenUiState.data?.isDownloadable == true,
                        card = fullScreenUiState.data?.card ?: Card()
                    ) {
                        // Pops through the dispatcher first, then forces portrait unless the
                        // route's eTag is tag_paper_video.
                        dispatcher?.onBackPressed()
                        if (toRoute.eTag != "tag_paper_video") {
                            UiUtil.rotateToPortrait(context)
                        }
                    }
                }
            }
        },
        containerColor = Color.Transparent
    ) {
        // Draws a dark gradient from 0xFF333333 to black behind every state and keeps the
        // Scaffold's bottom inset clear.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.linearGradient(
                        colorStops = arrayOf(
                            0f to Color(0xFF333333),
                            1f to Color(0xFF000000)
                        )
                    )
                )
                .padding(bottom = it.calculateBottomPadding())
        ) {
            when (val resource = fullScreenUiState) {
                is Resource.Error -> {
                    // Keyed on the error resource, so the toast shows once for each new error
                    // value rather than on every recomposition; nothing else is drawn for the
                    // error.
                    LaunchedEffect(resource) {
                        Utils.showToast(context, resource.message ?: "")
                    }
                }

                is Resource.Loading -> {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(20.dp)
                            .align(Alignment.Center),
                        color = Color.White,
                        strokeWidth = 3.dp,
                        strokeCap = StrokeCap.Round,
                    )
                }

                is Resource.Success -> {
                    // Success is treated as always carrying data; the !! throws if the payload is
                    // null.
                    val data = resource.data!!
                    Box(modifier = Modifier.fillMaxSize()) {
                        // The player gets the controls flag as isFullScreen, and its video data is
                        // built from the success payload together with the view model's
                        // sectionPageData.
                        SingleVideoFullScreenWrapper(
                            card = data.card,
                            data.toVideoData(fullScreenViewModel.sectionPageData),
                            registerTopBarEvent = { topBarEvent = it },
                            eTag = data.eTag,
                            isFullScreen = isControlsVisible,
                            onBackPressed = onBackPressed,
                            navigateToArticleView = navigateToArticleView,
                            navigateToGlobalView = navigateToGlobalView,
                            onControlVisibilityChange = { isControlsVisible = it },
                            section = toRoute.sectionId
                        )
                    }
                }
            }
        }
    }
}
