/*
 * Holds per-item tracking and display values read from JSON by Gson, with each property tied to
 * its JSON key through @SerializedName. Every property is nullable, so a key missing from the JSON
 * leaves that property null and does not fail the parse.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.tracking.OmnitureModel

/**
 * All values except pagedata stay raw Strings, so times, colors and links are not parsed here.
 * pagedata holds a nested OmnitureModel object. As a data class, equality and copy cover all
 * twenty-two properties.
 */
data class TrackingData(
    @SerializedName("access")
    val access: String?,
    @SerializedName("contentType")
    val contentType: String?,
    @SerializedName("headline")
    val headline: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("labelColor")
    val labelColor: String?,
    @SerializedName("labelLogo")
    val labelLogo: String?,
    @SerializedName("labelText")
    val labelText: String?,
    @SerializedName("lastUpdated")
    val lastUpdated: String?,
    @SerializedName("link")
    val link: String?,
    @SerializedName("newsLabel")
    val newsLabel: String?,
    @SerializedName("oat")
    val oat: String?,
    @SerializedName("pagedata")
    val pagedata: OmnitureModel?,
    @SerializedName("paywallColor")
    val paywallColor: String?,
    @SerializedName("paywallIcon")
    val paywallIcon: String?,
    @SerializedName("paywallLabelTxt")
    val paywallLabelTxt: String?,
    @SerializedName("sectionLogo")
    val sectionLogo: String?,
    @SerializedName("sectionName")
    val sectionName: String?,
    @SerializedName("shareLink")
    val shareLink: String?,
    @SerializedName("sportsLink")
    val sportsLink: String?,
    @SerializedName("summary")
    val summary: String?,
    @SerializedName("time")
    val time: String?,
    @SerializedName("title")
    val title: String?
) {
}
