/*
 * Compose effect cleanup that, at dispose time, passes whatever view the shared reference then
 * holds to releaseExoPlayerView.
 */
package com.sollario.peltato.ui.screen

import android.view.View

import androidx.compose.runtime.DisposableEffectResult

import com.sollario.peltato.utilities.releaseExoPlayerView

import kotlin.jvm.internal.Ref

class ArticleHeaderPlayerDispose(
    private val playerView: Ref.ObjectRef<View?>,
) : DisposableEffectResult {
    override fun dispose() {
        releaseExoPlayerView(playerView.element)
    }
}
