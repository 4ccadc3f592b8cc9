/*
 * Lets Compose rerun VideoView by calling it again with the same fourteen stored arguments, the
 * Composer it is given, and the stored changed and default bitmasks.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.sollario.peltato.tracking.OmnitureModel

/* Recompose block for VideoView: holds the composable's arguments and its
 * changed/default flags so that the call can be repeated on recomposition. */
internal class VideoViewRecomposeLambda(
    private val brightCoveVideoId: String,
    private val index: Int,
    private val isVerticalVideo: Boolean,
    private val autoPlay: Boolean,
    private val isMuted: Boolean,
    private val onVideoDurationSet: Function1<Long, Unit>,
    private val onProgressChanged: Function1<Float, Unit>,
    private val onPlayingChanged: Function1<Boolean, Unit>,
    private val onMuteChanged: Function1<Boolean, Unit>,
    private val onControllerReady: Function1<VideoController, Unit>,
    private val omnitureModel: OmnitureModel?,
    private val showControls: Boolean,
    private val onBackPressed: Function0<Unit>,
    private val thumbnailUrl: String,
    private val changed: Int,
    private val changed1: Int,
    private val defaults: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The changedFlags parameter is ignored. changed has its lowest bit set by "or 1" before
     * updateChangedFlags, for example 0b0110 becomes 0b0111. changed1 passes through
     * updateChangedFlags as stored, and defaults is passed as is, so the arguments marked as
     * defaulted stay the same on every rerun.
     */
    override fun invoke(composer: Composer, changedFlags: Int) = VideoView(
        brightCoveVideoId,
        index,
        isVerticalVideo,
        autoPlay,
        isMuted,
        onVideoDurationSet,
        onProgressChanged,
        onPlayingChanged,
        onMuteChanged,
        onControllerReady,
        omnitureModel,
        showControls,
        onBackPressed,
        thumbnailUrl,
        composer,
        updateChangedFlags(changed or 1),
        updateChangedFlags(changed1),
        defaults
    )
}
