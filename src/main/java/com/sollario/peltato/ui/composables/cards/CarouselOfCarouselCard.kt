/*
 * Renders a card that holds several scroller sections as a row of text tabs, and shows the
 * selected tab's cards below the tabs. CarouselOfCarouselCard groups the nested scroller sections
 * into an ordered map from tab to cards. It restores and saves the selected tab index through
 * SectionFrontViewModel under the card's id, and reports the selected section back to the view
 * model. For each carousel card in the selected tab it draws a LazyRow through carouselItems; link
 * and small-media carousels first measure one card and pass that height through
 * carouselItemsWithDensity. Item taps load the section's cards and send a native article event, or
 * send a URL event, on ActionEventBus; the file-level navigate helpers send video player events on
 * the same bus.
 */
package com.sollario.peltato.ui.composables.cards

import com.sollario.peltato.ui.screen.RenderCardView
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.ui.unit.Density
import androidx.compose.runtime.MutableIntState
import androidx.compose.foundation.lazy.LazyListScope
import android.graphics.Color as AndroidColor
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.sollario.peltato.R
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.IndividualArticle
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.ScrollerSection
import com.sollario.peltato.datalayer.model.sectionfront.getHorizontalSpacing
import com.sollario.peltato.datalayer.model.sectionfront.getItemSpacing
import com.sollario.peltato.datalayer.model.sectionfront.getVerticalSpacing
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.ui.composables.components.NavSpacer
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.screen.getCarouselCardHeight
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.utils.LocalMainViewModel
import com.sollario.peltato.ui.utils.MeasureHeight
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.utilities.DeviceUtils

