package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.datalayer.model.VideoData
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.ui.composables.topbars.BrightCoveTopAppBarEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

//Full screen wrapper around a single video view
@Composable
fun SingleVideoFullScreenWrapper(
    card: Card,
    videoData: VideoData,
    registerTopBarEvent: (BrightCoveTopAppBarEvent?) -> Unit,
    eTag: String,
    isFullScreen: Boolean,
    onBackPressed: () -> Unit,
    navigateToArticleView: (Int, String, CardType?, String?, IndividualArticle?) -> Unit,
    navigateToGlobalView: (String) -> Unit,
    onControlVisibilityChange: (Boolean) -> Unit,
    section: String? = null
){
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // Holds the latest flag from the video's mute callback; each change recomposes this wrapper
    // and is passed back to the video as isDefaultMuteEnabled.
    var resumeOnStart by remember { mutableStateOf(false) }

    // Keyed on its captured values so the handler is rebuilt when any of them changes. It runs the
    // caller's back action first, waits 100 ms, then rotates to portrait unless eTag is
    // "tag_paper_video".
    val actualOnBackPressed:()->Unit = remember(coroutineScope, onBackPressed, eTag, context) { {
        coroutineScope.launch {
            onBackPressed()
            delay(100)
            if(eTag != "tag_paper_video"){
                UiUtil.rotateToPortrait(context)
            }
        }
    } }
    // Not remembered, so a new lambda is passed on every recomposition; it only stores the mute
    // flag.
    val actualPauseVideo:(Boolean) -> Unit = { resume ->
        resumeOnStart = resume
    }

    // Routes an action by its type string; any type not listed below is ignored.
    val actualActionPressed:(Action) -> Unit = remember(navigateToArticleView, section, navigateToGlobalView) { { action: Action ->
        var targetPageType = action.type
        when(targetPageType){
            "view", "videoArticle" -> {
                // Opens the article with index 0 and CardType.ARTICLE; if fromAction returns null,
                // nothing happens.
                IndividualArticle.fromAction(action)?.let { article ->
                    navigateToArticleView(0, article.id, CardType.ARTICLE, section, article)
                }
            }
            "url", "videoWeblink" -> {
                // A null or blank content string is dropped rather than navigated to.
                action.content?.let { url ->
                    if (url.isNotBlank()) {
                        navigateToGlobalView(url)
                    }
                }
            }
        }
    } }

    // A screen tap always reports true; this wrapper never reports the controls as hidden.
    val actualOnControlsVisibilityChange: () -> Unit = remember(onControlVisibilityChange) {
        {
            //Notify that the controls are visible
            onControlVisibilityChange(true)
        }
    }

    // Controls show only in full screen, playback starts on its own and the share button is
    // hidden.
    VideoViewWrapper(
        card = card,
        autoPlay = true,
        videoItem = videoData,
        isDefaultMuteEnabled = resumeOnStart,
        controlsVisible = isFullScreen,
        showShareButton = false,
        registerTopBarEvent = registerTopBarEvent,
        onMuteChanged = actualPauseVideo,
        onAction = actualActionPressed,
        onScreenTap = actualOnControlsVisibilityChange,
        onBackPressed = actualOnBackPressed
    )
}
