/*
 * Pairs an optional label with an optional action, readable by kotlinx serialization or Gson; both
 * map to the JSON keys "label" and "action", and absent keys leave null.
 */
package com.sollario.peltato.datalayer.model.article

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Label
import kotlinx.serialization.Serializable

@Serializable
data class ReadArticle(
    @SerializedName("label")
    public val label: Label? = null,
    @SerializedName("action")
    public val action: Action? = null,
)
