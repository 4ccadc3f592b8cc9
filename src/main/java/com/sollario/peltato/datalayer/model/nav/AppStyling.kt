/*
 * Holds optional colour and font settings decoded from JSON; every field defaults to null, so
 * absent keys leave it unset.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * Gson reads the hyphenated keys through SerializedName, but kotlinx.serialization ignores that
 * annotation and uses property names such as forgotPasswordColor, so each decoder expects
 * different JSON keys.
 */
@Serializable
data class AppStyling(
    @SerializedName("background-color")
    val backgroundColor: ColorMode? = null,

    @SerializedName("forget-password-color")
    val forgotPasswordColor: ColorMode? = null,

    @SerializedName("button-color")
    val buttonColor: ColorMode? = null,

    @SerializedName("button-text-color")
    val buttonTextColor: ColorMode? = null,

    @SerializedName("password-background-color")
    val passwordBackgroundColor: ColorMode? = null,

    @SerializedName("password-background-text-color")
    val passwordBackgroundTextColor: ColorMode? = null,

    @SerializedName("text-color")
    val textColor: ColorMode? = null,

    @SerializedName("font")
    val font: Font? = null,

    @SerializedName("border-color")
    val borderColor: ColorMode? = null
)
