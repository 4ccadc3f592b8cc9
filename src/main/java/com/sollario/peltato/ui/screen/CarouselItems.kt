/*
 * Fills a lazy list with one item per child card of a carousel, each in a Box sized from a shared
 * maximum item height held in pixels. Because that MutableState is read during composition, a new
 * value resizes every item to the same height. Taps on children go through CarouselClickHandler,
 * while RenderCardView draws each card with no-op handlers for index reports and tabs.
 */
package com.sollario.peltato.ui.screen

import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.peltato.viewmodel.SectionFrontViewModel

internal class CarouselItems(
    val carouselCard: List<Card>,
    private val card: Card,
    private val pageType: PageType,
    private val viewModel: SectionFrontViewModel,
    private val carouselCardClicked: (Int, Card, String) -> Unit,
    private val width: Dp,
    private val density: Density,
    private val height: Dp,
    private val cardClicked: (Int, Card) -> Unit,
    private val handledActionButtonLinkPressed: (Card, Action?) -> Unit,
    private val onSignup: (email: String, phone: String?, signupParameters: Map<String, String>?, (Result<Boolean>) -> Unit) -> Unit,
    private val maxItemHeight: MutableState<Int>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val currentItems = carouselCard
        // No key is given, so items are tracked by their position.
        scope.itemsIndexed(currentItems) { index, childCard ->
            val cardDecoration = if (childCard.type == CardType.TODAYS_PAPER.value) {
                Modifier
            } else {
                // Only children that are not today's-paper cards get this single-click handler.
                Modifier.clickableSingle(onClick = CarouselClickHandler(card, childCard, pageType, viewModel, carouselCardClicked))
            }
            Box(
                modifier = cardDecoration,
                contentAlignment = Alignment.TopStart
            ) {
                val contentModifier = Modifier
                // This dp value feeds only the debug log below.
                val measuredDpH = with(density) { maxItemHeight.value.toDp() }
                Log.d("Width&Height", "measured DP height $measuredDpH")

                // The 16 px offset depends on the carousel's first child, so it applies to every
                // item or to none.
                val topPadding = if (carouselCard.firstOrNull()?.type == CardType.ARTICLE_TOP_MEDIA_SMALL.value) {
                    16
                } else 0
                // Takes the larger of maxItemHeight and height in pixels, adds the padding,
                // then converts pixels to dp. For example, at 1x density 300 and 200.dp with padding
                // give 316 px before conversion.
                val cardContentModifier = contentModifier.size(width, with(density) { (maxItemHeight.value.coerceAtLeast(height.roundToPx()) + topPadding).toDp() })

                // use default width/height for decoration
                val decorationModifier = Modifier.size(width, height)
                // A null type is looked up as an empty string.
                val currentType = CardType.fromValue(childCard.type ?: "")
                // Card clicks report the parent card with this item's index and drop the
                // renderer's two arguments, while swipe-up navigation uses this child's id.
                RenderCardView(index, viewModel, cardContentModifier, decorationModifier, currentType, childCard, CarouselIgnoreIndex, CarouselSwipeUpNavigation(childCard, pageType, viewModel), {}, { _, _ -> cardClicked(index, card) }, IgnoreMoreInTabs, { actionCard, action -> handledActionButtonLinkPressed(actionCard, action) }, onSignup)
            }
        }
    }

}
