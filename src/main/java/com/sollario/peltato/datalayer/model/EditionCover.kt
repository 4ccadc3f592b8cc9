/*
 * Gson model for one edition's cover, keyed by its edition and publication ids and names. cover
 * and page have no @SerializedName, so they read the JSON keys "cover" and "page". page defaults
 * to 1 when Kotlin code omits it.
 */
package com.sollario.peltato.datalayer.model

import com.google.gson.annotations.SerializedName

data class EditionCover(
        @SerializedName("editionguid") val editionGuid: String,
        @SerializedName("editionname") val editionName: String,
        @SerializedName("publicationguid") val publicationGuid: String,
        @SerializedName("publicationname") val publicationName: String,
        val cover: String,
        val page: Int = 1
)
