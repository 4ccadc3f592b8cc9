/*
 * Serializable settings record carrying a single, nullable name.
 */
package com.sollario.peltato.datalayer.model

import kotlinx.serialization.Serializable

@Serializable
data class Settings(
    val name: String?
)
