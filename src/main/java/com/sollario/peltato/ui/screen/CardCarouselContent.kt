/*
 * Fills a card carousel row in a lazy list, emitting one RenderCardView followed by a fixed spacer
 * for each card. Every card gets the same height, read from the shared maxTextHeight state. The
 * caller's callbacks are passed through. The video and action-link callbacks are wrapped in small
 * adapter classes, and two callback slots get no-ops.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * LazyListScope content lambda for a card carousel row.
 */
internal class CardCarouselContent(
    private val carouselCard: List<Card>,
    private val index: Int,
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val onVideoClicked: (Card) -> Unit,
    private val cardClicked: (Int, Card) -> Unit,
    private val handledActionButtonLinkPressed: (Card, Action) -> Unit,
    private val onSignup: (pageId: String, sourceContext: String, params: Map<String, String>, callback: (Result<Boolean>) -> Unit) -> Unit,
    private val maxTextHeight: MutableState<Int>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Adds one lazy item per card; no key is given, so items are identified by their position.
        scope.items(carouselCard) { item ->
            RenderCardView(
                modifier = Modifier.height(with(LocalDensity.current) {
                    // Converts pixels to dp using the current density, so 300 px at density 2.0
                    // gives 150 dp. The state is read during composition, so items recompose when
                    // the height changes.
                    maxTextHeight.value.toDp()
                }),
                carouselColumnCount = index,
                representMode = CardType.fromValue(item.type ?: ""),
                sectionFrontViewModel = sectionFrontViewModel,
                cardObject = item,
                pickItemForEtag = {},
                playVideo = EtagVideoClickHandler(onVideoClicked, item),
                cardClicked = cardClicked,
                injectILovedNews = EmptyMoreInTabsCallback,
                handledActionButtonLinkPressed = ActionButtonLinkHandler(handledActionButtonLinkPressed),
                onSignup = onSignup
            )
            // The 8dp spacer follows every card, including the last one.
            Spacer(modifier = Modifier.size(dimensionResource(id = R.dimen.spacer_dp_8)))
        }
    }
}
