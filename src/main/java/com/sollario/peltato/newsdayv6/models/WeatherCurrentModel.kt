/*
 * Holds the current-conditions object that WeatherModel reads from the "current" key.
 */
package com.sollario.peltato.newsdayv6.models

/**
 * All values but lastUpdated stay strings, and any absent value keeps its null default.
 */
data class WeatherCurrentModel
(
        val lastUpdated: Long? = null,
        val location: String? = null,
        val temp: String? = null,
        val feels: String? = null,
        val currentWeather: String? = null,
        val iconUrl: String? = null,
        val iconName: String? = null,
        val wind: String? = null,
        val humidity: String? = null,
        val barometer: String? = null,
        val sunrise: String? = null,
        val sunset: String? = null
)
