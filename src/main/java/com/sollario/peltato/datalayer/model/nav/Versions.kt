/*
 * Pairs version strings for Android and iOS, either of which may be absent.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName

data class Versions(
    @SerializedName("android")
    val android: String?,
    @SerializedName("ios")
    val ios: String?
) {
}
