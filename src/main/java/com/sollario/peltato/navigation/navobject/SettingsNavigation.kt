package com.sollario.peltato.navigation.navobject

import kotlinx.serialization.Serializable

/**
 * Serializable so this type can be used directly as a navigation route.
 */
@Serializable
data class SettingsNavigation (
    val start: String
)
