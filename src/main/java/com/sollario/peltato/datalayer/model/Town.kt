/*
 * Town record with a nullable link and city, mapped for both Gson and kotlinx.serialization.
 */
package com.sollario.peltato.datalayer.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class Town(
    @SerializedName("link")
    val link : String? = null,
    @SerializedName("city")
    val city : String? = null
)
