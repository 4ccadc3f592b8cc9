/*
 * Top-level weather payload: Gson maps the "current", "forecast" and "hourly" keys onto one
 * current-conditions object and two lists.
 */
package com.sollario.peltato.newsdayv6.models

import com.google.gson.annotations.SerializedName

data class WeatherModel
(

        @SerializedName("current")
        val currentWeatherModel: WeatherCurrentModel? = null ,
        @SerializedName("forecast")
        val forecastWeatherModels: ArrayList<WeatherForecastModel>? = null,
        @SerializedName("hourly")
        val hourlyWeatherModels: ArrayList<WeatherHourlyModel>? = null

)
