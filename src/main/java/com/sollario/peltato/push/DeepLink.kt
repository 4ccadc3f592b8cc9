/*
 * Models the push deep-link targets as one sealed hierarchy; each subtype is serializable through
 * kotlinx.serialization and Parcelable through parcelize, so it can be sent both as encoded data
 * and in Android bundles.
 */
package com.sollario.peltato.push

import android.os.Parcelable
import com.sollario.peltato.datalayer.model.article.ArticleViewerVideoData
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
sealed class DeepLink : Parcelable {
    abstract val path: String

    @Serializable
    @Parcelize
    data class ArticleDeepLink(
        override val path: String,
        val url: String,
        val id: String,
        val type: String,
    ) : DeepLink()

    @Serializable
    @Parcelize
    data class VideoDeepLink(
        override val path: String,
        val url: String,
        val id: String,
        val type: String,
        val videoData: ArticleViewerVideoData,
    ) : DeepLink()

    @Serializable
    @Parcelize
    data class WeblinkDeepLink(
        override val path: String,
        val url: String
    ) : DeepLink()

    /**
     * Carries no target beyond the path.
     */
    @Serializable
    @Parcelize
    data class AlertsDeepLink(
        override val path: String
    ) : DeepLink()
}
