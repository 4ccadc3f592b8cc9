/*
 * Renders a sports scores card as one LazyColumn item. A full-size box, padded only at start and
 * end, holds SportsScoresCard. The card is fed from the current value of a MutableState the caller
 * owns and may update, and game clicks go to onGameClicked.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.sollario.peltato.compose_utils.LoadState
import com.sollario.peltato.datalayer.model.sectionfront.Game
import com.sollario.peltato.datalayer.model.sectionfront.GameLink
import com.sollario.peltato.ui.composables.cards.SportsScoresCard

/**
 * Scores card LazyColumn item.
 */
internal class ScoresCardItem(
    private val startEndPadding: Dp,
    private val onGameClicked: (Int, Game) -> Unit,
    private val scoresLoadState: MutableState<LoadState<GameLink>>,
) {
    /**
     * Meant to be called from a LazyColumn item block, with that block's LazyItemScope passed in.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
            Box(
                Modifier
                    .fillMaxSize()
                    .padding(
                        start = startEndPadding,
                        end = startEndPadding
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // Reading scoresLoadState.value inside this composable makes the card recompose
                // whenever the state holder gets a new LoadState. The click lambda forwards id and
                // game unchanged.
                SportsScoresCard(scoresLoadState.value) { id, game ->
                    onGameClicked(id, game)
                }
            }
        }
    }
}
