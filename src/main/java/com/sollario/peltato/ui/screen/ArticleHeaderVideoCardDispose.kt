/*
 * Compose effect cleanup for the article header video card. On dispose it detaches the lifecycle
 * observer. Only if the card was left in full-screen mode does it also drop that asset's saved
 * position and playing state and reset the flag. The two helpers below wrap reads and writes of
 * the full-screen MutableState.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.sollario.peltato.utilities.VideoPositionManager

class ArticleHeaderVideoCardDispose(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val videoPositionManager: VideoPositionManager,
    private val brightCoveAssetId: String?,
    private val wasFullScreen: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        // The observer is detached whether or not the card was full-screen, so it gets no
        // lifecycle events after the card leaves composition.
        lifecycleOwner.lifecycle.removeObserver(observer)
        // Clear saved state when card is fully disposed
        if (isArticleHeaderVideoFullScreen(wasFullScreen)) {
            // A null asset id is replaced by an empty-string key, so both clearing calls still run
            // instead of being skipped.
            videoPositionManager.clearVideoPosition(brightCoveAssetId ?: "")
            // The returned playing state is discarded; the call is made only for its clearing
            // effect.
            videoPositionManager.getAndClearPlayingState(brightCoveAssetId ?: "")
            setArticleHeaderVideoFullScreen(wasFullScreen, false)
        }
    }
}

// The article header video's full-screen flag, read and set as the card's other state helpers do.
internal fun isArticleHeaderVideoFullScreen(state: MutableState<Boolean>): Boolean = state.value

internal fun setArticleHeaderVideoFullScreen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
