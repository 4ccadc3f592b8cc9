/*
 * Renders one game as two stacked team rows, away above home, each with a logo, a team name and a
 * score, plus a status and an optional link title. The scores are parsed to integers to pick the
 * bolder winner and to choose the title text, while the raw score strings are what get displayed.
 * Network state is tracked so logo requests are re-keyed whenever connectivity changes. Everything
 * is placed in a single ConstraintLayout whose references tie the home row's positions to the away
 * row's.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.sectionfront.Game
import com.sollario.peltato.ui.composables.components.TitleText
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.peltato.utilities.Utils
import com.sollario.utilities.NetworkUtils

/**
 * The caller's modifier is applied after the built-in full width and vertical padding, so it can
 * add to them but cannot remove them.
 */
@Composable
fun GameScoreRow(game: Game, showGameInfo: Boolean = true, modifier: Modifier = Modifier){

    val selectedTheme = ExtendedTheme.selectedTheme
    // The resolved dark flag chooses which logo URL variant the game returns.
    val isSystemInDarkTheme = Utils.isDarkMode(selectedTheme, isSystemInDarkTheme())

    val context = LocalContext.current
    // The state is seeded from a one-off connectivity check and then kept current by the callback
    // below.
    var hasNetworkConnection by remember { mutableStateOf(NetworkUtils.isConnected(context)) }
    NetworkConnectivity { connectionStatus ->
        hasNetworkConnection = connectionStatus is ConnectionState.Available
    }

    val marginStandard = dimensionResource(R.dimen.dp_12)
    val fontSize = 16.sp
    val imageSize = dimensionResource(R.dimen.dp_32)
    // The state is recomputed only when the remember keys change, because the game fields are
    // plain values rather than observable state. The score shows for any status other than
    // "scheduled" (in any case) as long as the home score is non-empty, whatever the away score
    // holds.
    val showScore by remember(game.status, game.homeScore) {
        derivedStateOf{
            !game.status.equals("scheduled", true)
                    && !game.homeScore.isNullOrEmpty()
        }
    }
    val isFinal by remember(game.status) {
        derivedStateOf {
            game.status.equals("complete", true) ||
                    game.status.equals("F",true) ||
                    game.status.equals("F", true)
        }
    }

    // For example, a live game with a score gives an empty status, while a final or scheduled game
    // shows its raw status, or "" when the status is null.
    val status by remember(game.status, showScore, isFinal) { derivedStateOf { if (showScore && !isFinal) "" else game.status ?: "" } }
    // A missing or non-numeric score becomes -1. Then a valid score always beats a missing one,
    // and two missing scores count as a tie with no bold side.
    val awayScore = game.awayScore?.toIntOrNull() ?: -1
    val homeScore = game.homeScore?.toIntOrNull() ?: -1
    // With away "21" and home "14", awayWin is true and homeWin is false. Equal scores leave both
    // false.
    val awayWin = awayScore > homeScore
    val homeWin = homeScore > awayScore

    // The Matchup text is chosen only when both scores parsed to non-negative numbers; otherwise
    // the Boxscore text is used.
    val title = when {
        !showGameInfo -> ""
        homeScore > -1 && awayScore > -1 -> stringResource(R.string.Matchup)
        else -> stringResource(R.string.Boxscore)
    }

    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = marginStandard)
            .then(modifier)
    ) {
        // The references are destructured up front so constraints can point at composables that
        // are declared later, such as the game info title linking to logoHome.
        val (cGameInfo, logoAway, tvAway, llGameScoreAway, logoHome, tvHome, tvGameScoreHome) = createRefs()

        // This text sits below the home logo and is right-aligned with the away score row.
        if (showGameInfo && title.isNotEmpty()) {
            val mGameInfo = Modifier.constrainAs(cGameInfo) {
                top.linkTo(logoHome.bottom, 3.dp)
                bottom.linkTo(parent.bottom)
                end.linkTo(llGameScoreAway.end)
            }

            TitleText(
                text = title,
                color = ExtendedTheme.colors.peltaToBlue,
                fontSize = fontSize,
                modifier = mGameInfo,
                fontWeight = FontWeight.Normal
            )
        }


        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(game.getAwayLogo(isSystemInDarkTheme))
                .memoryCacheKey(game.getAwayLogo(isSystemInDarkTheme) + "_" + hasNetworkConnection)
                .build(),
            contentDescription = "Away team logo",
            modifier = Modifier
                .size(imageSize)
                .constrainAs(logoAway) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                },
            error = UiUtil.themedPainterResource(R.drawable.no_image),
            contentScale = ContentScale.Fit
        )

        val mAway = Modifier.constrainAs(tvAway) {
            top.linkTo(logoAway.top)
            bottom.linkTo(logoAway.bottom)
            // The name fills the space between the logo and the score row, so a long team name is
            // squeezed rather than overlapping the score.
            end.linkTo(llGameScoreAway.start, marginStandard)
            start.linkTo(logoAway.end, marginStandard)
            width = Dimension.fillToConstraints
        }

        TitleText(
            text = game.away ?: "",
            fontSize = fontSize,
            modifier = mAway,
            fontWeight = if (awayWin) FontWeight.ExtraBold else FontWeight.Normal
        )


        val awayScoreLayoutModifier = Modifier
            .constrainAs(llGameScoreAway) {
                top.linkTo(logoAway.top)
                bottom.linkTo(logoAway.bottom)
                end.linkTo(parent.end)
            }

        // This row carries both the away score and the status, and its start edge is the anchor
        // that the home score lines up with.
        Row(
            modifier = awayScoreLayoutModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // When the score is shown but the away score is null, a dash is displayed instead.
            val scoreText = if (showScore) game.awayScore ?: "-" else ""
            TitleText(
                text = scoreText,
                fontSize = fontSize,
                fontWeight = if (awayWin) FontWeight.ExtraBold else FontWeight.Normal,
            )

            // A fixed gap of three standard margins separates the score from the status.
            Spacer(Modifier.width(marginStandard * 3))

            TitleText(
                text = status,
                fontSize = fontSize
            )
        }

        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(game.getHomeLogo(isSystemInDarkTheme))
                .memoryCacheKey(game.getHomeLogo(isSystemInDarkTheme) + "_" + hasNetworkConnection)
                .build(),
            contentDescription = "Home team logo",
            modifier = Modifier
                .size(imageSize)
                .constrainAs(logoHome) {
                    // The home row hangs off the away logo's bottom edge, so the vertical gap
                    // between the two rows is half the standard margin.
                    top.linkTo(logoAway.bottom, marginStandard / 2)
                    start.linkTo(parent.start)
                },
            error = UiUtil.themedPainterResource(R.drawable.no_image),
            contentScale = ContentScale.Fit
        )

        val mHomeSubTitle = Modifier.constrainAs(tvHome) {
            top.linkTo(logoHome.top)
            bottom.linkTo(logoHome.bottom)
            start.linkTo(logoHome.end, marginStandard)
            end.linkTo(tvGameScoreHome.start, marginStandard)
            width = Dimension.fillToConstraints
        }

        TitleText(
            text = game.home ?: "",
            fontSize = fontSize,
            modifier = mHomeSubTitle,
            fontWeight = if (homeWin) FontWeight.ExtraBold else FontWeight.Normal
        )

        val homeScoretTitle = if (showScore) game.homeScore ?: "-" else ""
        TitleText(
            modifier = Modifier
                .constrainAs(tvGameScoreHome) {
                    top.linkTo(logoHome.top)
                    bottom.linkTo(logoHome.bottom)
                    // The home score has no end constraint, so it lines up on the same start edge
                    // as the away score.
                    start.linkTo(llGameScoreAway.start)
                },
            text = homeScoretTitle,
            fontSize = fontSize,
            fontWeight = if (homeWin) FontWeight.ExtraBold else FontWeight.Normal
        )
    }
}
