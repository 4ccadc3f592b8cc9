/*
 * Renders one entry of a carousel nested inside a parent carousel card. The constructor fixes the
 * parent card, the entry list, the view model, the size and the callbacks, and invoke is called
 * once per lazy-list index. Each call takes the entry at that index, wraps it in a single-click
 * box that reports both the parent and the entry, and passes it to RenderCardView at a fixed size.
 * Type changes reported by the rendered card can push a carousel update into the view model.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.ui.screen.RenderCardView
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.peltato.viewmodel.SectionFrontViewModel

// Content of one indexed item in the carousel-of-carousels row.
internal class CarouselOfCarouselCardItemContent(
    private val items: List<Card>,
    private val card: Card,
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val carouselCardClicked: (Card, Card, SectionFrontViewModel) -> Unit,
    private val width: Dp,
    private val height: Dp,
    private val cardClicked: (Card, Boolean) -> Unit,
    private val handledActionButtonLinkPressed: (Card?, Link) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // This local card shadows the parent card property, and index must lie within items or the
        // lookup throws.
        val card = items[index]

        Box(
            modifier = Modifier
                .clickableSingle {
                    // The parent card, reached through the class label, goes first and the tapped
                    // entry goes second.
                    carouselCardClicked.invoke(
                        this@CarouselOfCarouselCardItemContent.card,
                        card,
                        sectionFrontViewModel
                    )
                }
        ) {
            // A null card type becomes an empty string before lookup, and the viewed and
            // URL-opened callbacks are remembered no-op lambdas.
            RenderCardView(
                index,
                sectionFrontViewModel,
                modifier = Modifier
                    .width(width)
                    .height(height),
                cardType = CardType.fromValue(card.type ?: ""),
                card = card,
                cardViewed = remember { {} },
                typeChanged = remember(card, sectionFrontViewModel) {
                    { type: String ->
                        if (type.equals(CARD_TYPE_SWIPER, true) || type.equals(
                                CARD_TYPE_CAROUSEL,
                                true
                            )
                        ) {
                            // This runs only when the reported type matches the swiper or carousel
                            // constant, ignoring case. The lambda is remembered again when the
                            // entry or view model changes, so it always acts on the current entry.
                            sectionFrontViewModel.updateResultsWithCards(
                                card,
                                CardResultsReducer.UpdateCardResultsAction.UpdateCarouselCard(
                                    card
                                )
                            )
                        }
                    }
                },
                cardClicked = cardClicked,
                urlOpened = remember { {} },
                linkPressed = remember {
                    { linkCard: Card?, link: Link ->
                        handledActionButtonLinkPressed(linkCard, link)
                    }
                }
            )
        }
    }
}
