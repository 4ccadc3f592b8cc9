/*
 * Serializable route object for the automated narration destination, carrying only a fixed id.
 */
package com.sollario.peltato.navigation.navobject

import kotlinx.serialization.Serializable

@Serializable
data class AutomatedNarrationNavigation(
    val id: String = "automated_narration"
)
