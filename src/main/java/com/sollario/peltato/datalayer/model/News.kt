package com.sollario.peltato.datalayer.model

import kotlinx.serialization.Serializable

/**
 * News route for type-safe navigation
 * @param name Optional name
 */
@Serializable
data class News(val name: String?)
