package com.sollario.peltato.ui.composables.cards

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.constraintlayout.compose.ConstraintLayout
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.sollario.peltato.R
import com.sollario.peltato.compose_utils.LoadState
import com.sollario.peltato.compose_utils.UiUtil
import com.sollario.peltato.datalayer.model.sectionfront.Game
import com.sollario.peltato.datalayer.model.sectionfront.GameLink
import com.sollario.peltato.ui.composables.components.HeadingTitleText
import com.sollario.peltato.ui.composables.components.TitleText
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.ConnectionState
import com.sollario.peltato.utilities.NetworkConnectivity
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.utilities.NetworkUtils

/**
 * Composable for displaying the score card of a single game.
 * 
 * Features:
 * - Three-state display: Loading, Success and Error
 * - Team-based layout: Away team vs. Home team with logos and scores
 * - Score and status display for the game
 * - Theme-aware design: dark/light team logos and themed background
 * - Network logo handling: team logo loading with a fallback image
 * - Sizing via resource dimensions
 * - Accessibility: Content descriptions for team logos
 * 
 * @param state The current state of sports score data (Loading/Success/Error)
 * @param modifier Optional modifier for customizing the sports card layout
 * @param onGameClicked Callback invoked when user taps on a game (provides position and game data)
 */
@Composable
fun SportsScoresCard(
    state: LoadState<GameLink>,
    modifier: Modifier = Modifier,
    onGameClicked: (Int, Game) -> Unit
) {
    val innerPadding = dimensionResource(R.dimen.dp_12)
    val horizontalPadding = dimensionResource(R.dimen.dp_20)
    val verticalPadding = dimensionResource(R.dimen.dp_12)
    // Minimum height: 108dp of content plus the vertical padding, minus the outer padding
    val defaultHeight = (108.dp + verticalPadding * 2 - 2 * innerPadding).coerceAtLeast(0.dp)

    // Outer padding sits outside the background as a margin, and the minimum height covers the
    // inner padding too. With 12dp paddings, 108 + 24 - 24 = 108dp, so the background area is at
    // least 84dp tall. The result never goes below 0dp.
    val layoutModifier = modifier
        .fillMaxWidth()
        .animateContentSize()
        .padding(innerPadding)
        .defaultMinSize(minHeight = defaultHeight)
        .background(ExtendedTheme.colors.backgroundColour)
        .padding(horizontal = horizontalPadding, vertical = verticalPadding)
    Box(
        modifier = layoutModifier,
        contentAlignment = Alignment.TopStart
    ) {
        when (state) {
            is LoadState.Loading -> {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
            is LoadState.Success -> {
                val gameData = state.data.game
                // A successful load can still carry no game. In that case a message is shown
                // instead of an empty card.
                if (gameData != null) {
                    // A single card has no list position, so -1 is passed as the position.
                    SportsScoresCardContent(
                        game = gameData,
                        modifier = Modifier
                            .clickableSingle { onGameClicked(-1, gameData) }
                            .align(Alignment.Center)
                    )
                } else {
                    HeadingTitleText(
                        text = stringResource(R.string.scores_no_game_data),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.ExtraBold,
                        lineHeight = 22.sp,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(dimensionResource(R.dimen.dp_16)),
                        textAlign = TextAlign.Center
                    )
                }
            }
            is LoadState.Error -> {
                HeadingTitleText(
                    text = state.message,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.ExtraBold,
                    lineHeight = 22.sp,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(dimensionResource(R.dimen.dp_16)),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Composable for rendering the main sports scoring content (team logos and scores).
 * 
 * Layout: ConstraintLayout with the away team above the home team.
 * Shows team logos, names, and scores, with logos chosen for dark or light mode.
 * 
 * @param game Game data object containing team information and scores
 * @param modifier Optional modifier for customizing the game content layout
 */
@Composable
fun SportsScoresCardContent(
    game: Game,
    modifier: Modifier = Modifier
) {
    val theme = ExtendedTheme.selectedTheme
    // Chooses the dark or light logo variant from the selected theme together with the system
    // setting.
    val isDarkMode = Utils.isDarkMode(theme, isSystemInDarkTheme())

    // Network connectivity handling logic
    val context = LocalContext.current
    // Starts from a one-off connectivity check. The callback below then keeps it current, and any
    // state other than Available counts as offline.
    var isConnected by remember { mutableStateOf(NetworkUtils.isConnected(context)) }

    NetworkConnectivity { state ->
        isConnected = state is ConnectionState.Available
    }

    val verticalPadding = dimensionResource(R.dimen.dp_12)
    val scorePlayerNameFontSize = 20.sp
    val logoSize = dimensionResource(R.dimen.dp_36)
    // Scores appear only when status1 is not "scheduled" (in any case) and homeScore is non-null
    // and non-empty. The remembered block is recreated whenever a different game is passed in.
    val showScore by remember(game) {
        derivedStateOf {
            !"scheduled".equals(game.status, ignoreCase = true)
                    && !game.homeScore.isNullOrEmpty()
        }
    }
    // A game counts as finished when status1 is "complete" or "F", or when status is "F", in any
    // case.
    val isMatchComplete by remember(game) {
        derivedStateOf {
            "complete".equals(game.status, ignoreCase = true)
                    || "F".equals(game.status, ignoreCase = true)
                    || "F".equals(game.status, ignoreCase = true)
        }
    }
    // The status text shows only before scores appear or once the game is finished. While a scored
    // game is in progress it is blank. For example, a scheduled game shows its status, and a live
    // game with a score shows nothing.
    val gameStatus by remember(game) {
        derivedStateOf {
            if (!showScore || isMatchComplete) {
                game.status ?: ""
            } else ""
        }
    }

    ConstraintLayout(modifier = Modifier.fillMaxWidth().then(modifier)) {
        val (awayTeamLogo, awayTeamName, awayScoresRow, homeTeamLogo, homeTeamName, homeScore) = createRefs()

        val request = ImageRequest.Builder(context)
            .data(game.getAwayLogo(isDarkMode))
            // Dynamically add network state to the cache key to bust memory cache when state changes
            .memoryCacheKey("${game.getAwayLogo(isDarkMode)}_$isConnected")
            .build()

        AsyncImage(
            model = request,
            contentDescription = "Away team logo",
            error = UiUtil.themedPainterResource(R.drawable.no_image),
            modifier = Modifier
                .size(logoSize)
                .constrainAs(awayTeamLogo) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                },
            contentScale = ContentScale.Fit
        )

        // ==============================================================
        // Away Player/Team and Score
        // ==============================================================
        TitleText(
            text = game.away ?: "",
            fontSize = scorePlayerNameFontSize,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .constrainAs(awayTeamName) {
                    // A bias of 0.33 places the name one third of the way between the logo and the
                    // score column rather than centred. The end margin keeps it clear of the
                    // score.
                    linkTo(
                        start = awayTeamLogo.end,
                        end = awayScoresRow.start,
                        startMargin = verticalPadding,
                        endMargin = verticalPadding,
                        bias = 0.33f
                    )
                    top.linkTo(awayTeamLogo.top)
                    bottom.linkTo(awayTeamLogo.bottom)
                }
        )

        // The away row also carries the game status. Both texts align by baseline, so the 14sp
        // status sits on the 20sp score's baseline.
        Row(
            modifier = Modifier
                .constrainAs(awayScoresRow) {
                    end.linkTo(parent.end)
                    top.linkTo(awayTeamLogo.top)
                    bottom.linkTo(awayTeamLogo.bottom)
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            TitleText(
                text = if (showScore) {
                    // The away score can still be null when homeScore is present. A dash stands in
                    // for it.
                    game.awayScore ?: "-"
                } else
                    "",
                fontSize = scorePlayerNameFontSize,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.alignByBaseline()
            )

            // The gap between the score and the status is half the vertical spacing.
            Spacer(modifier = Modifier.width(verticalPadding / 2))

            TitleText(
                text = gameStatus,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.alignByBaseline()
            )
        }


        // ==============================================================
        // Home Player/Team and Score
        // ==============================================================
        val requestHome = ImageRequest.Builder(context)
            .data(game.getHomeLogo(isDarkMode))
            .memoryCacheKey("${game.getHomeLogo(isDarkMode)}_$isConnected")
            .build()

        AsyncImage(
            model = requestHome,
            contentDescription = "Home team logo",
            error = UiUtil.themedPainterResource(R.drawable.no_image),
            modifier = Modifier
                .size(logoSize)
                .constrainAs(homeTeamLogo) {
                    // The home logo sits one vertical spacing below the away logo, on the same
                    // start edge.
                    top.linkTo(awayTeamLogo.bottom, margin = verticalPadding)
                    start.linkTo(awayTeamLogo.start)
                },
            contentScale = ContentScale.Fit
        )

        TitleText(
            text = game.home ?: "",
            fontSize = scorePlayerNameFontSize,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .constrainAs(homeTeamName) {
                    linkTo(
                        start = homeTeamLogo.end,
                        end = homeScore.start,
                        startMargin = verticalPadding,
                        endMargin = verticalPadding,
                        bias = 0.33f
                    )
                    top.linkTo(homeTeamLogo.top)
                    bottom.linkTo(homeTeamLogo.bottom)
                }
        )

        TitleText(
            text = if (showScore) {
                game.homeScore ?: "-"
            } else
                "",
            fontSize = scorePlayerNameFontSize,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .constrainAs(homeScore) {
                    // The home score starts where the away score row starts, so both scores line
                    // up in one column. No status is shown on the home row.
                    start.linkTo(awayScoresRow.start)
                    top.linkTo(homeTeamLogo.top)
                    bottom.linkTo(homeTeamLogo.bottom)
                }
        )
    }
}
