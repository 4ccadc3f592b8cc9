package com.sollario.peltato.datalayer.model.sectionfront

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * One game of a scores card: the teams, their scores and logos, its status ("F" when final) and
 * the link that polls it.
 */
@Serializable
data class Game(
    @SerializedName("home")
    val home: String? = null,
    @SerializedName("away")
    val away: String? = null,
    @SerializedName("homeScore")
    val homeScore: String? = null,
    @SerializedName("awayScore")
    val awayScore: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("link")
    val link: String? = null,
    @SerializedName("homeLogo")
    val homeLogo: String? = null,
    @SerializedName("homeLogo-dark")
    val homeLogoDark: String? = null,
    @SerializedName("awayLogo")
    val awayLogo: String? = null,
    @SerializedName("awayLogo-dark")
    val awayLogoDark: String? = null,
) {
    /** The dark logo in dark mode when there is one, else the plain logo. */
    fun getHomeLogo(isDarkMode: Boolean): String? = if (isDarkMode) homeLogoDark ?: homeLogo else homeLogo

    fun getAwayLogo(isDarkMode: Boolean): String? = if (isDarkMode) awayLogoDark ?: awayLogo else awayLogo
}
