/*
 * Groups styling, a header and several optional texts for subscription terms, read by Gson from
 * hyphenated JSON keys.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.annotations.SerializedName

/**
 * header is the only property without a default, so Kotlin callers must always pass it.
 */
data class SubscriptionTerms(
	@SerializedName("styling")
    val styling: AppStyling? = null,
	@SerializedName("header")
    val header: HeadLineStyling?,
	@SerializedName("button-text")
    val buttonText: String? = null,
	@SerializedName("under-button-text")
    val underButtonText: String? = null,
	@SerializedName("help-button-text")
    val helpButtonText: String? = null,
	@SerializedName("subscription-rules")
    val subscriptionRulesText: String? = null,
)
