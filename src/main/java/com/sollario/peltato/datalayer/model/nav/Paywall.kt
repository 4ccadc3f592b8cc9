/*
 * Holds the paywall's texts, header styling and block flag, read from hyphenated JSON keys such as
 * "button-text".
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName

/**
 * Only styling has a default, so every other field must be passed to the constructor, even as
 * null.
 */
data class Paywall(
        @SerializedName("styling") val styling: AppStyling? = null,
        @SerializedName("header") val header: HeadLineStyling?,
        @SerializedName("button-text") val buttonText: String?,
        @SerializedName("login-text") val loginText: String?,
        @SerializedName("paywall-text") val paywallText: String?,
        @SerializedName("subscriber-text") val subscriberText: String?,
        @SerializedName("setBlock") val setBlock: String?
)
