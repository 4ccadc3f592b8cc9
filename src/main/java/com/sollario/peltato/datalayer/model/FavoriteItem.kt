/*
 * Holder for a favourited section, where subSectionName may be null.
 */
package com.sollario.peltato.datalayer.model

data class FavoriteItem(
    val sectionName:String,
    val subSectionName:String?,
    val sectionGuid:String
)
