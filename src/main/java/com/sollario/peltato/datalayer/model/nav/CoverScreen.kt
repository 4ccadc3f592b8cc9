/*
 * Holds the cover screen's banner, button labels, paywall and restore wording, plus optional app
 * and headline styling, as read from JSON by Gson.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName

/**
 * Hyphenated JSON keys map to camelCase properties through SerializedName; only styling has a
 * default value.
 */
data class CoverScreen(

    @SerializedName("styling")
    val styling: AppStyling? = null,

    @SerializedName("banner-headline")
    val bannerHeadline: HeadLineStyling?,

    @SerializedName("banner-text")
    val bannerText: String?,

    @SerializedName("continue-button-text")
    val continueButtonText: String?,

    @SerializedName("log-in-button-text")
    val logInButtonText: String?,

    @SerializedName("paywall-text")
    val paywallText: String?,

    @SerializedName("restore-text")
    val restoreText: String?,

    @SerializedName("subscribe-button-text")
    val subscribeButtonText: String?
)
