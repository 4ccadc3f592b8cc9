/*
 * Serializable route whose feed and feedId become the destination's navigation arguments.
 */
package com.sollario.peltato.navigation.navobject

import kotlinx.serialization.Serializable

@Serializable
data class TVNavigation(val feed: String, val feedId: String)
