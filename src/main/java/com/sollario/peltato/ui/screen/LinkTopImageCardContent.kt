/*
 * Lets a Compose caller draw one stored card as a link top image card just by invoking the object.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.composables.cards.LinkTopImageCard

/**
 * Draws a link top image card for [maximumLengthCard].
 */
internal class LinkTopImageCardContent internal constructor(private val maximumLengthCard: Card) {
    @Composable
    operator fun invoke() {
        // The bare Modifier adds no size, padding or other decoration here, so layout is left to
        // the card itself.
        LinkTopImageCard(
            modifier = Modifier, maximumLengthCard
        )
    }
}
