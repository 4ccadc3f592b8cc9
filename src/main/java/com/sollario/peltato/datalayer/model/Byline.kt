/*
 * Models a byline with its text and emails, read by Gson from the JSON keys "line" and "emails".
 */
package com.sollario.peltato.datalayer.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.sollario.peltato.utilities.json.EmailsDeserializer
import kotlinx.serialization.Serializable

/**
 * Emails are parsed by EmailsDeserializer, and the list, its entries and the text may all be null.
 */
@Serializable
data class Byline(
    @SerializedName("line")
    val line: String?,
    @SerializedName("emails")
    @JsonAdapter(EmailsDeserializer::class)
    val emails: List<String?>?
)
