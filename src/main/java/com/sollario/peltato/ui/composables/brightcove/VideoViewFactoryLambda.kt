/*
 * Acts as the factory block that builds the player view. invoke receives a possibly null Context
 * and returns whatever createPlayerView produces from the captured view, video id, download
 * helper, tracking state, and autoplay and caption flags.
 */
package com.sollario.peltato.ui.composables.brightcove

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.adobe.marketing.mobile.MediaTracker
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.sollario.peltato.BrightCoveVideoHelper
import com.sollario.peltato.tracking.OmnitureModel

/* Factory block for the player view: receives the Context and hands it,
 * together with the captured player state, to createPlayerView. */
internal class VideoViewFactoryLambda(
    private val playerView: BrightcoveExoPlayerVideoView,
    private val brightCoveVideoId: String,
    private val videoDownloadHelper: BrightCoveVideoHelper,
    private val isVerticalVideo: Boolean,
    private val omnitureModel: OmnitureModel?,
    private val autoPlay: Boolean,
    private val ccOn: State<Boolean>,
    private val mediaTracker: MutableState<MediaTracker?>
) : Function1<Context?, BrightcoveExoPlayerVideoView> {
    /**
     * The Context is forwarded as the last argument without a null check, so createPlayerView must
     * deal with a null Context.
     */
    override fun invoke(context: Context?) = createPlayerView(
        playerView,
        brightCoveVideoId,
        videoDownloadHelper,
        isVerticalVideo,
        omnitureModel,
        autoPlay,
        ccOn,
        mediaTracker,
        context
    )
}
