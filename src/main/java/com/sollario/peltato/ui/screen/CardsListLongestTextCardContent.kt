/*
 * Wraps a TVTopMediaSmallCard for the longest-text card as a CardViewCallback. When the card
 * reports its measured line count, the count is written into the maxLines state, where any reader
 * of that state will see it.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.composables.cards.TVTopMediaSmallCard
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * Calls to the CardViewCallback interface go to the wrapped callback.
 */
@JvmInline
value class CardsListLongestTextCardContent(
    private val callback: CardViewCallback
) : CardViewCallback by callback {
    /**
     * maxTextHeight is given an empty lambda, so only the line count is recorded, and each report
     * overwrites the last one.
     */
    constructor(
        sectionFrontViewModel: SectionFrontViewModel,
        longestTextCard: Card,
        maxLines: MutableState<Int?>
    ) : this(
        callback = {
            TVTopMediaSmallCard(
                sectionFrontViewModel = sectionFrontViewModel,
                modifier = Modifier,
                card = longestTextCard,
                maxLinesTextHeight = { measuredMaxLines: Int ->
                    maxLines.value = measuredMaxLines
                },
                maxTextHeight = {}
            )
        }
    )
}
