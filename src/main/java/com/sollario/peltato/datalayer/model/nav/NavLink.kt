/*
 * Groups a titled list of Link entries for kotlinx serialization decoding.
 */
package com.sollario.peltato.datalayer.model.nav

import kotlinx.serialization.Serializable

@Serializable
data class NavLink (
    val title: String,
    val links: List<Link>
)
