/*
 * Plain title-and-id pair, where the id is a String rather than an Int.
 */
package com.sollario.peltato.datalayer.model

data class Subsection(
    val title: String,
    val id: String
)
