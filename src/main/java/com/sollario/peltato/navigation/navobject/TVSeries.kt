package com.sollario.peltato.navigation.navobject

import kotlinx.serialization.Serializable

/**
 * Serializable so it can serve as a type-safe navigation route.
 */
@Serializable
data class TVSeries(val id: String)
