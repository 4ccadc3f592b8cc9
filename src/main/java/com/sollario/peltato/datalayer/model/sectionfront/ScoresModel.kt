/*
 * Section-front content item that pairs a scores block with optional tracking page data.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.tracking.OmnitureModel
import kotlinx.serialization.Serializable

/**
 * Gson reads the SerializedName keys, while kotlinx serialization uses the property names, which
 * match those keys here.
 */
@Serializable
data class ScoresModel(
    @SerializedName("scores")
    val scores: Scores,
    @SerializedName("pagedata")
    val pagedata: OmnitureModel?
) : ContentItemType
