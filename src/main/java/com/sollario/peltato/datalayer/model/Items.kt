/*
 * Serializable route key carrying a name, used as a navigation destination.
 */
package com.sollario.peltato.datalayer.model

import kotlinx.serialization.Serializable

@Serializable
internal data class Items(val name: String)
