/*
 * Extension functions that map article data-layer models onto tracking and section-front UI
 * models. Both toOmnitureModel variants choose a base analytics model from the related video when
 * isVideoArticle() is true and from the page data otherwise. They return null when that base is
 * missing, and otherwise rebuild it through its builder with overrides. The card mappers assemble
 * a Card from the article content and use toImage and toTitle for the nested image and headline.
 */
package com.sollario.peltato.utilities

import com.sollario.peltato.datalayer.model.ArticleContentDetails
import com.sollario.peltato.datalayer.model.ArticleImage
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.datalayer.model.article.ImageData
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.Image
import com.sollario.peltato.datalayer.model.sectionfront.Title
import com.sollario.peltato.datalayer.model.sectionfront.Video
import com.sollario.peltato.tracking.OmnitureModel

/**
 * The receiver's own pageName, pageUrl, media type and ref section values take precedence, and the
 * base model supplies only the ones that are null.
 */
fun ArticleContentDetails.toOmnitureModel(contentOriginPass: String?): OmnitureModel? {
    val omnitureModel = if (isVideoArticle())
        content?.relatedVideo?.omnitureModel
    else
        content?.pagedata

    val base = omnitureModel ?: return null
    return base.toBuilder().apply {
        pageName(pageName ?: base.pageName)
        pageurl(pageUrl ?: base.pageurl)
        mediaContentType(mediaContentType ?: base.contenttype)
        mediaRefSection(mediaRefSection ?: base.mediaRefSection)
        mediaRefSubsection(mediaRefSubsection ?: base.mediaRefSubsection)
        // This runs after the mediaContentType call above, so any non-empty origin replaces that
        // value. For example, "Reader" gives "paper", "ReaderArticle" gives "article", and any
        // other origin resets it to base.contenttype, even when the receiver had its own type.
        if (!contentOriginPass.isNullOrEmpty()) {
            contentOrigin(contentOriginPass)
            mediaContentType(
                when (contentOriginPass) {
                    "Reader" -> "paper"
                    "ReaderArticle" -> "article"
                    else -> base.contenttype
                }
            )
        }
    }.build()
}

/**
 * Applies only the content-origin overrides, so every other field keeps the value from the base
 * model.
 */
fun ArticleLayout.toOmnitureModel(contentOriginPass: String?): OmnitureModel? {
    val omnitureModel = if (isVideoArticle())
        content?.relatedVideo?.omnitureModel
    else
        content?.pagedata

    val base = omnitureModel ?: return null
    return base.toBuilder().apply {
        if (!contentOriginPass.isNullOrEmpty()) {
            contentOrigin(contentOriginPass)
            mediaContentType(
                when (contentOriginPass) {
                    "Reader" -> "paper"
                    "ReaderArticle" -> "article"
                    else -> base.contenttype
                }
            )
        }
    }.build()
}

/**
 * The three trailing positional arguments fill the remaining Image parameters with null.
 */
fun ArticleImage.toImage(): Image =
    Image(
        caption = caption,
        credit = credit,
        imagePath = image_path,
        imagePathLarge = image_path_large,
        imagePathSmall = image_path_small,
        type = type,
        null,
        null,
        null
    )

fun ImageData.toImage(): Image =
    Image(
        caption = caption,
        credit = credit,
        imagePath = imagePath,
        imagePathLarge = imagePathLarge,
        imagePathSmall = imagePathSmall,
        type = type,
        null,
        null,
        null
    )

fun String.toTitle(
    colorMode: ColorMode? = null,
    font: Font? = null
) = Title(
    text = this,
    color = colorMode,
    font = font
)

/**
 * Both id and contentId come from content.id. Live is true only when content.live is exactly true,
 * so a null value yields false.
 */
fun ArticleContentDetails.toCard(
    cardVideoData: Video? = null,
): Card {

    val cardTitle = content?.headline?.toTitle()

    return Card(
        id = content?.id,
        eTag = content?.eTag,
        contentId = content?.id,
        image = content?.image?.toImage(),
        video = cardVideoData,
        title = cardTitle,
        omnitureModel = content?.pagedata,
        live = content?.live == true
    )
}

fun ArticleLayout.toVideoCard(): Card? {
    // Returns null when the article has no content or no related video, so callers get no card
    // rather than a partial one.
    val videoContent = content ?: run {
        return null
    }
    val publication = content.relatedVideo ?: run {
        return null
    }
    // Prefers the video's headline and falls back to the article headline. The title is null only
    // when both are missing.
    val title = publication.headline?.toTitle()
        ?: content.headline?.toTitle()

    return Card(
        id = videoContent.id,
        eTag = videoContent.eTag,
        contentId = videoContent.id,
        image = videoContent.image?.toImage(),
        title = title,
        omnitureModel = videoContent.pagedata,
        live = videoContent.live == true,
        video = Video(
            duration = publication.duration.toString(),
            formattedDuration = publication.formattedDuration,
            displayDuration = publication.displayDuration
        ),
        action = Action(
            content = videoContent.id,
            feedUrl = videoContent.link,
            type = videoContent.contentType
        ),
    )
}
