/*
 * Draws one carousel item in a lazy list. The invoke operator gets the item index, looks up that
 * card and draws it with RenderCardView. Each callback is wrapped in a handler object inside
 * remember, so it is rebuilt only when its keys change. The outer card and view model go into the
 * click handlers, so a click also carries the carousel it came from. The item's drawn height comes
 * from the shared maxItemHeight state, so a change to that state recomposes the item at the new
 * height.
 */
package com.sollario.peltato.ui.composables.cards

import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.ui.screen.RenderCardView
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * width and height are in Dp, while maxItemHeight holds pixels and is turned into Dp with density.
 * The same state object is read by every item built with it.
 */
private class CarouselItemContent(
    private val items: List<Card>,
    private val outerCard: Card,
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val carouselCardClicked: (Card, Card, SectionFrontViewModel) -> Unit,
    private val width: Dp,
    private val density: Density,
    private val height: Dp,
    private val cardClicked: (Card, Int) -> Unit,
    private val maxItemHeight: MutableIntState,
    private val handledActionButtonLinkPressed: (Card, Action) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(i: Int) {
        // i is the lazy-list index and must lie within items, or this lookup throws.
        val card = this@CarouselItemContent.items[i]
        // Keyed on the outer card, this card, the view model and the callback, so the handler is
        // rebuilt only when one of these changes.
        val carouselCardClickHandler: () -> Unit =
            remember(this@CarouselItemContent.outerCard, card, sectionFrontViewModel, carouselCardClicked) {
                CarouselCardClickHandler(
                    outerCard = this@CarouselItemContent.outerCard,
                    card = card,
                    sectionFrontViewModel = sectionFrontViewModel,
                    carouselCardClicked = this@CarouselItemContent.carouselCardClicked
                )
            }
        // A tap anywhere on the box, not only on the card inside it, runs the carousel click
        // handler.
        Box(modifier = Modifier.clickableSingle(onClick = carouselCardClickHandler), contentAlignment = Alignment.TopStart) {
            // Calculate the actual height we want to use
            val finalHeight = with(this@CarouselItemContent.density) { (this@CarouselItemContent.maxItemHeight.intValue + 16).toDp() }
            
            // Debug: Log the height being applied
            Log.d("CardHeight", "Card ${card.title?.text} - maxItemHeight: ${this@CarouselItemContent.maxItemHeight.intValue}px, finalHeight: $finalHeight")
            
            // The drawn height is the shared pixel maximum plus 16 px, converted to Dp. For
            // example, 300 px becomes 316 px, which is 158 dp at density 2.0.
            val cardModifier = Modifier.size(
                width = this@CarouselItemContent.width,
                height = finalHeight
            )
            // The container size uses the fixed height rather than the measured maximum, so the
            // two sizes passed below can differ.
            val cardHeight = Modifier.size(
                width = this@CarouselItemContent.width,
                height = this@CarouselItemContent.height
            )
            // A null card type is passed to CardType.fromValue as an empty string.
            RenderCardView(
                cardPos = i,
                viewModel = sectionFrontViewModel,
                modifier = cardModifier,
                containerSize = cardHeight,
                cardType = CardType.fromValue(card.type.orEmpty()),
                card = card,
                onSizeChanged = remember { ItemSizeListener },
                onItemSizeChanged = remember(card, sectionFrontViewModel) {
                    CardSizeCallback(
                        card,
                        sectionFrontViewModel
                    )
                },
                cardClicked = remember(this@CarouselItemContent.cardClicked, i, this@CarouselItemContent.outerCard) {
                    // Keyed on i, so the bound position stays correct when the same slot shows a
                    // different index.
                    CardClickedAt(
                        cardClicked = this@CarouselItemContent.cardClicked,
                        cardPosition = i,
                        carouselCard = this@CarouselItemContent.outerCard
                    )
                },
                onItemDismiss = remember { ItemDismissListener },
                handledActionButtonLinkPressed = remember {
                    CardLinkPressedHandler(
                        handledActionButtonLinkPressed = this@CarouselItemContent.handledActionButtonLinkPressed
                    )
                }
            )
        }
    }
}
