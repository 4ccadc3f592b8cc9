/*
 * Captures every argument of the landscape controller content call in fields, so the call can be
 * repeated later as a plain two-argument function. When invoked with a Composer and an Int, it
 * forwards all stored values unchanged and in their stored order, followed by those two arguments,
 * to landscapeVideoControllerContent.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.sollario.peltato.datalayer.model.article.ReadArticle
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.ui.composables.topbars.BrightCoveTopAppBarEvent

/**
 * Fields are immutable, so each invoke repeats the same arguments; the MutableState and
 * MutableLongState fields are shared references, so values written to them elsewhere are seen on
 * the next call.
 */
internal class LandscapeVideoControllerLambda(
    private val card: Card,
    private val title: String,
    private val boxScope: BoxScope,
    private val subtitle: String,
    private val showControls: Boolean,
    private val isPlaying: Boolean,
    private val isLive: Boolean,
    private val controlsVisible: MutableState<Boolean>,
    private val videoProgress: MutableLongState,
    private val videoDuration: Long,
    private val isLandscape: Boolean,
    private val article: ReadArticle,
    private val event: BrightCoveTopAppBarEvent,
    private val onBack: () -> Unit,
    private val onSaveVideoProgress: (Long) -> Unit,
    private val onPlay: () -> Unit,
    private val onPause: () -> Unit,
    private val onSeek: (Long) -> Unit,
    private val updatePlayerSeekBar: (Long) -> Unit,
    private val omnitureModel: OmnitureModel,
    private val changedFlags: Int,
    private val changedFlags1: Int,
    private val defaultFlags: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        force: Int,
    ) {
        // The three flag integers are passed exactly as captured, while composer and force come
        // from the caller, so only those two can differ between calls.
        landscapeVideoControllerContent(
            card ,
            title ,
            boxScope ,
            subtitle ,
            showControls ,
            isPlaying ,
            isLive ,
            controlsVisible ,
            videoProgress ,
            videoDuration ,
            isLandscape ,
            article ,
            event ,
            onBack ,
            onSaveVideoProgress ,
            onPlay ,
            onPause ,
            onSeek ,
            updatePlayerSeekBar ,
            omnitureModel ,
            changedFlags ,
            changedFlags1 ,
            defaultFlags ,
            composer ,
            force ,
        )
    }
}
