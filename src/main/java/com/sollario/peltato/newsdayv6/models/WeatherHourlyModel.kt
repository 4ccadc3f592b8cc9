/*
 * One entry of the "hourly" list in WeatherModel, with every value, num included, kept as an
 * optional string.
 */
package com.sollario.peltato.newsdayv6.models

data class WeatherHourlyModel
(
        val num: String? = null,
        val hour: String? = null,
        val temp: String? = null,
        val sky: String? = null,
        val iconUrl: String? = null,
        val iconName: String? = null,
        val wind: String? = null,
        val humidity: String? = null,
        val precip: String? = null

)
