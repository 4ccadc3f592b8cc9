/*
 * Serializable navigation route holding a nullable URL, a consent flag that defaults to true, and
 * an optional title.
 */
package com.sollario.peltato.navigation.navobject

import kotlinx.serialization.Serializable

@Serializable
data class WebNavigation(
    val url: String?,
    val addConsentString: Boolean = true,
    val linkTitle: String? = null,
)
