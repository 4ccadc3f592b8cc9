/*
 * Holds the text and styling of a login screen, read with Gson, which maps each field to the
 * hyphenated JSON key named in its SerializedName annotation.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a screen definition may leave out any key; only styling also carries
 * a Kotlin default.
 */
data class LoginScreen(
    @SerializedName("styling")
    val styling: AppStyling? = null,
    @SerializedName("banner-headline")
    val bannerHeadline: HeadLineStyling?,
    @SerializedName("login-text")
    val loginText: String?,
    @SerializedName("password-text")
    val passwordText: String?,
    @SerializedName("terms-text")
    val termsText: String?,
    @SerializedName("forget-password-link")
    val forgetPasswordLink: String?,
    @SerializedName("forget-password-text")
    val forgetPasswordText: String?,
    @SerializedName("help-text")
    val helpText: String?,
    @SerializedName("log-in-button-text")
    val logInButtonText: String?,
    @SerializedName("subscribe-wall-text")
    val subscribeWallText: String?,
    @SerializedName("restore-text")
    val restoreText: String?,
    @SerializedName("subscribe-button-text")
    val subscribeButtonText: String?,
    @SerializedName("e-paper-text")
    val ePaperText: String?
)
