/*
 * Renders a scores screen: a tab row built from the given ScoresModel list and, under it, a
 * content area for whichever Scores is selected. Selection is held in two remembered states, the
 * tab index and the selected Scores; every tab click sets both, and a new list resets them to the
 * first entry. A Scores with a non-empty link is shown in a WebView loading that URL. Otherwise
 * its sports are flattened into a lazy list with a sticky header per sport and one clickable row
 * per game. Missing or empty data falls back to centred message text.
 */
package com.sollario.peltato.ui.screen

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.Game
import com.sollario.peltato.datalayer.model.sectionfront.Scores
import com.sollario.peltato.datalayer.model.sectionfront.ScoresModel
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.cards.GameScoreRow
import com.sollario.peltato.ui.composables.components.HeadLine4
import com.sollario.peltato.ui.composables.components.HeadingTitleText
import com.sollario.peltato.ui.composables.components.TitleText
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.clickableSingle

/**
 * The opt-in is required because stickyHeader, used in the game list below, is experimental
 * foundation API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SportsScoresViewer(list : List<ScoresModel>?, onGameClicked: (Int, Game) -> Unit) {
    // This context is used for the tab text colours and as the context the WebView is created
    // with.
    val context = LocalContext.current
    val dp40 = dimensionResource(R.dimen.dp_40)
    val dp20 = dimensionResource(R.dimen.dp_20)
    // Passed to both button colour helpers so tab colours follow the selected theme.
    val isDarkMode = ExtendedTheme.selectedTheme
    // The index is a position in list, counting entries whose scores are null, so it can differ
    // from the number of tabs actually drawn.
    var selectedTabIndex by remember { mutableIntStateOf(0) }
    // Kept beside the index rather than derived from it; each click handler sets the two together
    // so they stay in step.
    var selectedItem: Scores? by remember { mutableStateOf(null) }

    // Keyed on list, so this runs on first composition and again whenever a different list
    // arrives; a null list leaves the current selection alone. If the first entry has null scores,
    // selectedItem becomes null and the select-tab prompt is shown.
    LaunchedEffect(list) {
        if (list != null) {
            selectedTabIndex = 0
            selectedItem = list.getOrNull(0)?.scores
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ExtendedTheme.colors.screenBackgroundColor)
    ) {
        // Tab Row
        if (!list.isNullOrEmpty()) {
            // Indicator and divider are emptied; the selected tab is marked only by its background
            // colour and font weight.
            TabRow(
                selectedTabIndex = selectedTabIndex,
                modifier = Modifier
                    .padding(horizontal = dp20, vertical = dimensionResource(R.dimen.dp_8))
                    .height(dp40)
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.dp_10))),
                containerColor = ExtendedTheme.colors.tabRowBackgroundColor,
                indicator = {},
                divider = {}
            ) {
                // Entries with null scores produce no tab, but the index still comes from the full
                // list, so later tabs keep their list positions.
                list.forEachIndexed { index, model ->
                    val scores = model.scores
                    if(scores != null) {
                        // Recomputed for every tab on each recomposition, so background, text
                        // colour and weight all switch as soon as selectedTabIndex changes.
                        val isSelected = selectedTabIndex == index
                        Tab(
                            selected = isSelected,
                            onClick = {
                                selectedTabIndex = index
                                selectedItem = scores
                            },
                            modifier = Modifier
                                .height(dp40)
                                .padding(dimensionResource(R.dimen.dp_3))
                                .background(
                                    getButtonBackgroundColour(isSelected, isDarkMode),
                                    shape = RoundedCornerShape(dimensionResource(R.dimen.rounded_corner_dp_8))
                                )
                                .fillMaxSize()
                        ) {
                            // This Box covers the tab with its own click handler that repeats the
                            // Tab's onClick; indication = null means a press shows no ripple.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                        onClick = {
                                            selectedTabIndex = index
                                            selectedItem = scores
                                        }
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                val title = scores.title
                                // A non-empty title from the data wins; otherwise the label
                                // depends on list position. For example, an entry at index 2 with
                                // an empty title is labelled with the Schedule string, and one at
                                // index 0 with Today.
                                val text = if(!title.isNullOrEmpty()) {
                                    title
                                } else {
                                    when(index) {
                                        0 -> stringResource(R.string.Today)
                                        1 -> stringResource(R.string.Yesterday)
                                        else -> {stringResource(R.string.Schedule)}
                                    }
                                }
                                HeadLine4(
                                    text = text,
                                    color = getButtonTextColour(context, isSelected, isDarkMode),
                                    fontWeight = if (isSelected) FontWeight.ExtraBold else FontWeight.Medium
                                )
                            }
                        }
                    }
                }
            }
        }

        // weight(1f) gives this area all the height left under the tab row, or the whole column
        // when no tabs are drawn.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // WebView for displaying the selected URL
            val selected = selectedItem
            // Reading the delegated state into a local val lets the null check smart-cast it for
            // the rest of the block.
            if (selected != null) {
                val url = selected.link
                if (!url.isNullOrEmpty()) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(ExtendedTheme.colors.screenBackgroundColor),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Declared before the AndroidView, so the WebView is laid out over it in
                        // the same Box.
                        CircularProgressIndicator(
                            modifier = Modifier
                                .size(40.dp)
                                .align(Alignment.Center),
                            color = ExtendedTheme.colors.peltaToBlue,
                            strokeWidth = 4.dp,
                            strokeCap = StrokeCap.Round,
                        )
                        // factory builds the WebView once; update runs again after a recomposition
                        // brings a new url, so switching to another linked tab reuses the same
                        // WebView and loads the new address.
                        AndroidView(
                            factory = {
                                WebView(context).apply {
                                    // A plain WebViewClient keeps page navigation inside this
                                    // WebView instead of handing links to another app.
                                    webViewClient = WebViewClient()
                                    // JavaScript and DOM storage are switched on so script-driven
                                    // score pages can run; wide viewport with overview mode fits
                                    // the page width to the view.
                                    settings.javaScriptEnabled = true
                                    settings.domStorageEnabled = true
                                    settings.loadWithOverviewMode = true
                                    settings.useWideViewPort = true
                                    // Audio or video on the page only starts after the user taps
                                    // it.
                                    settings.mediaPlaybackRequiresUserGesture = true
                                }
                            },
                            modifier = Modifier
                                .clip(RectangleShape)
                                .fillMaxSize(),
                            update = { webView ->
                                webView.loadUrl(url)
                            }
                        )
                    }
                } else {
                    // This shadows the list parameter; from here on list means the selected
                    // Scores' sports.
                    val list = selected.sports
                    if (!list.isNullOrEmpty()) {
                        LazyColumn {
                            for (scoreSport in list) {
                                // Null columns or null game lists count as empty. For example, a
                                // sport with two columns holding 3 and 2 games gives 5 games at
                                // indices 0 to 4.
                                val columns = scoreSport.columns ?: emptyList()
                                val games = columns.flatMap { column -> column.games ?: emptyList() }

                                // A sport with no games gets neither a header nor rows.
                                if (games.isNotEmpty()) {
                                    // Keys must be unique within the LazyColumn, so each sport
                                    // value may appear only once among the sports shown.
                                    stickyHeader(key = scoreSport.sport) {
                                        Row(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .background(LocalExtendedColors.current.dividerColour)
                                                .padding(
                                                    horizontal = dp20,
                                                    vertical = dimensionResource(R.dimen.dp_12)
                                                ),
                                            verticalAlignment = Alignment.CenterVertically,
                                            horizontalArrangement = Arrangement.Start
                                        ) {
                                            // toString() prints "null" when the sport is null; the
                                            // same holds for the date text below.
                                            TitleText(
                                                text = scoreSport.sport.toString(),
                                                fontSize = 20.sp,
                                                fontWeight = FontWeight.Black
                                            )
                                            // The weighted spacer pushes the date to the right end
                                            // of the header row.
                                            Spacer(modifier = Modifier.weight(1f))
                                            TitleText(
                                                text = selected.date.toString(),
                                                fontSize = 18.sp
                                            )
                                        }
                                    }

                                    // The key joins home, away, sport, index and date. For home
                                    // "A", a null away, sport "NBA", index 2 and date "D" it is
                                    // "A_away_NBA_2_D", so two games between the same teams still
                                    // get distinct keys through their index.
                                    items(
                                        count = games.size,
                                        key = { index ->
                                            val game = games[index]
                                            val home = game.home ?: "home"
                                            val away = game.away ?: "away"
                                            "${home}_${away}_${scoreSport.sport}_${index}_${selected.date}"
                                        }
                                    ) { index ->
                                        val game = games[index]
                                        // Changing the date discards the row's remembered state
                                        // and builds it fresh.
                                        key(selected.date) {
                                            val clickableModifier = Modifier.padding(horizontal = dp20)
                                            // The index given to onGameClicked is the game's
                                            // position within its own sport, not within the whole
                                            // list.
                                            GameScoreRow(
                                                game = game,
                                                showGameInfo = true,
                                                modifier = clickableModifier.clickableSingle(
                                                    onClick = { onGameClicked(index, game) }
                                                )
                                            )
                                        }
                                        // Dividers go only between rows: 5 games give 4 dividers
                                        // and none after the last game.
                                        if (index < games.size - 1) {
                                            HorizontalDivider(
                                                modifier = Modifier.fillMaxWidth(),
                                                thickness = dimensionResource(R.dimen.dp_4),
                                                color = LocalExtendedColors.current.dividerColour
                                            )
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        // Reached when the selected Scores has no link and no sports, so a message
                        // replaces the empty list.
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            HeadingTitleText(
                                text = stringResource(R.string.scores_no_results),
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .padding(dimensionResource(R.dimen.dp_16)),
                                fontSize = 20.sp,
                                fontWeight = FontWeight.ExtraBold,
                                lineHeight = 22.sp,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            } else if (!list.isNullOrEmpty()) {
                // Nothing is selected although tabs exist, so the user is asked to pick one; with
                // a null or empty list this area stays blank.
                HeadingTitleText(
                    text = stringResource(R.string.scores_select_tab),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(dimensionResource(R.dimen.dp_16)),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.ExtraBold,
                    lineHeight = 22.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
