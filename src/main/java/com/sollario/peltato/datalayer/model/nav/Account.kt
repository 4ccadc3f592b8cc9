/*
 * Holds account URLs and store language codes read from JSON; every field is nullable and defaults
 * to null.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class Account(
    @SerializedName("logged_in_url")
    val loggedInUrl: String? = null,
    @SerializedName("logged_out_url")
    val loggedOutUrl: String? = null,
    @SerializedName("delete_account_url")
    val deleteAccountUrl: String? = null,
    @SerializedName("google_play_store_language")
    val playStoreLanguage: String? = null,
    @SerializedName("amazon_store_language")
    val amazonStoreLanguage: String? = null
) {
}
