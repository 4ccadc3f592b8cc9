package com.sollario.peltato.datalayer.model.article

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.sectionfront.Image
import com.sollario.peltato.datalayer.model.sectionfront.Title
import com.sollario.peltato.tracking.OmnitureModel
import kotlinx.serialization.Serializable

@Serializable
data class AudioData(
    @SerializedName("audioUrl")
    val audioUrl: String? = null,
    @SerializedName("title")
    val title: Title? = null,
    @SerializedName("linkText")
    val linkText: Title? = null,
    @SerializedName("duration")
    val duration: Long? = 0L,
    @SerializedName("formattedDuration")
    val formattedDuration: String? = "0.00",
    @SerializedName("image")
    val image: Image? = null,
    @SerializedName("pagedata")
    val pageData: OmnitureModel? = null,
    @SerializedName("feedUrl")
    val feedUrl: String? = null,
    @SerializedName("contentAccess")
    val contentAccess: String? = null
)
