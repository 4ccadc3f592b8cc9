/*
 * Serializable route arguments for the content feed destination, where both fields have defaults.
 */
package com.sollario.peltato.navigation.navobject

import kotlinx.serialization.Serializable

@Serializable
internal data class ContentFeedNavigation(
    val feedUrl: String? = null,
    val navType: String = "bottomBar"
)
