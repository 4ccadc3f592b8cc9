package com.sollario.peltato.datalayer.model.sectionfront

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.sollario.peltato.tracking.OmnitureModel
import kotlinx.serialization.Serializable

/**
 * Represents the data for the complete Section Front.
 *
 * It contains 2 key elements to build with:
 * * The content (generally an array of rows) for the single content list (i.e. if there are no tab)
 * * The tabs (i.e. if the section front has tabs)
 */
@Serializable
@Keep
data class SectionFront(
    @SerializedName("content")
    val content : List<ContentItemType>? = listOf(),

    @SerializedName("tabs")
    val tabs : List<Tab>? = listOf(),
    @SerializedName("pagedata")
    val pagedata: OmnitureModel? = null,

    @SerializedName("adzone")
    val adzone: String? = null,

    @SerializedName("prebid")
    val prebid: Boolean? = false,

    @SerializedName("adslot")
    val adslot: String? = null,

    @SerializedName("adsection")
    val adSection: String? = null,

    @SerializedName("subsection")
    val adSubSection: String? = null,

    @SerializedName("kw")
    val adKeywords: String? = null,

    @SerializedName("page_type")
    val adPageType: String? = null,

    @SerializedName("is_testing")
    val isTesting: String? = null,

    @SerializedName("pos")
    val pos: String? = null


    )
