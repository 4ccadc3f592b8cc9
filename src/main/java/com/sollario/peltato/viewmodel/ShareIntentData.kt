/*
 * Carries a title, URL and optional Omniture data for sharing an item.
 */
package com.sollario.peltato.viewmodel

import com.sollario.peltato.tracking.OmnitureModel

data class ShareIntentData(
    val title: String,
    val url: String,
    val omniture: OmnitureModel? = null
)
