/*
 * Holds a button's title, colors and action; every property is nullable with a null default, so
 * keys missing from the JSON leave that property null.
 */
package com.sollario.peltato.datalayer.model

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.nav.ColorMode
import kotlinx.serialization.Serializable

@Serializable
data class ActionButtons(
    @SerializedName("title")
    val title: String? = null,

    @SerializedName("textColor")
    val textColor: ColorMode? = null,

    @SerializedName("backgroundColor")
    val backgroundColor: ColorMode? = null,

    @SerializedName("action")
    val action: Action? = null
)
