/*
 * Holds optional time-to-read text, mapped by Gson and kotlinx serialization alike.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class TimeToRead(

	@field:SerializedName("text")
	val text: String? = null
)
