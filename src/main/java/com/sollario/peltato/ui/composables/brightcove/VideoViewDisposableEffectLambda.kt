/*
 * Acts as the body of a DisposableEffect in VideoView, carrying the player view, tracking state
 * and lifecycle owner as fields instead of closure captures. On invoke it calls
 * observePlayerLifecycle once with all ten fields plus the DisposableEffectScope. Whatever that
 * call returns becomes the handle that Compose disposes when the effect leaves composition or
 * restarts.
 */
package com.sollario.peltato.ui.composables.brightcove

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import androidx.mediarouter.app.MediaRouteButton
import com.adobe.marketing.mobile.MediaTracker
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.utilities.VideoPositionManager

/* DisposableEffect block of VideoView: forwards its captures and the effect
 * scope to observePlayerLifecycle, which returns the effect's dispose handle. */
internal class VideoViewDisposableEffectLambda(
    private val playerView: BrightcoveExoPlayerVideoView,
    private val autoPlay: Boolean,
    private val videoPositionManager: VideoPositionManager,
    private val context: Context,
    private val brightCoveVideoId: String,
    private val thumbnailUrl: String,
    private val omnitureModel: OmnitureModel?,
    private val lifecycleOwner: LifecycleOwner,
    private val mediaTracker: MutableState<MediaTracker?>,
    private val mediaRouteButtonRef: MutableState<MediaRouteButton?>
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    /**
     * The argument order must match observePlayerLifecycle's parameter list, with the scope passed
     * last.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult = observePlayerLifecycle(
        playerView,
        autoPlay,
        videoPositionManager,
        context,
        brightCoveVideoId,
        thumbnailUrl,
        omnitureModel,
        lifecycleOwner,
        mediaTracker,
        mediaRouteButtonRef,
        scope
    )
}
