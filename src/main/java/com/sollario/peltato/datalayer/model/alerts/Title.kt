/*
 * Wraps a card title, read from the JSON key "text".
 */
package com.sollario.peltato.datalayer.model.alerts

import com.google.gson.annotations.SerializedName

data class Title(
    @SerializedName("text")
    var text: String? = null
)
