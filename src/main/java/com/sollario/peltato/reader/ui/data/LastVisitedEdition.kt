/*
 * Pairs an edition identifier with a page number, which default to null and 0.
 */
package com.sollario.peltato.reader.ui.data

data class LastVisitedEdition(val edition: String? = null, val pageNo: Int = 0)
