/*
 * Builds a WeatherModel from a weather response: current conditions, a daily forecast list, an
 * hourly list and analytics data. parseWeatherData parses "current" first because
 * parseWeatherForecast uses it to fill gaps in each day's high temperature and icon. Analytics
 * come from "pagedata" through parseOmniture, or, only when that key is missing, from an
 * "omniture" object through parseOldOmniture. Each method returns null for null input or a caught
 * exception, and sections missing from the response leave their fields unset.
 */
package com.sollario.peltato.downloads;

import android.text.TextUtils;

import com.sollario.peltato.models.WeatherCurrentModel;
import com.sollario.peltato.models.WeatherForecastModel;
import com.sollario.peltato.models.WeatherHourlyModel;
import com.sollario.peltato.models.WeatherModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser_Weather {

	public Parser_Weather() {
	
	}
	
	public WeatherModel parseWeatherData(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				Parser_Misc omnitureParser = new Parser_Misc();
				
				WeatherModel model = new WeatherModel();
				
				JSONObject currentJSON = jsonObject.optJSONObject("current");
				if(currentJSON != null) {
					model.current = parseWeatherCurrent(currentJSON);
				}
				
				JSONArray forecastJSON = jsonObject.optJSONArray("forecast");
				if(forecastJSON != null) {
					// model.current is null here when the response had no "current" object. In
					// that case the forecast keeps the raw values, with no fallback.
					model.forecast = parseWeatherForecast(forecastJSON, model.current);
				}
				
				JSONArray hourlyJSON = jsonObject.optJSONArray("hourly");
				if(hourlyJSON != null) {
					model.hourly = parseWeatherHourly(hourlyJSON);
				}
				
				JSONObject omnitureJSON = jsonObject.optJSONObject("pagedata");
				if(omnitureJSON != null) {
					model.omniture = omnitureParser.parseOmniture(omnitureJSON);
				} else {
					omnitureJSON = jsonObject.optJSONObject("omniture");
					
					if(omnitureJSON != null) {
						model.omniture = omnitureParser.parseOldOmniture(omnitureJSON);
					}
				}
				
				return model;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return null;
	}
	
	public WeatherCurrentModel parseWeatherCurrent(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				WeatherCurrentModel model = new WeatherCurrentModel();
				model.lastUpdated = jsonObject.optString("lastUpdated");
				model.location = jsonObject.optString("location");
				model.temp = jsonObject.optString("temp");
				model.feels = jsonObject.optString("feels");
				model.currentWeather = jsonObject.optString("currentWeather");
				model.iconName = jsonObject.optString("iconName");
				model.wind = jsonObject.optString("wind");
				model.humidity = jsonObject.optString("humidity");
				model.barometer = jsonObject.optString("barometer");
				model.sunrise = jsonObject.optString("sunrise");
				model.sunset = jsonObject.optString("sunset");
				return model;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Walks the array in order and skips entries that are not objects; optString turns absent keys
	 * into empty strings. Both fallbacks need currentWeatherModel to be non-null. An empty array
	 * yields an empty list, not null.
	 */
	public ArrayList<WeatherForecastModel> parseWeatherForecast(JSONArray forecastItems, WeatherCurrentModel currentWeatherModel) {
		if (forecastItems != null) {
			try {
				ArrayList<WeatherForecastModel> forecast = new ArrayList<WeatherForecastModel>();

				int count = forecastItems.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = forecastItems.optJSONObject(i);
					if (jsonObject != null) {
						WeatherForecastModel model = new WeatherForecastModel();
						model.day = jsonObject.optString("day");
						// Sometimes numbers are missing, but the degree mark is returned.
						if (currentWeatherModel != null && (TextUtils.isEmpty(jsonObject.optString("high")) || jsonObject.optString("high").equals("\u00B0"))) {
							model.high = currentWeatherModel.temp;
						} else {
							model.high = jsonObject.optString("high");
						}
						model.low = jsonObject.optString("low");
						model.sky = jsonObject.optString("sky");
						// Check if there is not a forecast image (weather is updated)
						if (currentWeatherModel != null && (TextUtils.isEmpty(jsonObject.optString("iconName")) || jsonObject.optString("iconName").equalsIgnoreCase(".png"))) {
							model.iconName = currentWeatherModel.iconName;
						} else {
							model.iconName = jsonObject.optString("iconName");
						}
						forecast.add(model);
					}
				}
				return forecast;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Copies eight string fields for each hourly entry, with no fallbacks. Non-object entries are
	 * skipped, and an empty array yields an empty list.
	 */
	public ArrayList<WeatherHourlyModel> parseWeatherHourly(JSONArray hourlyItems) {
		if (hourlyItems != null) {
			try {
				ArrayList<WeatherHourlyModel> hourly = new ArrayList<WeatherHourlyModel>();
				
				int count = hourlyItems.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = hourlyItems.optJSONObject(i);
					if (jsonObject != null) {
						WeatherHourlyModel model = new WeatherHourlyModel();
						
						model.num = jsonObject.optString("num");
						model.hour = jsonObject.optString("hour");
						model.temp = jsonObject.optString("temp");
						model.sky = jsonObject.optString("sky");
						model.iconName = jsonObject.optString("iconName");
						model.wind = jsonObject.optString("wind");
						model.humidity = jsonObject.optString("humidity");
						model.precip = jsonObject.optString("precip");
						
						hourly.add(model);
					}
				}
				return hourly;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
