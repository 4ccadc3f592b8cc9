/*
 * Optional light and dark label strings; each defaults to null when missing from the data.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import kotlinx.serialization.Serializable

@Serializable
data class ImageLabel(
    val light: String? = null,
    val dark: String? = null,
)
