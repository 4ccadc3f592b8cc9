/*
 * Builds the body of a lazy carousel row with one item per entry in carouselCard. Each item is a
 * Box around RenderCardView sized by width and height in dp, and the Box is clickable unless the
 * item's type is the TODAYS_PAPER value. The secondary constructor captures its arguments in a
 * closure that receives a LazyListScope, and the class passes calls straight to that closure.
 * Click and position callbacks are created inside remember, so one instance is reused across
 * recompositions until one of its keys changes.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * The only state is the wrapped lambda, and invoking the class runs that lambda on the given
 * scope.
 */
@JvmInline
value class CardsListLazyRowContent(
    private val itemContent: (LazyListScope) -> Unit
) : (LazyListScope) -> Unit by itemContent {
    /**
     * card is the root card of the carousel and is passed as rootCard to each click action, while
     * each item renders its own carouselItemCard.
     */
    constructor(
        carouselCard: List<Card>,
        card: Card,
        pageType: PageType,
        sectionFrontViewModel: SectionFrontViewModel,
        carouselCardClicked: (Int, Card, String) -> Unit,
        width: Float,
        height: Float,
        cardClicked: (Int, Card) -> Unit,
        handledActionButtonLinkPressed: (Card, Action) -> Unit,
        onSignup: (String, String, Map<String, String>, (Result<Boolean>) -> Unit) -> Unit
    ) : this({ scope: LazyListScope ->
        scope.items(
            count = carouselCard.size,
            contentType = { carouselItemIndex ->
                carouselCard[carouselItemIndex]
                null
            },
        ) { carouselItemIndex ->
            val carouselItemCard = carouselCard[carouselItemIndex]
            Box(
                modifier = if (carouselItemCard.type == CardType.TODAYS_PAPER.value) {
                    Modifier
                } else {
                    // The click action is rebuilt only when the root card, item card, page type,
                    // view model or tracking callback changes identity or equality.
                    Modifier.clickableSingle(
                        onClick = remember(
                            card,
                            carouselItemCard,
                            pageType,
                            sectionFrontViewModel,
                            carouselCardClicked
                        ) {
                            // carouselCardClicked is passed only as the tracking hook of the
                            // action, while cardClicked goes to RenderCardView.
                            CardClickAction(
                                rootCard = card,
                                card = carouselItemCard,
                                pageType = pageType,
                                sectionFrontViewModel = sectionFrontViewModel,
                                cardClickedForTracking = carouselCardClicked
                            )
                        }
                    )
                },
                contentAlignment = Alignment.TopStart
            ) {
                // Width and height are Float values turned into dp, so 160f gives 160.dp for every
                // item, and a null card type is looked up as the empty string.
                RenderCardView(
                    index = carouselItemIndex,
                    sectionFrontViewModel = sectionFrontViewModel,
                    modifier = Modifier
                        .width(width.dp)
                        .height(height.dp),
                    cardType = CardType.fromValue(carouselItemCard.type ?: ""),
                    card = carouselItemCard,
                    dismissCard = NoOpCardCallback,
                    trackCarouselPosition = remember(carouselItemCard, pageType, sectionFrontViewModel) {
                        // This callback is keyed only on the item card, page type and view model,
                        // so a change of the root card does not rebuild it.
                        CardActionCallback(
                            carouselItemCard,
                            pageType,
                            sectionFrontViewModel
                        )
                    },
                    cardClicked = cardClicked,
                    gotoPage = NoOpIntCallback,
                    handledActionButtonLinkPressed = { c, a ->
                        handledActionButtonLinkPressed(
                            c,
                            a
                        )
                    },
                    onSignup = onSignup
                )
            }
        }
    })
}
