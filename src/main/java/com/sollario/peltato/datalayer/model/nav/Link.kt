/*
 * Holds one navigation entry: its id, display title and triggered Action.
 */
package com.sollario.peltato.datalayer.model.nav

import kotlinx.serialization.Serializable

@Serializable
data class Link (
    val id: String,
    val title: String,
    val action: Action
)
