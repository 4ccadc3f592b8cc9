/*
 * Parses a response body string as a JSON object and hands it to ConfigResponseParser to build a
 * ConfigResponse.
 */
package com.galvobex.internal

import org.json.JSONObject

object ConfigSuccessResponseMapper : SuccessResponseMapper<ConfigResponse> {
    override fun map(responseBody: String): ConfigResponse {
        val json = JSONObject(responseBody)
        return ConfigResponseParser.parseConfigResponse(json)
    }
}
