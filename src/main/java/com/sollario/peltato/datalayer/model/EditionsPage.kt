/*
 * Serializable navigation route carrying an optional edition, page number and article.
 */
package com.sollario.peltato.datalayer.model

import kotlinx.serialization.Serializable

@Serializable
class EditionsPage(val editionGuid: String? = null, val pageNum:Int? = 0, val articleGuid:String? = null)
