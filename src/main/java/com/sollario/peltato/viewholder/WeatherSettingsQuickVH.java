/*
 * Binds one entry of a compact list of map layers in which each row shows only an icon. The bound
 * item is a layer name string. It is stored as the row's tag for the row's click listener and
 * turned into an icon by getDrawableIcon.
 */
package com.sollario.peltato.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.sollario.peltato.R;

public class WeatherSettingsQuickVH extends BasePeltatoViewHolder {

    public ImageView mImageView;

    public WeatherSettingsQuickVH(View itemView, View.OnClickListener onClickListener) {
        super(itemView, onClickListener);
        try {
            this.mImageView = (ImageView) itemView.findViewById(R.id.layer_icon);

            if (this.mOnClickListener != null) {
                itemView.setOnClickListener(this.mOnClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindDatatoViewHolder(int listPosition, String item) {

        // The click listener, attached to the whole row in the constructor, can read this tag to
        // learn which layer name the row stands for.
        this.itemView.setTag(R.id.tag_metaItem, item);

        if(this.mImageView != null)
            this.mImageView.setImageResource(getDrawableIcon(item));
    }

    /**
     * Maps a layer name to an icon by exact, case-sensitive string match, so "radar" returns
     * ic_weathermap_other while "Radar" returns ic_weathermap_cloud. Some names share an icon:
     * "Radar" and "Satellite" both map to the cloud icon, and "StormTracks" and
     * "RadarOverSatellite" both map to the storm icon. "Tropical Tracks" is the one key with a
     * space, and the space must match exactly. A switch on a null String throws
     * NullPointerException, so the name must not be null.
     */
    public int getDrawableIcon(String MapSDKID) {
        int drawableID = R.drawable.ic_weathermap_other;

        //Get icon for layer
        switch (MapSDKID) {
            case "Radar":
                drawableID = R.drawable.ic_weathermap_cloud;
                break;
            case "Snowfall":
                drawableID = R.drawable.ic_weathermap_snow_cover;
                break;
            case "WeatherAlertsSevere":
                drawableID = R.drawable.ic_weathermap_tornado;
                break;
            case "WeatherAlertsTropical":
                drawableID = R.drawable.ic_weathermap_tropical;
                break;
            case "WeatherAlertsFlood":
                drawableID = R.drawable.ic_weathermap_flood;
                break;
            case "WeatherAlertsWinter":
                drawableID = R.drawable.ic_weathermap_winter;
                break;
            case "WeatherAlertsMarine":
                drawableID = R.drawable.ic_weathermap_marine;
                break;
            case "StormTracks":
                drawableID = R.drawable.ic_weathermap_storm;
                break;
            case "Lightning":
                drawableID = R.drawable.ic_weathermap_storm_detection;
                break;
            case "TemperatureLand":
                drawableID = R.drawable.ic_weathermap_water_temp;
                break;
            case "WindSpeed":
                drawableID = R.drawable.ic_weathermap_wind_speed;
                break;
            case "Tropical Tracks":
                drawableID = R.drawable.ic_weathermap_tropical_model;
                break;
            case "RoadWeather":
                drawableID = R.drawable.ic_weathermap_car;
                break;
            case "Earthquakes":
                drawableID = R.drawable.ic_weathermap_earthquakes;
                break;
            case "None":
                drawableID = R.drawable.ic_weathermap_none;
                break;
            case "RadarOverSatellite":
                drawableID = R.drawable.ic_weathermap_storm;
                break;
            case "Satellite":
                drawableID = R.drawable.ic_weathermap_cloud;
                break;

            case "Temperature":
                drawableID = R.drawable.ic_weathermap_temperature;
                break;

            default:
                drawableID = R.drawable.ic_weathermap_other;
                break;
        }

        return drawableID;
    }
}
