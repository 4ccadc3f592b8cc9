package com.sollario.peltato.ui.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import com.sollario.peltato.compose_utils.LoadState
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.article.ContentBody
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.Label
import com.sollario.peltato.ui.composables.cards.ArticleCardMultiLabelsText
import com.sollario.peltato.utilities.VideoPositionManager

private fun isVideoPlaying(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setVideoPlaying(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isVideoPaused(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setVideoPaused(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// Body of the header video card's DisposableEffect: tracks pause/resume of the lifecycle owner.
private fun DisposableEffectScope.createVideoLifecycleEffect(
    currentOwner: androidx.lifecycle.LifecycleOwner,
    videoPausedState: MutableState<Boolean>,
    videoPositionManager: VideoPositionManager,
    videoId: String,
    videoPlayingState: MutableState<Boolean>
): DisposableEffectResult {
    // Only ON_PAUSE and ON_RESUME change the paused state. Other lifecycle events are ignored.
    val observer = androidx.lifecycle.LifecycleEventObserver { _, event ->
        when (event) {
            androidx.lifecycle.Lifecycle.Event.ON_PAUSE -> setVideoPaused(videoPausedState, false)
            androidx.lifecycle.Lifecycle.Event.ON_RESUME -> setVideoPaused(videoPausedState, true)
            else -> {}
        }
    }
    // The same observer instance is handed to ArticleHeaderVideoCardDispose together with
    // currentOwner, so the dispose step gets the exact object registered here.
    currentOwner.lifecycle.addObserver(observer)
    // Runs when the DisposableEffect leaves composition or its keys change.
    return onDispose {
        ArticleHeaderVideoCardDispose(
            videoPositionManager,
            videoId,
            videoPlayingState,
            currentOwner,
            observer
        )
    }
}

private fun getLoadState(state: MutableState<LoadState<String>>): LoadState<String> {
    return state.value
}

private fun getStringState(state: MutableState<String>): String {
    return state.value
}

private fun getArticleLayoutState(state: MutableState<ArticleLayout>): ArticleLayout {
    return state.value
}

private fun getCardState(state: MutableState<Card>): Card {
    return state.value
}

private fun onBodyClicked(
    onContentBodyClick: (ContentBody) -> Unit,
    it: ContentBody,
    videoPlayingState: MutableState<Boolean>
) {
    // The playing flag is set before the callback runs, so the callback already sees the updated
    // state.
    setVideoPlaying(videoPlayingState, true)
    onContentBodyClick(it)
}

private fun isBodyExpanded(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setBodyExpanded(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

@Composable
private fun renderArticleNewsLabel(labels: List<Label>?, articleContentPadding: Dp) {
    // Null and empty label lists both render nothing, including the padded Column.
    if(labels.isNullOrEmpty().not()) {
        androidx.compose.foundation.layout.Column(modifier =
        Modifier.padding(start = articleContentPadding, end = articleContentPadding, top = dimensionResource(
            com.sollario.peltato.R.dimen.dp_12))){
            // The non-null assertion relies on the check above.
            ArticleCardMultiLabelsText(labels!!)
        }
    }
}
