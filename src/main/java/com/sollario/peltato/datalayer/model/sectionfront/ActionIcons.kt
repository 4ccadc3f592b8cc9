/*
 * Icon type string and ColorMode, mapped to the same JSON keys by both Gson and kotlinx
 * serialization.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.nav.ColorMode
import kotlinx.serialization.Serializable

@Serializable
data class ActionIcons(
  @SerializedName("type") val type: String? = null,
  @SerializedName("color") val color: ColorMode? = null
)
