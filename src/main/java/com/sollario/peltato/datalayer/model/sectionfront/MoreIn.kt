/*
 * Serializable holder for optional styled text plus a list of tabs.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import kotlinx.serialization.Serializable

/**
 * Missing JSON keys fall back to the defaults, so an absent tabs key gives an empty list, not
 * null.
 */
@Serializable
data class MoreIn(
    val text: String? = null,
    val font: Font? = null,
    val color: ColorMode? = null,
    val tabs: List<MoreInTab> = emptyList()
)
