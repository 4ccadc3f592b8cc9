/*
 * Immutable location record; lat and lon fall back to fixed coordinates when omitted, and being
 * Serializable it must keep serializable field types.
 */
package com.sollario.peltato.newsdayv6.models

import java.io.Serializable

data class LocationModel(val name: String? = null,
                         val lat: Double? = 40.7788196173752,
                         val lon: Double? = -73.25727514922619,
                         val id: String? = "",
                         val nickname: String? = null,
                         val distance: Float? = null,
                         val countryCode: String? = ""): Serializable{
}
