/*
 * Holds the app, publisher, flag and user geolocation values that FlagsResponseMapper parses from
 * a flags response.
 */
package com.galvobex.internal

import com.galvobex.enums.TudeFlag

internal data class FlagsResponse(
    val appId: String,
    val appPublisherId: String,
    val appPublisherName: String,
    val flags: List<TudeFlag>,
    val gvlId: Int,
    val userGeoCountry: String,
    val userGeoRegion: String,
)
