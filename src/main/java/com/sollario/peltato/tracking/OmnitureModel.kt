/*
 * Holds page tracking values as an immutable data class that is both Parcelable and
 * kotlinx-serializable; every field is nullable and defaults to null. Builder holds a current
 * model and replaces it with a copy on each setter call. The starting instance is never changed,
 * and build() returns the last copy.
 */
package com.sollario.peltato.tracking

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * A feed's "pagedata": the page's tracking values, read by Gson under these names. Screens build
 * their own with the named fields, and toBuilder() gives a copy to change.
 */
@Serializable
@Parcelize
data class OmnitureModel(
    val pageName: String? = null,
    val server: String? = null,
    val hier: String? = null,
    val contenttype: String? = null,
    val title: String? = null,
    val contentid: String? = null,
    val categories: String? = null,
    val source: String? = null,
    val section: String? = null,
    val pageurl: String? = null,
    val contentlevel1: String? = null,
    val contentlevel2: String? = null,
    val contentlevel3: String? = null,
    val contentlevel4: String? = null,
    val contentlevel11: String? = null,
    val contentlevel21: String? = null,
    val setblocked: String? = null,
    val author: String? = null,
    val oat: String? = null,
    val pub_date_tmsp: Long? = null,
    val duration_in_secs: Long? = null,
    val pubdate: String? = null,
    val contentOrigin: String? = null,
    val mediaContentType: String? = null,
    val mediaRefSection: String? = null,
    val mediaRefSubsection: String? = null,
    val mediaPageContentId: String? = null,
    val videoArticleTitle: String? = null,
    val videoArticleShareLink: String? = null,
    val shareLink: String? = null,
    val articleheadline: String? = null,
    val articleid: String? = null,
    val channel: String? = null,
    val channelName: String? = null,
    val pageTitle: String? = null,
    val hier1: String? = null,
    val prop3: String? = null,
    val prop6: String? = null,
    val prop59: String? = null,
    val prop60: String? = null,
    val eVar1: String? = null,
    val evar14: String? = null,
    val evar15: String? = null,
    val eVar16: String? = null,
    val audioId: String? = null,
    val mediaUrl: String? = null,
) : Parcelable {
    // The builder starts from this instance, so fields that Builder has no setter for keep their
    // current values in the result.
    fun toBuilder(): Builder = Builder(this)

    // Only ten fields have setters; any other field can change only through copy(). Each setter
    // returns the builder through apply, so calls chain. For example,
    // toBuilder().title("A").pageName("B").build() makes two copies and keeps every other field.
    class Builder(private var model: OmnitureModel) {
        fun pageName(value: String?) = apply { model = model.copy(pageName = value) }
        fun title(value: String?) = apply { model = model.copy(title = value) }
        fun contenttype(value: String?) = apply { model = model.copy(contenttype = value) }
        fun hier(value: String?) = apply { model = model.copy(hier = value) }
        fun contentlevel3(value: String?) = apply { model = model.copy(contentlevel3 = value) }
        fun pageurl(value: String?) = apply { model = model.copy(pageurl = value) }
        fun contentOrigin(value: String?) = apply { model = model.copy(contentOrigin = value) }
        fun mediaContentType(value: String?) = apply { model = model.copy(mediaContentType = value) }
        fun mediaRefSection(value: String?) = apply { model = model.copy(mediaRefSection = value) }
        fun mediaRefSubsection(value: String?) = apply { model = model.copy(mediaRefSubsection = value) }
        // Returns the held model itself, not a fresh copy, so calling build twice with no setter
        // in between gives the same instance.
        fun build(): OmnitureModel = model
    }
}