@Composable
fun CarouselOfCarouselCard(
    sectionFrontViewModel: SectionFrontViewModel,
    card: Card
) {
    // Null entries are dropped, so a card with no nested cards, or only null ones, renders nothing
    // and returns before any of the state below is created.
    val nestedCards = card.nestedCards?.filterNotNull() ?: emptyList()
    if (nestedCards.isEmpty()) return

    val localDensity = LocalDensity.current
    val context = LocalContext.current
    // The tablet flag is used only by getCarouselCardHeight when sizing the row items.
    val tablet = DeviceUtils.isTablet(context)
    val mainViewModel = LocalMainViewModel.current

    // This value keys both the remembered tab state and the tab index stored in the view model.
    // When the card has no id, the fallback is built from the card's hashCode.
    val idValue = card.id ?: "carousel_${card.hashCode()}"

    // Restore previously selected tab for this specific carousel
    val selectedTabIndex = remember(idValue) {
        // Falls back to tab 0 when the view model has no saved index for this id. Because the
        // state is keyed on idValue, a different id creates it again from the stored value.
        mutableIntStateOf(sectionFrontViewModel.getCarouselTabIndex(idValue) ?: 0)
    }

    // Builds an ordered map from each named scroller section to its cards. Example: nested cards
    // [A: scroller titled "News", B: some other type, C: scroller with no title whose first child
    // is a HEADER titled "Sports"] give two tabs, "News" and "Sports", in that order.
    val nestedItems = remember(nestedCards) {
        val map = linkedMapOf<ScrollerSection, List<Card>>()

        nestedCards.forEach { nested ->
            val section = nested

            // Only nested cards of type SECTION_SCROLLER_SECTION become tabs; every other nested
            // type is ignored here.
            if (section.type == CardType.SECTION_SCROLLER_SECTION.value) {
                val sectionCards = section.nestedCards ?: emptyList()

                var name = section.title?.text ?: ""
                // When the section has no title text, the first child's title is used, but only if
                // that child is a HEADER card.
                if (sectionCards.isNotEmpty()
                    && name.isEmpty()
                    && sectionCards[0].type == CardType.HEADER.value
                ) {
                    name = sectionCards[0].title?.text ?: ""
                }

                // A section that still has no name gets no tab, and its cards are never shown.
                if (name.isNotEmpty()) {

                    // The section id is preferred as the key; the name stands in only when the id
                    // is null.
                    val key = section.id ?: name

                    val scrollerSection = ScrollerSection(
                        id = key,
                        sectionTitle = name
                    )

                    // linkedMapOf keeps insertion order, so tab order follows the nested cards. A
                    // key equal to one already present replaces that entry's cards and keeps its
                    // original position.
                    map[scrollerSection] = section.nestedCards ?: emptyList()
                }
            }
        }

        map
    }

    // Position i in this list is tab i, which is why selectedTabIndex can index it directly.
    val sectionsList = remember(nestedItems) { nestedItems.keys.toList() }

    // Yields null when the index is out of range. For example, a saved index of 2 with only two
    // sections gives null, and the card area then shows no cards.
    val selectedSectionForSelectedIndex = remember(sectionsList, selectedTabIndex.value) {
        if (sectionsList.isNotEmpty() && selectedTabIndex.value < sectionsList.size)
            sectionsList[selectedTabIndex.value]
        else
            null
    }

    // Keep ViewModel updated whenever selected section changes
    LaunchedEffect(selectedSectionForSelectedIndex) {
        // The effect runs again only when the selected section value changes. A null section is
        // passed on as well.
        sectionFrontViewModel.setCarouselSelectedSection(selectedSectionForSelectedIndex)
    }

    // Sends a "readerArticleUrl" event whose only parameter is the URL under "webviewurl".
    fun openUrl(url: String) {
        val event = mutableMapOf<String, Any?>()
        event["webviewurl"] = url
        ActionEventBus.sendActionEvent(
            ActionEvent(
                event = "readerArticleUrl",
                params = event,
                null
            )
        )
    }

    // Passes the card id, or "" when it is null, as the first argument of navigateToFullScreen,
    // together with the card and the current section's id.
    fun onCardClick(cardData: Card) {
        navigateToFullScreen(
            cardData.id ?: "",
            cardData,
            sectionFrontViewModel.getCurrentSection()?.id
        )
    }

    // Packs the five values into a parameter map under fixed keys and sends it as a
    // "nativeArticleView" event. The individual article is null on the loaded-section path.
    fun openArticle(
        cardIndex: Int,
        cardId: String,
        type: CardType,
        sectionId: String,
        article: IndividualArticle?
    ) {
        val event = mutableMapOf<String, Any?>()
        event["cardIndex"] = cardIndex
        event["cardId"] = cardId
        event["cardType"] = type
        event["sectionId"] = sectionId
        event["individualArticle"] = article
        ActionEventBus.sendActionEvent(ActionEvent("nativeArticleView", event, null))
    }

    fun onCardTap(
        index: Int,
        cardData: Card,
    ) {
        val action = cardData.action
        // The action type picks the path. A null action or an unlisted type does nothing.
        when (action?.type) {
            "view",
            "videoArticle" -> {
                val currentSection = sectionFrontViewModel.getCurrentSection()
                val sectionId = currentSection?.id
                // When there is no current section id, "view" and "videoArticle" taps are silently
                // ignored.
                if (sectionId != null) {
                    // A card with this special id skips loading the section. It opens an article
                    // built from the card itself, with index 0 and an empty card id.
                    if (cardData.id != "MORE_ON_THIS_TOPIC_ARTICLE") {
                        // The loaded section cards are stored in the main view model inside the
                        // callback, before the article event is sent. Card types that CardType
                        // does not recognise are sent as ARTICLE.
                        sectionFrontViewModel.getCardsForSectionAsJson(
                            id = sectionId,
                            onCardLoaded = { json ->
                                mainViewModel.setArticleSectionCards(json)

                                openArticle(
                                    index,
                                    cardData.id ?: "",
                                    CardType.fromValue(cardData.type ?: "") ?: CardType.ARTICLE,
                                    sectionId,
                                    null
                                )
                            })
                    } else {
                        val individualArticle: IndividualArticle? =
                            IndividualArticle.fromCard(cardData)
                        openArticle(
                            0,
                            "",
                            CardType.ARTICLE,
                            sectionId,
                            individualArticle
                        )
                    }
                }
            }

            "url",
            "videoWeblink",
            "weblink" -> {
                // A missing action content means no URL event is sent.
                cardData.action?.content?.let { openUrl(it) }
            }

            // The action type is compared with the ARTICLE_VIDEO card type value. The full-screen
            // event is sent only when the card has an eTag.
            CardType.ARTICLE_VIDEO.value -> {
                cardData.eTag?.let {
                    val sectionId = sectionFrontViewModel.getCurrentSection()?.id
                    onCardClick(cardData)
                }
            }
        }
    }

    fun onCardTapWithId(
        index: Int,
        cardData: Card,
        pressedCardId: String
    ) {
        // For a carousel, the pressed id selects which of its nested cards handles the tap. Every
        // other card type goes through onCardTap.
        if (cardData.type == CardType.CAROUSEL.value) {
            // When no nested card has the pressed id, the tap does nothing.
            val innerCard = cardData.nestedCards?.find { it.id == pressedCardId }

            if (innerCard != null) {
                when (innerCard.action?.type) {
                    "view",
                    "videoArticle" -> {
                        val currentSection = sectionFrontViewModel.getCurrentSection()
                        val sectionId = currentSection?.id
                        // Unlike onCardTap, a missing section id here is replaced with "" and the
                        // cards are still requested.
                        val sectionIdNullSafe = sectionId ?: ""
                        // In the callback, the index is the inner card's position in the loaded
                        // cards, or -1 when it isn't among them. The event itself carries the
                        // outer carousel's id and type.
                        sectionFrontViewModel.getCardsForSectionAsJson(
                            id = sectionIdNullSafe,
                            onCardLoaded = { json ->
                                mainViewModel.setArticleSectionCards(json)
                                val index: Int = json.indexOf(innerCard)

                                openArticle(
                                    index,
                                    cardData.id ?: "",
                                    CardType.fromValue(cardData.type ?: "") ?: CardType.ARTICLE,
                                    sectionIdNullSafe,
                                    null
                                )
                            }
                        )
                    }

                    "url",
                    "videoWeblink",
                    "weblink" -> {
                        // Opens the inner card's action URL; the outer carousel's own action is
                        // never consulted.
                        innerCard.action?.content?.let { openUrl(it) }
                    }
                }
            }
        } else {
            onCardTap(index, cardData)
        }
    }

    fun onNestedCardTap(
        index: Int,
        cardData: Card
    ) {
        // Uses the card's own id as the pressed id. For a carousel, this finds a nested card only
        // if one shares the carousel's id.
        onCardTapWithId(index, cardData, cardData.id ?: "")
    }

    fun runAction(cardData: Card, action: Action) {
        // The card argument is not read. Only "url" and "weblink" actions are handled, and a null
        // content is sent as "".
        when (action.type) {
            "url",
            "weblink" -> {
                openUrl(action.content ?: "")
            }
        }
    }

    // Starts with one zero width per tab and is passed to each tab's title content. The list is
    // rebuilt, dropping stored widths, whenever the number of tabs changes.
    val selectedTabWidths = remember(sectionsList.size) {
        mutableStateListOf<Dp>().apply {
            repeat(sectionsList.size) { add(0.dp) }
        }
    }

    // Root Column for the whole CarouselOfCarousels
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(ExtendedTheme.colors.screenBackgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The remember keys cover only the section data. derivedStateOf reads selectedTabIndex
        // itself, so switching tabs recomputes the list without recreating the state.
        val cards: List<Card> = remember(nestedItems, sectionsList) {
            derivedStateOf {
                if (sectionsList.isNotEmpty() && selectedTabIndex.value < sectionsList.size) {
                    nestedItems[sectionsList[selectedTabIndex.value]] ?: emptyList<Card>()
                } else {
                    emptyList<Card>()
                }
            }
        }.value

        // Only the first card whose type maps to CAROUSEL decides the divider above the tabs.
        // Without such a card, no divider is drawn.
        cards.firstOrNull {
            CardType.fromValue(it.type ?: "")
                ?.let { type -> return@let !type.value.isNullOrEmpty() && type == CardType.CAROUSEL } == true
        }?.let {
            // Picks the dark or light border colour to match the system theme. If that colour is
            // missing, return@let skips the divider entirely.
            val horizontalDividerColor = if (isSystemInDarkTheme()) {
                it.topBorder?.color?.dark
            } else {
                it.topBorder?.color?.light
            } ?: return@let
            val horizontalDividerColorCompose =
                Color(AndroidColor.parseColor(horizontalDividerColor))
            // A border without a height draws a divider 1 dp tall.
            val dividerHeightDp = (it.topBorder?.height ?: 1).dp
            NavSpacer(
                height = dividerHeightDp,
                color = horizontalDividerColorCompose
            )
        }

        VerticalSpacer(dimensionResource(R.dimen.spacer_dp_16))

        // Tabs row
        ScrollableTabRow(
            selectedTabIndex = selectedTabIndex.value,
            modifier = Modifier.background(ExtendedTheme.colors.simpleTextColourInverse),
            containerColor = ExtendedTheme.colors.simpleTextColourInverse,
            contentColor = Color.White,
            edgePadding = 0.dp,
            divider = {},
            indicator = { tabPositions ->
                // Hide indicator
                Spacer(
                    Modifier
                        .background(ExtendedTheme.colors.simpleTextColourInverse)
                        .width(0.dp)
                        .height(0.dp)
                )
            }
        ) {
            // Builds one Tab for each section, in map order. The tab's position in the list is the
            // index that gets selected and saved.
            sectionsList.forEachIndexed { index, tabTile ->
                val selected = selectedTabIndex.value == index

                // The remembered click lambda writes the same index to local state and to the view
                // model. Saving it under idValue is what lets the remember above restore it later.
                val onClick = remember(
                    selectedTabIndex,
                    index,
                    sectionFrontViewModel,
                    idValue
                ) {
                    {
                        selectedTabIndex.value = index
                        sectionFrontViewModel.setCarouselTabIndex(idValue, index)
                    }
                }

                Tab(
                    selected = selected,
                    onClick = onClick,
                    modifier = Modifier.background(ExtendedTheme.colors.simpleTextColourInverse),
                    text = {
                        TabTitleContent(
                            selected,
                            tabTile,
                            selectedTabWidths,
                            index,
                            localDensity
                        )
                    })
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            // Only cards whose type maps to CAROUSEL draw anything. Every other card in the tab
            // leaves an empty Column.
            cards.forEachIndexed { cardIndex, cardData ->
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Render card based on type
                    if (CardType.fromValue(cardData.type ?: "")
                            ?.let { return@let !it.value.isNullOrEmpty() } == true
                    ) {
                        when (CardType.fromValue(cardData.type ?: "")) {
                            CardType.CAROUSEL -> {
                                // A carousel with null nested cards draws nothing.
                                cardData.nestedCards?.let { carouselCards ->
                                    // Link and small-media carousels measure their tallest card before showing the row
                                    val isMultiCarousel =
                                        carouselCards.firstOrNull()?.type == CardType.LINK_TOP_IMAGE.value
                                                ||
                                                carouselCards.firstOrNull()?.type == CardType.ARTICLE_TOP_MEDIA_SMALL.value
                                    if (!isMultiCarousel) {
                                        // The item size comes from the first nested card's type
                                        // and the tablet flag, and is split into a width and a
                                        // height.
                                        val (width, height) = cardData.getCarouselCardHeight(
                                            CardType.fromValue(cardData.nestedCards?.firstOrNull()?.type ?: ""),
                                            tablet
                                        )
                                        // Padding and item spacing are read from the carousel card
                                        // and kept until cardData changes.
                                        val contentPadding = remember(cardData) {
                                            PaddingValues(
                                                horizontal = cardData.getHorizontalSpacing().dp,
                                                vertical = cardData.getVerticalSpacing().dp
                                            )
                                        }

                                        val horizontalArrangement = remember(cardData) {
                                            Arrangement.spacedBy(cardData.getItemSpacing().dp)
                                        }
                                        // Each row has its own list state, a new one for each tab, so
                                        // a row opens at item 0 after a tab switch.
                                        LazyRow(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .onGloballyPositioned { coordinates ->
                                                    Log.v("JOHN Q SIZE MEDIA", coordinates.size.toSize().toString())
                                                },
                                            state = key(selectedTabIndex.value) { rememberLazyListState() },
                                            contentPadding = contentPadding,
                                            horizontalArrangement = horizontalArrangement
                                        ) {
                                            carouselItems(
                                                carouselCards,
                                                cardData,
                                                sectionFrontViewModel,
                                                ::onCardTapWithId,
                                                width,
                                                height,
                                                ::onNestedCardTap,
                                                ::runAction,
                                            )
                                        }
                                    } else {
                                        // Holds the measured height in pixels. Zero means not yet
                                        // measured, and the state resets when carouselCards
                                        // changes.
                                        val maxHeight = remember(carouselCards) { mutableIntStateOf(0) }
                                        // isMultiCarousel already proves there is a first card, so
                                        // maxBy always has an element. Cards without a title count
                                        // as length 0, and on a tie the first card wins.
                                        val maximumLengthCard = remember(carouselCards) {
                                            carouselCards.maxBy { nestedCard ->
                                                nestedCard.title?.text?.length ?: 0
                                            }
                                        }
                                        val (width, height) = cardData.getCarouselCardHeight(
                                            CardType.fromValue(cardData.nestedCards?.firstOrNull()?.type ?: ""),
                                            tablet
                                        )
                                        // The first pass only measures, at the row item width, and
                                        // shows no row. Storing a non-zero height recomposes into
                                        // the else branch, which draws the row.
                                        if (maxHeight.intValue == 0) {
                                            MeasureHeight(
                                                modifier = Modifier.width(width),
                                                onHeightMeasured = { heightPx ->
                                                    maxHeight.intValue = heightPx
                                                    Log.d("MeasureHeight", "Measured height: $heightPx px")
                                                }
                                            ) {
                                                // The card with the longest title is measured as a
                                                // LinkTopImageCard, whatever the carousel's item
                                                // type.
                                                LinkTopImageCard(modifier = Modifier, card = maximumLengthCard)
                                            }
                                        } else {
                                            val contentPadding = remember(cardData) {
                                                PaddingValues(
                                                    horizontal = cardData.getHorizontalSpacing().dp,
                                                    vertical = cardData.getVerticalSpacing().dp
                                                )
                                            }
                                            val horizontalArrangement = remember(cardData) {
                                                Arrangement.spacedBy(cardData.getItemSpacing().dp)
                                            }
                                            // This row shows the same items as the other branch,
                                            // but gives their height from the measured value.
                                            LazyRow(
                                                modifier = Modifier
                                                    .fillMaxWidth(),
                                                state = key(selectedTabIndex.value) { rememberLazyListState() },
                                                contentPadding = contentPadding,
                                                horizontalArrangement = horizontalArrangement
                                            ) {
                                                carouselItemsWithDensity(
                                                    carouselCards,
                                                    cardData,
                                                    sectionFrontViewModel,
                                                    ::onCardTapWithId,
                                                    width,
                                                    localDensity,
                                                    height,
                                                    ::onNestedCardTap,
                                                    maxHeight,
                                                    ::runAction,
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Wraps the id, an empty second argument and the "videoPlayerFullScreen" type in an Action. It
 * sends that Action with the card and section id in the parameter map.
 */
private fun navigateToFullScreen(eTag: String, card: Card? = null, sectionId: String? = null) {
    val action = Action(eTag, "", "videoPlayerFullScreen")
    ActionEventBus.sendActionEvent(
        ActionEvent(
            "videoPlayerFullScreen",
            mutableMapOf(
                "action" to action,
                "videoCardData" to card,
                "sectionId" to sectionId
            )
        )
    )
}

/**
 * Same pattern as navigateToFullScreen, but uses the swipe-up event name and adds the page type
 * under "from".
 */
internal fun navigateToSwipeUpScreen(id: String, pageType: PageType, sectionId: String? = null) {
    val action = Action(id, "", "videoPlayerSwipeUpFrontScreen")
    ActionEventBus.sendActionEvent(
        ActionEvent(
            "videoPlayerSwipeUpFrontScreen",
            mutableMapOf(
                "action" to action,
                "from" to pageType,
                "sectionId" to sectionId
            )
        )
    )
}

// The carousel's cards in the row, each drawn by RenderCardView at the row's item size; a tap opens the pressed
// card of the carousel (onCardTapWithId). The second form takes the measured height of the tallest card.
private fun LazyListScope.carouselItems(
    items: List<Card>, card: Card, sectionFrontViewModel: SectionFrontViewModel,
    onCardTapWithId: (Int, Card, String) -> Unit, width: Dp, height: Dp,
    onNestedCardTap: (Int, Card) -> Unit, runAction: (Card, Action) -> Unit
) {
    // Items are keyed by position. Both the video tap and the card tap route through
    // onCardTapWithId with the outer carousel card, so the carousel branch there finds the pressed
    // inner card by its id.
    itemsIndexed(items) { index, item ->
        RenderCardView(
            position = index, sectionFrontViewModel = sectionFrontViewModel,
            modifier = Modifier.width(width).height(height), type = CardType.fromValue(item.type.orEmpty()), card = item,
            cardLayoutComplete = {}, onVideoClicked = { onCardTapWithId(index, card, item.id.orEmpty()) },
            cardClicked = { i, pressed -> onCardTapWithId(i, card, pressed.id.orEmpty()) }, onMoreClicked = {},
            handledActionButtonLinkPressed = runAction
        )
    }
}

private fun LazyListScope.carouselItemsWithDensity(
    items: List<Card>, card: Card, sectionFrontViewModel: SectionFrontViewModel,
    onCardTapWithId: (Int, Card, String) -> Unit, width: Dp, density: Density, height: Dp,
    onNestedCardTap: (Int, Card) -> Unit, maxItemHeight: MutableIntState, runAction: (Card, Action) -> Unit
) {
    // Converts the measured pixels to dp, for example 630 px at density 3.0 gives 210 dp. While no
    // height has been measured, the computed row height is used instead.
    val itemHeight = if (maxItemHeight.intValue > 0) with(density) { maxItemHeight.intValue.toDp() } else height
    carouselItems(items, card, sectionFrontViewModel, onCardTapWithId, width, itemHeight, onNestedCardTap, runAction)
}
