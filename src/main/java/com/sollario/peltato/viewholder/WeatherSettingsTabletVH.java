/*
 * Binds one row of the map-layer settings list, where the item is either a raster layer or a geo
 * overlay from the map SDK. Each bind reads two string sets from the app's shared preferences.
 * "starred_overlays" decides whether the star is tinted yellow or grey, and "geo-overlays" decides
 * whether an overlay shows its tick. A raster layer instead shows the tick when it equals the
 * object stored under "current_raster-layer" in MyDataHolder. The item is tagged on the row for
 * the row listener and on the star container for the star listener, and getDrawableIcon picks the
 * layer icon from the item's name.
 */
package com.sollario.peltato.viewholder;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArraySet;
import androidx.core.content.ContextCompat;

import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.wsi.mapsdk.map.WSIMapGeoOverlay;
import com.wsi.mapsdk.map.WSIMapRasterLayer;

import java.util.Set;

public class WeatherSettingsTabletVH extends BasePeltatoViewHolder {

    public TextView mTextView;
    public LinearLayout mGreyDivider;
    public ImageView mIconView;
    public ImageView mIconStar;
    public ImageView mIconLayer;

    /**
     * This is a separate tap target for starring. It carries the item under R.id.tag_geoLayer,
     * while the row uses R.id.tag_metaItem, so the two listeners read different tags.
     */
    public View starContainer;

    public View.OnClickListener mOnStarClicked;

    public WeatherSettingsTabletVH(View itemView, View.OnClickListener onClickListener, View.OnClickListener onStarClicked) {
        super(itemView, onClickListener);
        try {
            this.mTextView = (TextView) itemView.findViewById(R.id.settingName);
            this.mGreyDivider = (LinearLayout) itemView.findViewById(R.id.grey_divider);
            this.mIconView = (ImageView) itemView.findViewById(R.id.tick);
            this.mIconStar = (ImageView) itemView.findViewById(R.id.layer_star);
            this.mIconLayer = (ImageView) itemView.findViewById(R.id.layer_icon);

            this.starContainer = itemView.findViewById(R.id.star_container);

            this.mOnStarClicked = onStarClicked;

            if (this.mOnClickListener != null) {
                itemView.setOnClickListener(this.mOnClickListener);
            }

            // The star listener is attached only when both the container view and the listener
            // exist. Otherwise tapping the star falls through to no handler of its own.
            if (starContainer != null && mOnStarClicked != null) {
                starContainer.setOnClickListener(mOnStarClicked);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindDatatoViewHolder(int listPosition, Object item) {

        //setup starred items
        SharedPreferences sharedpreferences = myApplication.getSharedPreferences(myApplication.getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
        Set<String> storedStarredLayers = sharedpreferences.getStringSet("starred_overlays", null);
        // A missing starred set becomes an empty one, so the contains checks below run safely and
        // every star is tinted grey.
        if(storedStarredLayers == null) {
            storedStarredLayers = new ArraySet<>();
        }

        // This tag is set before the type check, so the star container carries the item whatever
        // its type.
        this.starContainer.setTag(R.id.tag_geoLayer, item);
        Set<String> selectedOverlayNames = sharedpreferences.getStringSet("geo-overlays", null);

        this.starContainer.setVisibility(View.VISIBLE);
        this.mIconLayer.setVisibility(View.VISIBLE);

        if(item instanceof WSIMapRasterLayer) {
            WSIMapRasterLayer thisLayer = (WSIMapRasterLayer) item;
            this.mTextView.setText(thisLayer.getName());
            this.itemView.setTag(R.id.tag_metaItem, thisLayer);

            //set weather layer icon
            Object activeRasterLayer = MyDataHolder.getInstance().getData("current_raster-layer");
            if(this.mIconLayer != null)
                this.mIconLayer.setImageDrawable(myApplication.getResources().getDrawable(getDrawableIcon(thisLayer.getName())));

            WSIMapRasterLayer selectedLayer = null;
            if(activeRasterLayer instanceof WSIMapRasterLayer) {
                selectedLayer = (WSIMapRasterLayer)activeRasterLayer;
            }
            if(selectedLayer != null && selectedLayer.equals(thisLayer)) {
                this.mIconView.setVisibility(View.VISIBLE);
            }
            else {
                this.mIconView.setVisibility(View.GONE);
            }

            // Starred state is keyed by the name returned by getName, so a raster layer and an
            // overlay with the same name share one star state.
            if(storedStarredLayers.contains(thisLayer.getName())) {
                this.mIconStar.setColorFilter(Color.YELLOW);
            }
            else {
                this.mIconStar.setColorFilter(ContextCompat.getColor(myApplication, R.color.grey_divider_dark));
            }


        } else if(item instanceof WSIMapGeoOverlay) {
            WSIMapGeoOverlay thisOverlay = (WSIMapGeoOverlay) item;
            this.mTextView.setText(thisOverlay.getName());
            this.itemView.setTag(R.id.tag_metaItem, thisOverlay);

            //set weather layer icon
            if(this.mIconLayer != null)
                this.mIconLayer.setImageDrawable(myApplication.getResources().getDrawable(getDrawableIcon(thisOverlay.getName())));

            // Each overlay row checks its own name against the "geo-overlays" set, so several
            // overlays can be ticked at once. A missing set means no overlay shows a tick.
            if(selectedOverlayNames !=null) {
                if (selectedOverlayNames.contains(thisOverlay.getName())) {
                    this.mIconView.setVisibility(View.VISIBLE);
                } else {
                    this.mIconView.setVisibility(View.GONE);
                }
            }
            else {
                this.mIconView.setVisibility(View.GONE);
            }

            //check if overlay is starred
            if(storedStarredLayers.contains(thisOverlay.getName())) {
                this.mIconStar.setColorFilter(Color.YELLOW);
            }
            else {
                this.mIconStar.setColorFilter(ContextCompat.getColor(myApplication, R.color.grey_divider_dark));
            }
        }
    }

    /**
     * Uses the same exact, case-sensitive mapping from names to icons as the quick-list holder,
     * with ic_weathermap_other for unknown names and the same shared icons. The two copies are
     * independent, so a change to one does not reach the other.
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
