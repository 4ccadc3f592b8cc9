/*
 * Maps an alert callout from JSON, including hyphenated color keys. The JSON key "cards" fills
 * segments, and a missing key leaves an empty list because every property has a default.
 */
package com.sollario.peltato.datalayer.model.alerts

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class Callout(
    @SerializedName("text")
    var text: String? = null,

    @SerializedName("summary")
    var summary: String? = null,

    @SerializedName("text-color")
    var textColor: String? = null,

    @SerializedName("background-color")
    var backgroundColor: String? = null,

    @SerializedName("label1")
    var label1: String? = null,

    @SerializedName("label2")
    var label2: String? = null,

    @SerializedName("cards")
    var segments: ArrayList<Segment> = arrayListOf()
)
