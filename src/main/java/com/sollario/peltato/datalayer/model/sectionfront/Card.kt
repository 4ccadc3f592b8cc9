package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.Gson
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.article.AudioData
import com.sollario.peltato.datalayer.model.article.ContentBody
import com.sollario.peltato.datalayer.model.article.ImageData
import com.sollario.peltato.datalayer.model.article.NewsContent
import com.sollario.peltato.datalayer.model.article.PlaceholderArticleCard
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.tracking.OmnitureModel

fun Card.getImagePath(): String {
    // Fallback order is small image, then video thumbnail, then large image, then an empty string
    // when none exist.
    val nonNullImage = image
    return nonNullImage?.imagePath
        ?: video?.videoThumb
        ?: nonNullImage?.imagePathLarge
        ?: ""
}

fun Card.getImagePath(isDarkMode: Boolean): String {

    return if (isDarkMode) {
        // Dark mode never falls back to the light image; a missing imageDark gives an empty
        // string.
        imageDark?.imagePath ?: ""
    } else {
        getImagePath()
    }
}

fun Card.getReadTime(): String = timeToRead?.text ?: ""

fun Card.hasActionButtons(): Boolean = actionIcons != null

fun Card.getTime(): String = time?.text ?: ""

/**
 * An animation alone counts as an image, even when every path is empty.
 */
fun Card.hasImage(): Boolean = getImagePath().isNotEmpty() || !image?.animation.isNullOrEmpty()

fun Card.getVerticalSpacing(): Int {
    val isVerticalVideo = nestedCards?.firstOrNull()?.type == "verticalVideo"
    return if (isVerticalVideo) {
        carouselLayout?.spacing ?: 12
    } else {
        carouselLayout?.padding ?: 12
    }
}

fun Card.getHorizontalSpacing(): Int {
    val isVerticalVideo = nestedCards?.firstOrNull()?.type == "verticalVideo"
    return if (isVerticalVideo) {
        carouselLayout?.padding ?: 12
    } else {
        carouselLayout?.padding ?: 12
    }
}

fun Card.getItemSpacing(): Int {
    val isVerticalVideo = nestedCards?.firstOrNull()?.type == "verticalVideo"
    return if (isVerticalVideo) {
        carouselLayout?.itemPadding ?: 12
    } else {
        // Cards that are not vertical videos always use 16, whatever carouselLayout says.
        16
    }
}

fun Card.getCardInnerPadding(): Int {
    // Vertical-video carousels get no inner padding; other cards default to 0 when no layout is
    // set.
    return if (nestedCards?.firstOrNull()?.type == "verticalVideo") {
        0
    } else {
        carouselLayout?.itemPadding ?: 0
    }
}

fun Card.getArticleForWebLink(content: NewsContent? = null): ArticleLayout {
    val body = mutableListOf<ContentBody>()

    summary?.let { text ->
        if (!text.text.isNullOrEmpty()) {
            // Only a non-empty summary is added, so body may be an empty list.
            body.add(ContentBody(type = "text", text = summary?.text))
        }
    }

    // The unnamed nulls are positional and must match the NewsContent constructor order.
    return ArticleLayout(
        content = NewsContent(
            eTag = eTag,
            header = title?.text,
            null,
            template = "full",
            null,
            id = id,
            null,
            content = action?.content,
            type = action?.type,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            body = body,
            omnitureData = OmnitureModel(
                contenttype = content?.pagedata?.contenttype ?: action?.type,
                articleheadline = title?.text,
                articleid = action?.content
            ),
            null,
            null,
            null,
            null,
            originalContentStringLength = 0L,
            captionTitle = image?.caption,
            splashImage = ImageData(
                assetURL = image?.imagePathLarge ?: image?.imagePath ?: "",
                caption = image?.caption
            ),
            null,
            labels = labels,
            null,
            null,
            null,
            false,
            more = more,
            audio = content?.audio?.copy(access = content.access) ?: audio?.feedUrl?.takeIf { it.isNotEmpty() }?.let {
                // The content's audio wins, with its access copied in; otherwise audio is built
                // only from a non-empty card feed URL.
                AudioData(
                    feedUrl = it,
                )
            }
        )
    )
}

fun Card.getArticlePlaceholderCard(): PlaceholderArticleCard {
    return PlaceholderArticleCard(
        type = action?.type,
        newspageurl = action?.content,
        eTag = eTag,
        headline = title?.text,
    )
}

fun Card.buildVerticalVideoLandingPageCard(): Card {
    return Card(
        id = id,
        type = CardType.VV_LANDING_PAGE.value,
        title = title
    )
}

fun Card.toVideoObjectString(): String?{
    return video?.let { Gson().toJson(it) }
}
