/*
 * Describes a top border by optional height and color mode.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.nav.ColorMode
import kotlinx.serialization.Serializable

@Serializable
data class TopBorder(

	@field:SerializedName("height")
	val height: Int? = null,

	@field:SerializedName("color")
	val color: ColorMode? = null
)
