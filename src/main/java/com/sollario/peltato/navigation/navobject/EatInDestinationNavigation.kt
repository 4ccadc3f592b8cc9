package com.sollario.peltato.navigation.navobject

import kotlinx.serialization.Serializable

/**
 * Defaults to null, so this route can be navigated without destinations.
 */
@Serializable
internal data class EatInDestinationNavigation(
    val destinations: String? = null,
)
