/*
 * Draws one entry of a vertical list of section-front cards inside a fixed-width Box, choosing the
 * layout from the card's CardType. Carousel types draw a LazyRow of the card's nested cards. Row
 * item sizes come either from getCarouselCardHeight or from a two-pass scheme: a first composition
 * measures the longest-titled card, stores the height in remembered state, and the recomposition
 * then draws the row. Any other type is drawn as one card through RenderCardView. CardsListItem
 * builds a CardsListItemContent from list-level callbacks and calls invoke for the given index;
 * every click and action is passed back out through the constructor lambdas.
 */
package com.sollario.peltato.ui.screen

import android.content.res.Configuration
import android.graphics.Color as AndroidColor
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.ui.composables.cards.TVTopMediaSmallCard
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.getHorizontalSpacing
import com.sollario.peltato.datalayer.model.sectionfront.getItemSpacing
import com.sollario.peltato.datalayer.model.sectionfront.getVerticalSpacing
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.ui.utils.MeasureHeight
import com.sollario.peltato.utilities.clickableSingle
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.utilities.DeviceUtils

/**
 * Content of one item in the section front cards list: renders the card at the given
 * index, either as a single card or as a horizontal carousel of its nested cards.
 */
class CardsListItemContent(
    private val items: List<Card>,
    private val cardClicked: (Int, Card) -> Unit,
    private val pageType: PageType,
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val carouselCardClicked: (Card, Card, PageType) -> Unit,
    private val handledActionButtonLinkPressed: (Card, Action) -> Unit,
    private val onSignup: ((String, String?, Map<String, String>?, (Result<Boolean>) -> Unit) -> Unit)?,
    private val onVideoClicked: (Card) -> Unit,
    private val forceBlackHeader: Boolean,
) {

    /**
     * Composes the item at index. The outer Box gets its width from the screen configuration, and
     * the when block inside it picks one of three paths. CAROUSEL_STANDARD and TV_CAROUSEL forward
     * taps to cardClicked. CAROUSEL_TILE sends taps to carouselCardClicked together with the
     * parent card. Every other type renders the card itself. Nothing is drawn inside the Box when
     * the type cannot be resolved. The scope parameter is accepted but nothing in the body reads
     * it.
     */
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or List.get throws IndexOutOfBoundsException before
        // anything is composed.
        val card = items[index]
        val configuration = LocalConfiguration.current
        val context = LocalContext.current
        val isTablet = DeviceUtils.isTablet(context)
        // Orientation is read from the context's resources rather than from the LocalConfiguration
        // value above, and it decides which screen dimension becomes the item width below.
        val isPortrait = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

        // screenWidthDp and screenHeightDp are whole dp values, so they are turned into Dp
        // directly with no density conversion.
        val fullWidthDp = configuration.screenWidthDp.dp
        val fullHeightDp = configuration.screenHeightDp.dp
        // The density is captured here because the heights measured below are in pixels and must
        // be turned into dp inside the item lambdas.
        val density = LocalDensity.current

        // Tablets in landscape lay the list out with the screen height as its width
        val modifier =
            if (isTablet && !isPortrait) {
                // On a landscape tablet, a screen of 1280 by 800 dp gives an item width of 800 dp.
                // On every other device or orientation the item width is the 1280 or phone width
                // from screenWidthDp.
                Modifier.width(fullHeightDp)
            } else {
                Modifier.width(fullWidthDp)
            }

        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // A card with a null type is looked up as an empty string, so the lookup always
            // receives a non-null argument.
            val cardType = CardType.fromValue(card.type ?: "")

            // Both checks must pass before anything is composed: a null CardType, or one whose
            // value is null or empty, leaves the Box empty.
            if (cardType != null && !cardType.value.isNullOrEmpty()) {
                when (cardType) {
                    CardType.CAROUSEL_STANDARD, CardType.TV_CAROUSEL -> {

                        // When nestedCards is null the whole carousel is skipped. An empty list
                        // still reaches the branches below, where firstOrNull yields null and the
                        // generic sizing path is taken.
                        card.nestedCards?.let { nested ->
                            val borderModifier = card.topBorder?.takeIf { b ->
                                (if (isSystemInDarkTheme()) b.color?.dark else b.color?.light) != null
                            }?.let {
                                // The border applies only when topBorder has a colour for the
                                // current theme. The choice between dark and light follows
                                // isSystemInDarkTheme each time this recomposes.
                                // AndroidColor.parseColor throws IllegalArgumentException for a
                                // colour string it cannot parse. A missing height falls back to
                                // 1f.
                                Modifier.bottomBorder(
                                    LocalContext.current,
                                    color = Color(
                                        AndroidColor.parseColor(if (isSystemInDarkTheme()) it.color?.dark else it.color?.light)
                                    ),
                                    height = it.height?.toFloat() ?: 1f,
                                )
                            } ?: Modifier

                            // Only the first nested card's type is compared. A list that starts
                            // with a TV_TOP_MEDIA_SMALL card takes this path even if later cards
                            // differ.
                            if (nested.firstOrNull()?.type == CardType.TV_TOP_MEDIA_SMALL.value) { // Special TV small Top Media
                                // This state is remembered at this spot in the composition, so it
                                // survives recomposition. While it stays 0, the measuring branch
                                // runs instead of the row.
                                var measuredHeight by remember { mutableStateOf(0) }
                                // Set from onGloballyPositioned of the card being measured, in
                                // pixels.
                                var measuredWidth by remember { mutableStateOf(0) }

                                // The longest title wins, and a null title counts as length 0. For
                                // titles "Ab", null and "Xyz", the third card is chosen. On a tie,
                                // maxByOrNull keeps the earlier card. It returns null only when
                                // nested is empty.
                                val biggestTextCard = nested.maxByOrNull { it.title?.text?.length ?: 0 }

                                // The first composition measures the tallest-looking card. Once
                                // the height callback sets measuredHeight, the state change
                                // recomposes this item and the else branch draws the row. With an
                                // empty nested list, the row branch runs at once with height 0 and
                                // no items.
                                if (measuredHeight == 0 && biggestTextCard != null) {
                                    // First render only: measure the card with the longest title
                                    val widthModifier = Modifier
                                    MeasureHeight(
                                        modifier = widthModifier,
                                        onHeightMeasured = {
                                            measuredHeight = it
                                        },
                                    ) {
                                        // The card is composed only for its size, so its layout
                                        // and video callbacks are no-ops and no clicks are wired
                                        // up.
                                        TVTopMediaSmallCard(
                                            card = biggestTextCard,
                                            sectionFrontViewModel = sectionFrontViewModel,
                                            modifier = Modifier.onGloballyPositioned { measuredWidth = it.size.width },
                                            layoutComplete = { },
                                            onVideoClicked = { }
                                        )
                                    }
                                }
                                else {
                                    // Spacing values come from the parent carousel card and are
                                    // taken as dp numbers. The horizontal spacing pads the row's
                                    // ends, and the item spacing separates neighbouring cards.
                                    val verticalPadding = card.getVerticalSpacing().dp
                                    val horizontalPadding = card.getHorizontalSpacing().dp
                                    val paddingValues = PaddingValues(horizontal = horizontalPadding, vertical = verticalPadding)
                                    val spacedByItemSpacing =
                                        Arrangement.spacedBy(card.getItemSpacing().dp)

                                    LazyRow(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .then(borderModifier),
                                        contentPadding = paddingValues,
                                        horizontalArrangement = spacedByItemSpacing
                                    ) {
                                        // Keys use the card id, or the item index when the id is
                                        // null. Keys must be unique within one row, and Compose
                                        // throws if two nested cards share an id.
                                        itemsIndexed(
                                            items = nested,
                                            key = { i, nestedCard ->
                                                nestedCard.id ?: i
                                            }) { _, nestedCard ->
                                            Box(modifier = Modifier.height(with(density) { measuredHeight.toDp() })) {
                                                // Every card in this row gets the same fixed height:
                                                // measuredHeight pixels turned into dp, so 330 px at
                                                // density 2.75 becomes 120 dp. The position passed
                                                // is the outer list index, not the card's place in
                                                // the row.
                                                RenderCardView(
                                                    position = index,
                                                    sectionFrontViewModel = sectionFrontViewModel,
                                                    modifier = Modifier,
                                                    type = CardType.fromValue(nestedCard.type ?: ""),
                                                    card = nestedCard,
                                                    onVideoClicked = {
                                                        onVideoClicked(nestedCard)
                                                    },
                                                    cardLayoutComplete = { },
                                                    cardClicked = { clickedIndex, clickedCard ->
                                                        cardClicked(clickedIndex, clickedCard)
                                                    },
                                                    onMoreClicked = { },
                                                    handledActionButtonLinkPressed = { link, tag ->
                                                        handledActionButtonLinkPressed(
                                                            link,
                                                            tag
                                                        )
                                                    },
                                                    adRequest = onSignup,
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                // The type of the first nested card decides the size of every card
                                // in the row. An empty list looks up the empty string.
                                val cardTypeCarousel = CardType.fromValue(
                                    nested.firstOrNull()?.type ?: ""
                                )
                                // This returns a width and height pair in Dp, chosen from the
                                // carousel type and from whether the device is a tablet. Both
                                // values are applied to every item below.
                                val (measuredItemWidth, measuredItemHeight) = card.getCarouselCardHeight(
                                    type = cardTypeCarousel,
                                    isTablet
                                )
                                val verticalPadding = card.getVerticalSpacing().dp
                                val horizontalPadding = card.getHorizontalSpacing().dp
                                val paddingValues =
                                    PaddingValues(
                                        horizontal = horizontalPadding,
                                        vertical = verticalPadding
                                    )
                                val spacedByItemSpacing =
                                    Arrangement.spacedBy(card.getItemSpacing().dp)
                                LazyRow(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .then(borderModifier),
                                    contentPadding = paddingValues,
                                    horizontalArrangement = spacedByItemSpacing
                                ) {
                                    // Unlike the TV path, this row passes each card's own index in
                                    // the row as position.
                                    itemsIndexed(
                                        items = nested,
                                        key = { i, nestedCard ->
                                            nestedCard.id ?: i
                                        }) { currentIndex, nestedCard ->
                                        Box(
                                            modifier = Modifier
                                                .width(measuredItemWidth)
                                                .height(measuredItemHeight)
                                        ) {
                                            RenderCardView(
                                                position = currentIndex,
                                                sectionFrontViewModel = sectionFrontViewModel,
                                                modifier = Modifier,
                                                type = CardType.fromValue(nestedCard.type ?: ""),
                                                card = nestedCard,
                                                onVideoClicked = {
                                                    onVideoClicked(nestedCard)
                                                },
                                                cardLayoutComplete = { },
                                                cardClicked = { clickedIndex, clickedCard ->
                                                    cardClicked(clickedIndex, clickedCard)
                                                },
                                                onMoreClicked = { },
                                                handledActionButtonLinkPressed = { link, tag ->
                                                    handledActionButtonLinkPressed(
                                                        link,
                                                        tag
                                                    )
                                                },
                                                adRequest = onSignup,
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }


                    // Tile carousels route taps to carouselCardClicked with the parent carousel
                    // card and the page type, instead of to cardClicked.
                    CardType.CAROUSEL_TILE -> {
                        card.nestedCards?.let { nested ->
                            val borderModifier = card.topBorder?.takeIf { b ->
                                (if (isSystemInDarkTheme()) b.color?.dark else b.color?.light) != null
                            }?.let {
                                // This border is built the same way as in the carousel branch
                                // above: the colour for the current theme, with a height that
                                // defaults to 1f.
                                Modifier.bottomBorder(
                                    LocalContext.current,
                                    color = Color(
                                        AndroidColor.parseColor(if (isSystemInDarkTheme()) it.color?.dark else it.color?.light)
                                    ),
                                    height = it.height?.toFloat() ?: 1f,
                                )
                            } ?: Modifier

                            // This path is taken only when the first nested card is a
                            // link-with-top-image or small-top-media article. A non-null first
                            // element is therefore guaranteed here.
                            if (nested.firstOrNull()?.type == CardType.LINK_TOP_IMAGE.value ||
                                nested.firstOrNull()?.type == CardType.ARTICLE_TOP_MEDIA_SMALL.value
                            ) {
                                var measuredHeight by remember { mutableStateOf(0) }
                                // maxBy would throw NoSuchElementException on an empty list. It
                                // cannot here, because the condition above already matched a first
                                // element. Ties keep the earliest card.
                                val biggestTextCard = nested.maxBy { it.title?.text?.length ?: 0 }

                                // The preset size is computed before measuring, because the
                                // measured text is laid out at this width.
                                val (measuredItemWidth, measuredItemHeight) = card.getCarouselCardHeight(
                                    type = CardType.fromValue(
                                        nested.firstOrNull()?.type ?: ""
                                    ),
                                    isTablet
                                )
                                // A measured height of 0 is read as "not yet measured". If the
                                // text really measures 0 px, the item stays in the measuring
                                // branch.
                                val firstRender = (measuredHeight == 0)

                                // MEASURE
                                if (firstRender) {
                                    // Only the longest title is measured, drawn as plain BasicText
                                    // with the default style at the preset item width, not the
                                    // full card. The callback's state write triggers the
                                    // recomposition that draws the row.
                                    MeasureHeight(
                                        modifier = Modifier.width(measuredItemWidth),
                                        onHeightMeasured = { measuredHeight = it },
                                        content = {
                                            BasicText(text = biggestTextCard.title?.text.orEmpty())
                                        }
                                    )
                                }
                                else {
                                    val verticalPadding = card.getVerticalSpacing().dp
                                    val horizontalPadding = card.getHorizontalSpacing().dp
                                    val paddingValues = PaddingValues(horizontal = horizontalPadding, vertical = verticalPadding)
                                    val spacedByItemSpacing = Arrangement.spacedBy(card.getItemSpacing().dp)
                                    LazyRow(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .then(borderModifier),
                                        contentPadding = paddingValues,
                                        horizontalArrangement = spacedByItemSpacing
                                    ) {
                                        // Keys use the card id when present, otherwise the index,
                                        // and must be unique within the row.
                                        itemsIndexed(nested, key = { i, c -> c.id ?: i }) { indx, c ->
                                            Box(
                                                modifier = Modifier
                                                    .width(measuredItemWidth)
                                                    .height(max(measuredItemHeight, with(density) { measuredHeight.toDp() }))
                                            ) {
                                                // Each box is as tall as the larger of the preset
                                                // height and the measured title height. A preset of
                                                // 200 dp against 660 px at density 3.0 (220 dp)
                                                // gives 220 dp. A preset of 240 dp keeps 240 dp.
                                                RenderCardView(
                                                    position = indx,
                                                    sectionFrontViewModel = sectionFrontViewModel,
                                                    modifier = Modifier,
                                                    type = CardType.fromValue(c.type ?: ""),
                                                    card = c,
                                                    onVideoClicked = { },
                                                    cardLayoutComplete = { },
                                                    cardClicked = { _, clickedCard ->
                                                        carouselCardClicked(card, clickedCard, pageType)
                                                    },
                                                    onMoreClicked = { },
                                                    handledActionButtonLinkPressed = { link, tag ->
                                                        handledActionButtonLinkPressed(
                                                            link,
                                                            tag
                                                        )
                                                    },
                                                    adRequest = onSignup,
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                // Other tile carousels skip measuring and use only the preset size
                                // from getCarouselCardHeight.
                                val (measuredItemWidth, measuredItemHeight) = card.getCarouselCardHeight(
                                    type = CardType.fromValue(
                                        nested.firstOrNull()?.type ?: ""
                                    ),
                                    isTablet
                                )
                                val verticalPadding = card.getVerticalSpacing().dp
                                val horizontalPadding = card.getHorizontalSpacing().dp
                                val paddingValues =
                                    PaddingValues(
                                        horizontal = horizontalPadding,
                                        vertical = verticalPadding
                                    )
                                val spacedByItemSpacing =
                                    Arrangement.spacedBy(card.getItemSpacing().dp)
                                LazyRow(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .then(borderModifier)
                                        .onGloballyPositioned { },
                                    contentPadding = paddingValues,
                                    horizontalArrangement = spacedByItemSpacing
                                ) {
                                    // Items are keyed by nested card id, falling back to the
                                    // index. A repeated id makes the row throw.
                                    itemsIndexed(
                                        items = nested, key = { i, nestedCard ->
                                            nestedCard.id ?: i
                                        }
                                    ) { indx, nestedCard ->
                                        val itemWidth =
                                            measuredItemWidth
                                        // The first card is given Dp.Unspecified, so its height
                                        // comes from its content. Every later card is fixed at
                                        // measuredItemHeight. With three cards and a preset of 180
                                        // dp, card 0 takes its natural height and cards 1 and 2
                                        // are 180 dp.
                                        val itemHeight = if (indx == 0) {
                                            Dp.Unspecified
                                        } else {
                                            measuredItemHeight
                                        }

                                        Box(
                                            modifier = Modifier
                                                .width(itemWidth)
                                                .height(itemHeight)
                                        ) {
                                            // The card's own click index is ignored. Taps report
                                            // the parent carousel card, the tapped card and
                                            // pageType.
                                            RenderCardView(
                                                position = indx,
                                                sectionFrontViewModel = sectionFrontViewModel,
                                                modifier = Modifier,
                                                type = CardType.fromValue(nestedCard.type ?: ""),
                                                card = nestedCard,
                                                onVideoClicked = { },
                                                handledActionButtonLinkPressed = { link, tag ->
                                                    handledActionButtonLinkPressed(
                                                        link,
                                                        tag
                                                    )
                                                },
                                                cardClicked = { _, clickedCard ->
                                                    carouselCardClicked(card, clickedCard, pageType)
                                                },
                                                onMoreClicked = { },
                                                cardLayoutComplete = {

                                                },
                                                adRequest = onSignup
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    else -> {
                        // Every single-card type fills the Box. It is made tappable, reporting
                        // this item's index and card, except for today's paper, search link,
                        // trending icons and newsletter signup. Those four handle their own input
                        // or have none.
                        val modifier = Modifier
                            .fillMaxSize()
                            .then(
                                if (cardType != CardType.TODAYS_PAPER && cardType != CardType.SEARCH_LINK && cardType != CardType.TRENDING_ICONS && cardType != CardType.NEWSLETTER_SIGNUP)
                                    Modifier.clickableSingle(
                                        onClick = { cardClicked(index, card) }
                                    )
                                else Modifier
                            )
                            .then(
                                card.topBorder?.takeIf { b ->
                                    (if (isSystemInDarkTheme()) b.color?.dark else b.color?.light) != null
                                }?.let {
                                    // The topBorder height becomes the thickness passed to
                                    // bottomBorder, and it defaults to 1f when absent.
                                    val lineWidth = it.height?.toFloat() ?: 1f
                                    // The takeIf above has already checked that the colour for
                                    // this theme is non-null. parseColor still throws for a
                                    // malformed colour string.
                                    val lineColor = if (isSystemInDarkTheme()) {
                                        Color(AndroidColor.parseColor(it.color?.dark))
                                    } else {
                                        Color(AndroidColor.parseColor(it.color?.light))
                                    }
                                    Modifier.bottomBorder(
                                        context,
                                        color = lineColor,
                                        height = lineWidth
                                    )
                                } ?: Modifier
                            )

                        Box(
                            modifier = modifier,
                            contentAlignment = Alignment.TopStart
                        ) {
                            // This is the only RenderCardView call that passes showHeader, and it
                            // takes the value from forceBlackHeader.
                            RenderCardView(
                                position = index,
                                sectionFrontViewModel = sectionFrontViewModel,
                                modifier = Modifier,
                                type = CardType.fromValue(card.type ?: ""),
                                card = card,
                                cardLayoutComplete = { },
                                onVideoClicked = { onVideoClicked(card) },
                                cardClicked = { clickedIndex, clickedCard ->
                                    cardClicked(clickedIndex, clickedCard)
                                },
                                onMoreClicked = { },
                                handledActionButtonLinkPressed = { link, tag ->
                                    handledActionButtonLinkPressed(link, tag)
                                },
                                adRequest = onSignup,
                                showHeader = forceBlackHeader,
                            )
                            // The Spacer takes its size from the dp_4 dimension resource. It is
                            // placed in the same Box, so it is aligned top-start over the card
                            // rather than after it.
                            Spacer(
                                Modifier.size(
                                    dimensionResource(id = R.dimen.dp_4)
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * One item of [CardsList]: the card at [index] of [cards], drawn by [CardsListItemContent]. A tap inside a
 * carousel goes to [cardAction] with the carousel card's id.
 */
@Composable
fun LazyItemScope.CardsListItem(
    index: Int,
    cards: List<Card>,
    cardClicked: (Int, Card) -> Unit,
    type: PageType,
    sectionFrontViewModel: SectionFrontViewModel,
    isHorizontal: Boolean,
    cardAction: (Int, Card, String) -> Unit,
    cardActionClicked: (Card, Action) -> Unit,
    onCardClick: (Card) -> Unit,
    sendEvent: ((String, String?, Map<String, String>?, (Result<Boolean>) -> Unit) -> Unit)?
) {
    // A new CardsListItemContent is built on each composition of this item. Carousel taps are
    // turned into cardAction with this item's index, the tapped card and the carousel's id, or an
    // empty string when the id is null. The PageType argument passed back by the content is
    // dropped. forceBlackHeader is always false from here.
    CardsListItemContent(
        cards, cardClicked, type, sectionFrontViewModel,
        { carousel, card, _ -> cardAction(index, card, carousel.id.orEmpty()) },
        cardActionClicked, sendEvent, onCardClick, false
    ).invoke(this, index)
}
