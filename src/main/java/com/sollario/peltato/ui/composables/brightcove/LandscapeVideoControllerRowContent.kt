/*
 * Lays out the progress column of the landscape video controls: a slider bound to the shared
 * playback position, with a duration label beneath it aligned to the right. The column reads
 * videoProgress while composing, so writes to that state recompose it, and the card's live flag
 * picks which label is shown.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.theme.ExtendedTheme

internal class LandscapeVideoControllerRowContent(
    private val rowScope: RowScope,
    private val videoProgress: MutableLongState,
    private val videoDuration: Long,
    private val onSaveVideoProgress: (Long) -> Unit,
    private val updatePlayerSeekBar: (Long) -> Unit,
    private val card: Card,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier =
                with(rowScope) {
                    Modifier
                        .weight(0.8f)
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            SliderView(
                videoProgress.longValue,
                videoDuration,
                onSaveVideoProgress,
                updatePlayerSeekBar,
            )
            val progressEndModifier =
                Modifier
                    .align(Alignment.End)
            // Live cards get a rounded badge on a grey background instead of a position and
            // duration readout, since LiveDurationView receives no progress values.
            if (card.live) {
                LiveDurationView(
                    modifier =
                        progressEndModifier.clip(
                            RoundedCornerShape(
                                dimensionResource(R.dimen.rounded_corner_dp_4),
                            ),
                        ).background(ExtendedTheme.colors.liveVideoGrey),
                )
            } else {
                DurationView(
                    modifier = progressEndModifier,
                    videoProgress.value,
                    videoDuration,
                )
            }
        }
    }
}
