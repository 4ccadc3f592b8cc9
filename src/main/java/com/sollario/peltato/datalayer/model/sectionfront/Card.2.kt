package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.ActionButtons
import com.sollario.peltato.datalayer.model.RelatedVideo
import com.sollario.peltato.datalayer.model.article.AudioData
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.nav.ActionDeserializer
import com.sollario.peltato.tracking.OmnitureModel
import kotlinx.serialization.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can call;
 * absent keys then keep these defaults ("" type, "30" image height, true displayDuration, 0
 * minHeight). A new parameter without a default would lose them all.
 */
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
