/*
 * Parses a JSON body with nested app.publisher, flags, gvlId and user.geo sections into a
 * FlagsResponse. The flags are read as text: the array is turned back into a string, its brackets
 * are stripped, and it is split on commas. Spaces and quotes are then removed, so ["a", "b"]
 * yields a and b. Each of these is matched against TudeFlag values.
 */
package com.galvobex.internal

import com.galvobex.enums.TudeFlag
import org.json.JSONObject

internal object FlagsResponseMapper : SuccessResponseMapper<FlagsResponse> {

    override fun map(responseBody: String): FlagsResponse {
        // Any missing key or wrongly typed value makes the org.json getters throw JSONException,
        // so map returns no partial result.
        val jsonObject = JSONObject(responseBody)
        val app = jsonObject.getJSONObject("app")
        val appPublisher = app.getJSONObject("publisher")
        val flagsJsonArray = jsonObject.getJSONArray("flags")
        val user = jsonObject.getJSONObject("user")
        val userGeo = user.getJSONObject("geo")

        val appId = app.getString("id")
        val publisherId = appPublisher.getString("id")
        val publisherName = appPublisher.getString("name")
        // Unknown flag values are skipped
        val flagList = flagsJsonArray.toString().removeSurrounding("[", "]").split(",")
            .map { it.trim().replace("\"", "") }
            .mapNotNull { value -> TudeFlag.entries.firstOrNull { it.value == value } }
        val gvlId = jsonObject.getInt("gvlId")
        val userGeoCountry = userGeo.getString("country")
        val userGeoRegion = userGeo.getString("region")

        return FlagsResponse(
            appId = appId,
            appPublisherId = publisherId,
            appPublisherName = publisherName,
            flags = flagList,
            gvlId = gvlId,
            userGeoCountry = userGeoCountry,
            userGeoRegion = userGeoRegion,
        )
    }
}
