/*
 * Models a navigation section that can nest subsections of the same type, plus helpers that choose
 * its display text. A section counts as button-styled only with style "button" and styling
 * present, and then its button text wins over its title.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName
import com.sollario.peltato.enums.SectionType
import kotlinx.serialization.Serializable

/**
 * The string comparison is case-sensitive, so "Button", or a null styling, yields false.
 */
val Section.isButtonStyle: Boolean
    get() = this.style == "button" && this.styling != null

/**
 * Never returns null: with style "button", styling set, buttonText null and title "News", the
 * result is "News".
 */
fun Section.sectionText(): String = if (this.isButtonStyle) {
    this.buttonText ?: this.title ?: ""
} else {
    this.title ?: ""
}

/**
 * kotlinx serialization ignores Gson's SerializedName, so under kotlinx the keys are the property
 * names, such as buttonText.
 */
@Serializable
data class Section(
    @SerializedName("feedUrl")
    val feedUrl: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("sponsoredcontent")
    val sponsoredcontent: Boolean = false,
    @SerializedName("subsections")
    val subsections: List<Section?>? = emptyList(),
    @SerializedName("swipe")
    val swipe: Boolean? = false,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("subsectionShowMoreCount")
    val subsectionShowMoreCount: Int = 3,
    @SerializedName("reveal")
    val reveal: Boolean? = false,

    val alwaysDarkMode: Boolean = false,
    @SerializedName("style")
    val style: String? = null,

    @SerializedName("button-text")
    val buttonText: String? = null,

    @SerializedName("styling")
    val styling: AppStyling? = null,

    @SerializedName("summary")
    val summary: String? = null
){
    /**
     * True only when type equals SectionType.SUBSECTION's value.
     */
    val isSubSection: Boolean
        get() {
            return SectionType.SUBSECTION.value == type
        }
}
