/*
 * Acts as the update block for the player view. Each invoke forwards the captured flags, tracking
 * state and video data, together with the view it is handed, to updatePlayerView.
 */
package com.sollario.peltato.ui.composables.brightcove

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.adobe.marketing.mobile.MediaTracker
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.sollario.peltato.BrightCoveVideoHelper
import com.sollario.peltato.tracking.OmnitureModel

/* Update block for the player view: forwards the view and the captured
 * player state to updatePlayerView. */
internal class VideoViewUpdateLambda(
    private val autoPlay: Boolean,
    private val playerView: BrightcoveExoPlayerVideoView,
    private val context: Context,
    private val omnitureModel: OmnitureModel?,
    private val isVerticalVideo: Boolean,
    private val videoDownloadHelper: BrightCoveVideoHelper,
    private val brightCoveVideoId: String,
    private val thumbnailUrl: String,
    private val isMuted: Boolean,
    private val mediaTracker: MutableState<MediaTracker?>,
    private val ccOn: State<Boolean>
) : Function1<BrightcoveExoPlayerVideoView, Unit> {
    /**
     * Both the captured playerView and the view passed in reach updatePlayerView, in second and
     * last place. isMuted is the value captured at construction, while ccOn is a State whose
     * current value can still be read.
     */
    override fun invoke(view: BrightcoveExoPlayerVideoView) = updatePlayerView(
        autoPlay,
        playerView,
        context,
        omnitureModel,
        isVerticalVideo,
        videoDownloadHelper,
        brightCoveVideoId,
        thumbnailUrl,
        isMuted,
        mediaTracker,
        ccOn,
        view
    )
}
