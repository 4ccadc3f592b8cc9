/*
 * Serializable tab entry whose string fields all default to empty.
 */
package com.sollario.peltato.datalayer.model.sectionfront

import kotlinx.serialization.Serializable

/**
 * Absent keys decode as empty strings instead of failing.
 */
@Serializable
data class MoreInTab(
    val id: String = "",
    val title: String = "",
    val feedUrl: String = "",
    val type: String = "",
    val swipe: String = "",
)
