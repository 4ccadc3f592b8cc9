/*
 * Holds how one section-front label is shown: text or an image, three color modes and a font. Gson
 * maps each property to its JSON key, including hyphenated keys such as "text-color".
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import kotlinx.serialization.Serializable

/**
 * Every field is nullable and defaults to null, so a label with any subset of keys still parses.
 */
@Serializable
data class Label (

    @SerializedName("text")
    val text: String? = null,
    @SerializedName("image")
    val image: ImageLabel? = null,
    @SerializedName("color")
    val color: ColorMode? = null,
    @SerializedName("text-color")
    val textColor: ColorMode? = null,
    @SerializedName("background-color")
    val backgroundColor: ColorMode? = null,
    @SerializedName("font")
    val font: Font? = null
)
