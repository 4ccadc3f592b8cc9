/*
 * Holds a title's text together with its optional font and color mode.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import kotlinx.serialization.Serializable

@Serializable
data class Title(

	@field:SerializedName("text")
	var text: String = "",

	@field:SerializedName("font")
	val font: Font? = null,

	@field:SerializedName("color")
	val color: ColorMode? = null
)
