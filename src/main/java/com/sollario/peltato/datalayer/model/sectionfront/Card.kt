/*
 * Card is the JSON model for one section-front item, which can hold child cards in nestedCards;
 * Gson maps its fields by @SerializedName and uses custom adapters for title, action and
 * image-height. The top-level extension functions read only the card's own fields, plus an
 * optional NewsContent in one case, and keep no state. They work out display values: an image path
 * with fallbacks and a dark-mode variant, time texts, and carousel spacing that depends on whether
 * the first nested card is a vertical video. They also turn a card into other objects: an
 * ArticleLayout for web links, a PlaceholderArticleCard, a vertical-video landing-page Card, or a
 * JSON string of its video.
 */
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
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.ActionButtons
import com.sollario.peltato.datalayer.model.RelatedVideo
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.nav.ActionDeserializer
import kotlinx.serialization.Serializable

/**
 * Tries image.imagePath first, then video.videoThumb, then image.imagePathLarge, and falls back to
 * an empty string; for example, an image with only imagePathLarge and no video gives
 * imagePathLarge.
 */
fun Card.getImagePath(): String {
    val nonNullImage = image
    return nonNullImage?.imagePath
        ?: video?.videoThumb
        ?: nonNullImage?.imagePathLarge
        ?: ""
}

/**
 * Dark mode uses only imageDark.imagePath and returns an empty string when that is missing,
 * without falling back to the light-mode chain.
 */
fun Card.getImagePath(isDarkMode: Boolean): String {

    return if (isDarkMode) {
        imageDark?.imagePath ?: ""
    } else {
        getImagePath()
    }
}

/**
 * Both this and getTime return an empty string when the field or its text is null.
 */
fun Card.getReadTime(): String = timeToRead?.text ?: ""

/**
 * Checks only for null, so an empty actionIcons list still counts as having buttons.
 */
fun Card.hasActionButtons(): Boolean = actionIcons != null

fun Card.getTime(): String = time?.text ?: ""

/**
 * Uses the light-mode path chain only, so imageDark is ignored here; a card whose image has a
 * non-empty animation but no path still counts as having an image.
 */
fun Card.hasImage(): Boolean = getImagePath().isNotEmpty() || !image?.animation.isNullOrEmpty()

/**
 * A card counts as a vertical-video carousel only when its first nested card has type
 * "verticalVideo"; null or empty nestedCards means it is not one. Vertical video uses
 * carouselLayout.spacing, the rest use carouselLayout.padding, and both default to 12.
 */
fun Card.getVerticalSpacing(): Int {
    val isVerticalVideo = nestedCards?.firstOrNull()?.type == "verticalVideo"
    return if (isVerticalVideo) {
        carouselLayout?.spacing ?: 12
    } else {
        carouselLayout?.padding ?: 12
    }
}

/**
 * Both branches return carouselLayout.padding or 12, so the vertical-video check does not change
 * the result.
 */
fun Card.getHorizontalSpacing(): Int {
    val isVerticalVideo = nestedCards?.firstOrNull()?.type == "verticalVideo"
    return if (isVerticalVideo) {
        carouselLayout?.padding ?: 12
    } else {
        carouselLayout?.padding ?: 12
    }
}

/**
 * Vertical-video carousels use carouselLayout.itemPadding, defaulting to 12; every other card gets
 * a fixed 16 whatever carouselLayout holds.
 */
fun Card.getItemSpacing(): Int {
    val isVerticalVideo = nestedCards?.firstOrNull()?.type == "verticalVideo"
    return if (isVerticalVideo) {
        carouselLayout?.itemPadding ?: 12
    } else {
        16
    }
}

/**
 * Here itemPadding applies the other way round from getItemSpacing: vertical-video carousels get
 * 0, and other cards use itemPadding, defaulting to 0.
 */
fun Card.getCardInnerPadding(): Int {
    return if (nestedCards?.firstOrNull()?.type == "verticalVideo") {
        0
    } else {
        carouselLayout?.itemPadding ?: 0
    }
}

/**
 * Builds an article from the card alone; the optional content only supplies the page-data content
 * type and the audio. The body holds at most one text block, taken from the summary, and is empty
 * when the summary or its text is null or empty.
 */
fun Card.getArticleForWebLink(content: NewsContent? = null): ArticleLayout {
    val body = mutableListOf<ContentBody>()

    summary?.let { text ->
        if (!text.text.isNullOrEmpty()) {
            body.add(ContentBody(type = "text", text = summary?.text))
        }
    }

    // The bare nulls and false fill NewsContent constructor slots in order between the named
    // arguments, so they must stay in the same positions as NewsContent's parameters. Access is
    // always "full" and duration is 0. Page data takes its content type from content, else from
    // action.type, and its article id from action.content. The image prefers imagePathLarge over
    // imagePath, the reverse of getImagePath.
    return ArticleLayout(
        content = NewsContent(
            eTag = eTag,
            headline = title?.text,
            null,
            access = "full",
            null,
            id = id,
            null,
            shareLink = action?.content,
            contentType = action?.type,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            body = body,
            pagedata = OmnitureModel(
                contenttype = content?.pagedata?.contenttype ?: action?.type,
                articleheadline = title?.text,
                articleid = action?.content
            ),
            null,
            null,
            null,
            null,
            duration = 0L,
            caption = image?.caption,
            image = ImageData(
                imagePath = image?.imagePathLarge ?: image?.imagePath ?: "",
                caption = image?.caption
            ),
            null,
            newsLabel = labels,
            null,
            null,
            null,
            false,
            more = more,
            audio = content?.audio?.copy(contentAccess = content.access) ?: audio?.feedUrl?.takeIf { it.isNotEmpty() }?.let {
                // Audio prefers content.audio, copied with contentAccess set to content.access;
                // otherwise a non-empty card audio feedUrl becomes an AudioData with only feedUrl
                // set; with neither, audio is null.
                AudioData(
                    feedUrl = it,
                )
            }
        )
    )
}

