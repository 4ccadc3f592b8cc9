/*
 * Builds the constrained content of a two-row sports score card. The away team is on top and the
 * home team below, each with a logo, a name and a score, and the schedule text sits beside the
 * away score. Each composition resets the shared ConstraintLayoutScope and records constraints
 * through constrainAs. After composition it snapshots them into a RawConstraintSet. The first
 * snapshot fills both the start and end states, and later snapshots go into the channel.
 */
package com.sollario.peltato.ui.composables.cards

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.RawConstraintSet
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.sectionfront.Game
import com.sollario.peltato.ui.composables.components.TitleText
import kotlinx.coroutines.channels.Channel

/**
 * The State parameters are read inside invoke, so a change to showScore, schedule or
 * hasNetworkConnection recomposes this content and produces a new constraint snapshot.
 */
internal class SportsScoresConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val context: Context,
    private val game: Game,
    private val isDarkMode: Boolean,
    private val logoSize: Dp,
    private val margin: Dp,
    private val fontSize: TextUnit,
    private val hasNetworkConnection: MutableState<Boolean>,
    private val showScore: State<Boolean>,
    private val schedule: State<String?>,
) {
    @Composable
    operator fun invoke() {
        // Writes the shared tracker on every composition, which ties this content to whatever
        // reads that state.
        contentTracker.value = Unit
        // Only an Unknown source is switched to Content, so a source that is already set is left
        // as it is.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears the scope's recorded constraints and reference counter, so createRefs hands back
        // the same references on each pass instead of piling onto the previous layout.
        scope.reset()
        with(scope) {
            val (
                awayLogoRef,
                awayNameRef,
                awayScoreStatusRowRef,
                homeLogoRef,
                homeNameRef,
                homeScoreStatusRowRef,
            ) = createRefs()
            // The cache key joins the logo URL with the connection flag, for example "url_false"
            // and then "url_true". After the device reconnects, the logo is looked up under a new
            // key rather than reusing the entry stored while offline.
            AsyncImage(
                model =
                    ImageRequest
                        .Builder(context)
                        .data(game.getAwayLogo(isDarkMode))
                        .memoryCacheKey(
                            "${game.getAwayLogo(isDarkMode)}_${hasNetworkConnection.value}",
                        ).build(),
                contentDescription = "Away team logo",
                modifier =
                    Modifier
                        .size(logoSize)
                        .constrainAs(awayLogoRef) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                        },
                error =
                    UiUtil.themedPainterResource(
                        R.drawable.no_image,
                    ),
                contentScale = ContentScale.Fit,
            )
            // The name fills the space between the logo's end and the score row's start. A long
            // name is held to that width instead of pushing the score off the card.
            TitleText(
                text = game.away ?: "",
                modifier =
                    Modifier.constrainAs(awayNameRef) {
                        start.linkTo(awayLogoRef.end, margin)
                        top.linkTo(awayLogoRef.top)
                        bottom.linkTo(awayLogoRef.bottom)
                        end.linkTo(awayScoreStatusRowRef.start, margin)
                        width = Dimension.fillToConstraints
                    },
                fontWeight = FontWeight.Bold,
                fontSize = fontSize,
            )
            // The row is pinned to the parent's end and centred vertically on the away logo, so
            // the away score and schedule form the right-hand column.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
                modifier =
                    Modifier.constrainAs(awayScoreStatusRowRef) {
                        top.linkTo(awayLogoRef.top)
                        bottom.linkTo(awayLogoRef.bottom)
                        end.linkTo(parent.end)
                    },
            ) {
                // A hidden score shows as empty, and a shown but null score shows "-".
                TitleText(
                    text = if (showScore.value) game.awayScore ?: "-" else "",
                    modifier = Modifier.alignByBaseline(),
                    fontWeight = FontWeight.Bold,
                    fontSize = fontSize,
                )
                Spacer(
                    modifier = Modifier.width(margin / 2),
                )
                // Baseline alignment keeps this 14.sp schedule text on the same baseline as the
                // score, even though the two sizes differ.
                TitleText(
                    text = schedule.value ?: "",
                    fontWeight = FontWeight.Bold,
                    fontSize = 14.sp,
                    modifier = Modifier.alignByBaseline(),
                )
            }
            AsyncImage(
                model =
                    ImageRequest
                        .Builder(context)
                        .data(game.getHomeLogo(isDarkMode))
                        .memoryCacheKey(
                            "${game.getHomeLogo(isDarkMode)}_${hasNetworkConnection.value}",
                        ).build(),
                contentDescription = "Home team logo",
                modifier =
                    Modifier
                        .size(logoSize)
                        .constrainAs(homeLogoRef) {
                            // The home logo sits one margin below the away logo and shares its
                            // start edge, which stacks the two rows.
                            top.linkTo(awayLogoRef.bottom, margin)
                            start.linkTo(awayLogoRef.start)
                            height = Dimension.fillToConstraints
                        },
                error =
                    UiUtil.themedPainterResource(
                        R.drawable.no_image,
                    ),
                contentScale = ContentScale.Fit,
            )
            TitleText(
                text = game.home ?: "",
                fontWeight = FontWeight.Bold,
                modifier =
                    Modifier.constrainAs(homeNameRef) {
                        top.linkTo(homeLogoRef.top)
                        bottom.linkTo(homeLogoRef.bottom)
                        start.linkTo(homeLogoRef.end, margin)
                        end.linkTo(homeScoreStatusRowRef.start, margin)
                        width = Dimension.fillToConstraints
                    },
                fontSize = fontSize,
            )
            // The home row has no schedule, only a score.
            TitleText(
                text = if (showScore.value) game.homeScore ?: "-" else "",
                modifier =
                    Modifier.constrainAs(homeScoreStatusRowRef) {
                        // Linking to the away row's start puts the home score in the same
                        // left-aligned column as the away score.
                        start.linkTo(awayScoreStatusRowRef.start)
                        top.linkTo(homeLogoRef.top)
                        bottom.linkTo(homeLogoRef.bottom)
                    },
                fontWeight = FontWeight.Bold,
                fontSize = fontSize,
            )
            // The lambda is remembered per scope and channel, so one instance is reused across
            // recompositions and runs after each successful composition.
            SideEffect(
                remember(scope, channel) {
                    {
                        // Cloning makes a snapshot, so the next reset and rebuild of the scope
                        // cannot alter a set already handed out.
                        val rawConstraintSet = RawConstraintSet(containerObject.clone())
                        // On the first pass, or after either state is cleared, start and end both
                        // point to the same set, so there is nothing to animate between.
                        if (start.value == null || end.value == null) {
                            start.value = rawConstraintSet
                            end.value = start.value
                        } else {
                            // trySend does not suspend, which lets it run inside SideEffect, where
                            // suspending calls are not allowed.
                            channel.trySend(rawConstraintSet)
                        }
                    }
                },
            )
        }
    }
}
