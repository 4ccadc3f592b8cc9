/*
 * Renders a vertical lazy list of cards and turns a card tap into a navigation event published on
 * ActionEventBus. CardsList builds one click handler from the page type, series flag and view
 * model, then passes it with the whole card list and an index to CardsListItem for each row. The
 * handler picks either a full-screen player event or a swipe-up player event, each carrying an
 * Action whose content is the card id. A line-drawing modifier and a carousel size helper for
 * cards sit alongside.
 */
package com.sollario.peltato.ui.screen

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.sollario.peltato.R
import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.MoreInTab
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.utilities.DeviceUtils
import kotlin.Result

@Composable
fun CardsList(
    sectionFrontViewModel: SectionFrontViewModel,
    isSeries: Boolean = false,
    type: PageType = PageType.TV_FRONT,
    cards: List<Card>,
    cardClicked: (Int, Card) -> Unit,
    isHorizontal: Boolean = false,
    cardAction: (Int, Card, String) -> Unit = { _, _, _ -> },
    moreToDoClicked: (List<MoreInTab>) -> Unit,
    cardActionClicked: ((Card, Action) -> Unit) = { _, _ -> },
    sendEvent: ((String, String?, Map<String, String>?, (Result<Boolean>) -> Unit) -> Unit)? = null,
) {

    // The handler is rebuilt only when type, view model or isSeries change. The card arrives per
    // call, so a new cards list does not need a new handler.
    val onCardClick: (card: Card) -> Unit =
        remember(type, sectionFrontViewModel, isSeries) {
            { card: Card ->
                val id = card.id.orEmpty()
                // A null card id is sent as an empty string in every branch.
                when (type) {
                    PageType.CONTENT_FEEDS -> {
                        navigateToSwipeUpScreen(id, type)
                    }

                    PageType.TV_FRONT -> {
                        // On the TV front, only a card whose type string equals
                        // TV_FRONT_VIDEO_PLAYER's value opens full screen. Any other card goes to
                        // swipe-up. Both routes use "TV_FRONT" as the section id.
                        if (card.type == CardType.TV_FRONT_VIDEO_PLAYER.value) {
                            navigateToFullScreen(id, card, "TV_FRONT")
                        } else {
                            navigateToSwipeUpScreen(id, type, "TV_FRONT")
                        }
                    }

                    // The section id is read from the view model when the tap happens, and is null
                    // if there is no current section.
                    PageType.SECTION_FRONT, PageType.SEARCH -> {
                        navigateToFullScreen(
                            id, card, sectionFrontViewModel.getCurrentSection()?.id
                        )
                    }

                    PageType.TV_SERIES -> {
                        // isSeries sends the tap to swipe-up without a section id. Otherwise the
                        // tap opens full screen with the card and no section.
                        if (isSeries) {
                            navigateToSwipeUpScreen(id, type)
                        } else {
                            navigateToFullScreen(id, card)
                        }
                    }
                }
            }
        }


    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    )
    {
        // The item lambda ignores the element. CardsListItem looks the card up itself from the
        // full list and the index.
        itemsIndexed(cards) { index, _ ->
            CardsListItem(
                index = index,
                cards = cards,
                cardClicked = cardClicked,
                type = type,
                sectionFrontViewModel = sectionFrontViewModel,
                isHorizontal = isHorizontal,
                cardAction = cardAction,
                cardActionClicked = cardActionClicked,
                onCardClick = { card ->
                    onCardClick(card)
                },
                sendEvent = sendEvent
            )

        }

    }

}

/**
 * The event map always holds the keys action, videoCardData and sectionId. The last two may be
 * null values.
 */
private fun navigateToFullScreen(eTag: String, card: Card? = null, sectionId: String? = null) {
    val action = Action(
        type = "videoPlayerFullScreen",
        content = eTag,
        feedUrl = ""
    )
    ActionEventBus.sendActionEvent(
        ActionEvent(
            "videoPlayerFullScreen", mutableMapOf(
                "action" to action,
                "videoCardData" to card,
                "sectionId" to sectionId
            )
        )
    )
}

/**
 * This function is internal, so other screens in the module can use it. The page type travels
 * under "from", and the card object is not sent.
 */
internal fun navigateToSwipeUpScreen(id: String, pageType: PageType, sectionId: String? = null) {
    val action = Action(
        type = "videoPlayerSwipeUpFrontScreen",
        content = id,
        feedUrl = ""
    )
    ActionEventBus.sendActionEvent(
        ActionEvent(
            "videoPlayerSwipeUpFrontScreen", mutableMapOf(
                "action" to action,
                "from" to pageType,
                "sectionId" to sectionId
            )
        )
    )
}

fun Modifier.bottomBorder(context: Context, color: Color, height: Float) = drawWithContent {
    // The stroke is the given height times the device density scale. For example, 1f at a 2.75
    // scale gives a stroke of 2.75 pixels.
    val density = DeviceUtils.getScreenDensityScale(context)
    val scaledHeight = height * density

    // The content is drawn first, so the line is painted over it. The line runs the full width at
    // y = 0.
    drawContent()
    drawLine(
        color = color,
        start = Offset(0f, 0f),
        end = Offset(size.width, 0f),
        strokeWidth = scaledHeight
    )
}

/**
 * Returns a width to height pair, and it needs composition because of dimensionResource. For a
 * vertical video with height 320, the pair is 180.dp by 320.dp. For a small top-media article with
 * width 160, the pair is 160.dp by 90.dp. Other types fall back to resources for each missing side
 * on its own.
 */
@Composable
fun Card.getCarouselCardHeight(type: CardType?, isHorizontal: Boolean): Pair<Dp, Dp> {
    val w = carouselLayout?.width
    val h = carouselLayout?.height

    return when (type) {
        CardType.VERTICAL_VIDEO -> {
            if (h == null) {
                dimensionResource(R.dimen.vertical_video_default_width) to dimensionResource(R.dimen.vertical_video_default_height)
            } else {
                (h * 9 / 16f).toInt().dp to h.dp
            }
        }

        CardType.ARTICLE_TOP_MEDIA_SMALL -> {
            if (w == null) {
                dimensionResource(R.dimen.top_media_card_width) to dimensionResource(R.dimen.top_media_card_height)
            } else {
                w.dp to (w * (9f / 16f)).toInt().dp
            }
        }

        else -> {
            val width = w?.dp ?: dimensionResource(R.dimen.dp_130)
            val height = h?.dp ?: dimensionResource(R.dimen.dp_150)
            width to height
        }
    }
}