/**
 * Passes only action.type, action.content, eTag and the title text; no other card data reaches the
 * placeholder.
 */
fun Card.getArticlePlaceholderCard(): PlaceholderArticleCard {
    return PlaceholderArticleCard(
        cardContentType = action?.type,
        contentUrl = action?.content,
        cardETag = eTag,
        headline = title?.text,
    )
}

/**
 * The new card keeps only id and title, and its type is the VV_LANDING_PAGE value; every other
 * field takes its default, so nestedCards, image and action are null.
 */
fun Card.buildVerticalVideoLandingPageCard(): Card {
    return Card(
        id = id,
        type = CardType.VV_LANDING_PAGE.value,
        title = title
    )
}

/**
 * Serializes only the video with a new Gson instance and returns null when the card has no video.
 */
fun Card.toVideoObjectString(): String?{
    return video?.let { Gson().toJson(it) }
}

@Serializable
data class Card(
    @SerializedName("id")
    val id : String? = null,
    @SerializedName("contentId")
    val contentId : String? = null,
    @SerializedName("cards")
    val nestedCards : List<Card>? = null,
    @SerializedName("content")
    var content : String? = null,
    @SerializedName("header")
    val header : Header? = null,
    @SerializedName("label")
    val labels : List<Label>? = null,
    @SerializedName("link")
    val link : String? = null,
    @SerializedName("linkText")
    val linkText : String? = null,
    @SerializedName("more")
    val more : More? = null,
    @SerializedName("privacyPolicy")
    val privacyPolicy : String? = null,
    @SerializedName("hyperLinkLabel")
    val hyperLinkLabel : HyperLinkLabel? = null,
    @SerializedName("styling")
    val styling : Styling? = null,
    @SerializedName("summary")
    val summary : Summary? = null,
    @SerializedName("headline")
    val headline : Headline? = null,
    @SerializedName("timeToRead")
    val timeToRead : TimeToRead? = null,
    @SerializedName("time")
    val time : TimeToRead? = null,
    @SerializedName("type")
    val type : String? = "",
    @SerializedName("duration")
    val duration : String? = null,
    @SerializedName("image")
    val image : Image? = null,
    @SerializedName("image-dark")
    val imageDark : Image? = null,
    @SerializedName("video")
    val video : Video? = null,
    @SerializedName("title")
    @JsonAdapter(FlexibleTitleDeserializer::class)
    val title : Title? = null,
    @SerializedName("name")
    val name : Name? = null,
    @SerializedName("subtitle")
    val subtitle : String? = null,
    @SerializedName("submitText")
    val submitText : String? = null,
    @SerializedName("actionIcons")
    val actionIcons : List<ActionIcons>? = null,
    @SerializedName("actionButtons")
    val actionButtons : List<ActionButtons?>? = null,
    @SerializedName("eTag")
    val eTag : String? = null,
    @SerializedName("shortBar")
    val shortBar : ShortBar? = null,
    @SerializedName("boxStyle")
    val boxStyle  : BoxStyle?= null,
    @SerializedName("carouselLayout")
    val carouselLayout: CarouselLayout? = null,
    @SerializedName("topBorder")
    val topBorder : TopBorder? = null,
    @SerializedName("action")
    @JsonAdapter(ActionDeserializer::class)
    val action : Action? = null,
    @SerializedName("adzone")
    val adzone : String? = null,
    @SerializedName("pos")
    val pos : String? = null,
    @SerializedName("selectedVideoid")
    val selectedVideoid : String? = null,
    @SerializedName("morein")
    val moreIn : MoreIn? = null,
    @SerializedName("displayDuration")
    val displayDuration : Boolean = true,
    @SerializedName("destinations")
    val destinations : ArrayList<EatInDestination>? = null,
    @SerializedName("adunit")
    val adunit : String? = null,
    @SerializedName("location")
    val location : String? = null,
    @SerializedName("method")
    val method : String? = null,
    @SerializedName("parameters")
    val parameters : Map<String,String>? = null,
    val brightCoveVideoId : String? = null,
    val omnitureModel: OmnitureModel? = null,
    @SerializedName("live")
    val live : Boolean = false,
    @SerializedName("image-height")
    @JsonAdapter(FlexibleStringDeserializer::class)
    val imageHeight : String? = "30",
    @SerializedName("seemore")
    val seeMore : SeeMoreModel? = null,
    @SerializedName("prebid")
    val prebid : Boolean? = false,
    @SerializedName("adslot")
    val adslot : String? = null,
    @SerializedName("min-height")
    val minHeight : Int? = 0,
    @SerializedName("adsection")
    val adSection  : String?= null,
    @SerializedName("subsection")
    val adSubSection : String? = null,
    @SerializedName("kw")
    val adKeywords : String? = null,
    @SerializedName("page_type")
    val adPageType : String? = null,
    @SerializedName("is_testing")
    val isTesting :  String? = null,
    @SerializedName("portrait-width")
    val portraitWidth : String? = null,
    @SerializedName("landscape-width")
    val landscapeWidth  : String?= null,
    @SerializedName("height")
    val webHeight : String? = null,
    @SerializedName("url")
    val webViewUrl : String? = null,
    @SerializedName("related-video")
    val relatedVideo : RelatedVideo?  = null,
    @SerializedName(value = "audio", alternate = ["audioUrl"])
    val audio : AudioData? = null,
    @SerializedName("HTML")
    val htmlContainerText : String? = null,
)
