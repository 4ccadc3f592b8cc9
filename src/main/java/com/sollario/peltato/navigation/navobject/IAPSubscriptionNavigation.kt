package com.sollario.peltato.navigation.navobject

import kotlinx.serialization.Serializable

/**
 * Omitting route gives an empty string; null only when passed explicitly.
 */
@Serializable
data class IAPSubscriptionNavigation(
    val route: String? = "",
)
