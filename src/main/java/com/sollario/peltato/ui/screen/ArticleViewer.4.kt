package com.sollario.peltato.ui.screen

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import com.sollario.peltato.compose_utils.LoadState
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.GameLink
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.viewmodel.ArticleViewerViewModel
import kotlinx.coroutines.CoroutineScope

// Helpers for the settled-page check and the game-link state, and the builder that fills the
// article page's lazy list with video, sports, photo, body, link and more-article items.

private fun isSettledPage(index: Int, state: PagerState?): Boolean =
    state != null && index == state.settledPage

// Reads the current game-link load state.
private fun gameLinkState(state: MutableState<LoadState<GameLink>>): LoadState<GameLink> =
    state.value

private fun LazyListScope.articleContentItems(
    content: ArticleLayout?,
    model: ArticleViewerViewModel,
    cardIndex: Int,
    onOpenLink: (String) -> Unit,
    onOpenEbellNotLoggingIn: (String) -> Unit,
    textScale: Float,
    onOpenLFR: (String, String) -> Unit,
    gameState: MutableState<LoadState<GameLink>>,
    onOpenGameLink: (GameLink) -> Unit,
    scope: CoroutineScope,
    onOpenVideo: (String, String) -> Unit,
    showAppInfo: Boolean
) {
    var relatedVideo = content?.content?.relatedVideo
    // A video type with no related video of its own falls back to the model's lookup; other types
    // keep whatever the layout carried.
    if ((content?.content?.contentType == CardType.ARTICLE_VIDEO.value ||
                content?.content?.contentType == CardType.INLINE_PLAYER_VERTICAL.value ||
                content?.content?.contentType == CardType.INLINE_PLAYER_HORIZONTAL.value) &&
        relatedVideo == null) {
        relatedVideo = model.getRelatedVideo(content?.content)
    }
    // Exactly one leading item is always emitted: the video item when a related video exists,
    // otherwise the fallback item, even when content is null.
    if (content?.content != null && relatedVideo != null) {
        val card: Card? = if (content.content?.contentType == CardType.ARTICLE_VIDEO.value)
            // getOrNull gives a null card when cardIndex is out of range, so a short card list
            // never throws here.
            model.articleContentUiState.value.cards.getOrNull(cardIndex)
        else
            null
        item {
            ArticleVideoItem(
                content = content,
                relatedVideo = relatedVideo,
                currentCard = card,
                model = model,
                onOpenLink = onOpenLink
            )
        }
    } else {
        item {
            FallbackItem(
                onOpenLink = onOpenLink,
                model = model,
                content = content,
                onOpenEbellNotLoggingIn = onOpenEbellNotLoggingIn
            )
        }
    }

    // Skipped when sportsLink is null or empty.
    if (!content?.content?.sportsLink.isNullOrEmpty()) {
        item {
            SportsLinkItem(
                textScale = textScale,
                onOpenLFR = onOpenLFR,
                gameState = gameState
            )
        }
    }

    // A photo list replaces the body items rather than adding to them; null images or body emit no
    // items.
    if (content?.content?.contentType == CardType.ARTICLE_PHOTO_LIST.value) {
        val images = content.content?.images ?: emptyList()
        itemsIndexed(images) { index, image ->
            PhotoListItem(
                image = image,
                index = index,
                textScale = textScale,
                onOpenEbellNotLoggingIn = onOpenEbellNotLoggingIn
            )
        }
    } else {
        val bodies = content?.content?.body ?: emptyList()
        itemsIndexed(bodies) { index, body ->
            BodyItem(
                body = body,
                index = index,
                textScale = textScale,
                model = model,
                content = content,
                onOpenEbellNotLoggingIn = onOpenEbellNotLoggingIn,
                onOpenGameLink = onOpenGameLink,
                scope = scope,
                onOpenVideo = onOpenVideo
            )
        }
    }

    // Receives relatedVideo after the lookup above, so it can differ from the layout's own value.
    if (content?.content?.contentType == CardType.ARTICLE_VIDEO.value ||
        content?.content?.contentType == "url") {
        item {
            UrlItem(
                showAppInfo = showAppInfo,
                content = content,
                relatedVideo = relatedVideo,
                model = model,
                cardIndex = cardIndex,
                onOpenGameLink = onOpenGameLink
            )
        }
    }

    // Emitted only when more has at least one article, so an empty section adds no item.
    content?.content?.more?.let { more ->
        if (!more.articles.isNullOrEmpty()) {
            item {
                MoreItem(
                    more = more,
                    onOpenGameLink = onOpenGameLink,
                    onOpenVideo = onOpenVideo
                )
            }
        }
    }
}
