/*
 * Holds one card of a callout; with no serialized names, JSON keys must match the property names
 * exactly.
 */
package com.sollario.peltato.datalayer.model.alerts

import com.sollario.peltato.datalayer.model.sectionfront.Styling

data class Segment(
        val id: String?=null,
        val styling: Styling? = null,
        val title: Title,
        val segment: String,
        val description: String? = null)
