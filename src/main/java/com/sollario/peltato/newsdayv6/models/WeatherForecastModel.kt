/*
 * One day of the forecast list; every value is an optional string defaulting to null.
 */
package com.sollario.peltato.newsdayv6.models

data class WeatherForecastModel
(

        val day: String? = null,
        val high: String? = null,
        val low: String? = null,
        val sky: String? = null,
        val iconUrl: String? = null,
        val iconName: String? = null


)
