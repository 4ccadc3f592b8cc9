package com.sollario.peltato.datalayer.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * The towns feed (config_towns_url): the towns a reader can pick.
 */
@Serializable
data class TownsFeed(
    @SerializedName("content")
    val content: List<Town>? = null
)
