/*
 * Gson wrapper for a JSON object whose "content" key holds one ContentData. The content is null
 * when that key is absent.
 */
package com.sollario.peltato.datalayer.model

import com.google.gson.annotations.SerializedName

data class ContentWrapper(
        @SerializedName("content") val content: ContentData?
)
