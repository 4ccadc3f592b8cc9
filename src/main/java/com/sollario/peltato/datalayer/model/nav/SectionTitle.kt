/*
 * Carries section-title font family, size, weight, and dark and light strings, filled by Gson by
 * key; missing keys stay null.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName

data class SectionTitle(
    @SerializedName("family")
    val family: String?,
    @SerializedName("size")
    val size: Int?,
    @SerializedName("weight")
    val weight: Int?,
    @SerializedName("dark")
    val dark: String?,
    @SerializedName("light")
    val light: String?
)
