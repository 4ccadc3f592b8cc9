/*
 * Shows one quick map-settings entry as an icon. At construction the holder finds the icon view
 * and, if the base class holds a click listener, attaches it to the whole row. Binding tags the
 * row with the setting name and picks the icon from a fixed table of names. Exceptions during
 * setup are printed and leave the icon view null.
 */
package com.sollario.peltato.weather

import android.view.View
import android.widget.ImageView
import com.sollario.peltato.R
import com.sollario.peltato.weather.viewholder.BasePeltatoViewHolder

class WeatherSettingsQuickVH @JvmOverloads constructor(itemView: View, onClickListener: View.OnClickListener?) : BasePeltatoViewHolder(itemView, onClickListener) {

    /**
     * Stays null if the R.id.layer_icon lookup throws; binding then skips the icon through the
     * safe call.
     */
    var mImageView: ImageView? = null

    init {
        try {
            mImageView = itemView.findViewById(R.id.layer_icon)
            if (mOnClickListener != null)
                itemView.setOnClickListener(mOnClickListener)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Tags the item view with the setting title and shows the matching layer icon
     */
    fun bindDatatoViewHolder(position: Int, settingTitle: String?) {
        // The name is stored under the R.id.tag_metaItem key, so code that only holds the row view
        // can read back which setting it shows.
        itemView.setTag(R.id.tag_metaItem, settingTitle) // Set Tag
        mImageView?.setImageResource(getDrawableIcon(settingTitle))
    }

    /**
     * Matching is exact and case-sensitive, and some names share an icon: "Satellite" and "Radar"
     * both give the cloud, and "StormTracks" and "RadarOverSatellite" both give the storm icon. A
     * null name or an unknown one such as "radar" drops to the fallback below.
     */
    fun getDrawableIcon(layerName: String?): Int {
        layerName?.let {
            when (it) {
                "WeatherAlertsOther" -> return R.drawable.ic_weathermap_other
                "WeatherAlertsTropical" -> return R.drawable.ic_weathermap_tropical
                "WeatherAlertsFlood" -> return R.drawable.ic_weathermap_flood
                "WeatherAlertsSevere" -> return R.drawable.ic_weathermap_tornado
                "WeatherAlertsMarine" -> return R.drawable.ic_weathermap_marine
                "WeatherAlertsWinter" -> return R.drawable.ic_weathermap_winter
                "Snowfall" -> return R.drawable.ic_weathermap_snow_cover
                "StormTracks" -> return R.drawable.ic_weathermap_storm
                "RoadWeather" -> return R.drawable.ic_weathermap_car
                "WindSpeed" -> return R.drawable.ic_weathermap_wind_speed
                "Lightning" -> return R.drawable.ic_weathermap_storm_detection
                "TemperatureLand" -> return R.drawable.ic_weathermap_water_temp
                "Temperature" -> return R.drawable.ic_weathermap_temperature
                "Earthquakes" -> return R.drawable.ic_weathermap_earthquakes
                "Satellite" -> return R.drawable.ic_weathermap_cloud
                "None" -> return R.drawable.ic_weathermap_none
                "Radar" -> return R.drawable.ic_weathermap_cloud
                "Tropical Tracks" -> return R.drawable.ic_weathermap_tropical_model
                "RadarOverSatellite" -> return R.drawable.ic_weathermap_storm
            }
        }
        // The fallback icon is the same one used for "WeatherAlertsOther".
        return R.drawable.ic_weathermap_other
    }

}
