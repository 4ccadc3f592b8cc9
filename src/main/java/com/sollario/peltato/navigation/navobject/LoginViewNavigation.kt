package com.sollario.peltato.navigation.navobject

import kotlinx.serialization.Serializable

/**
 * When omitted, viewType is an empty string, though null stays allowed.
 */
@Serializable data class LoginViewNavigation(
    val viewType: String? = "",
)
