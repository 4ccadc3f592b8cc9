package com.sollario.peltato.datalayer.model

import kotlinx.serialization.Serializable

/**
 * Screen route for type-safe navigation
 * @param name Screen name identifier
 */
@Serializable
data class Screen(val name: String?)
