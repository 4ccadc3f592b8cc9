/*
 * Binds one row of a weather map settings list to either a raster layer or a geo overlay, showing
 * its name, an icon chosen by name, a tick and a tintable star. The constructor looks up the child
 * views once and wires the row click and a separate star click. Each call to bindDatatoViewHolder
 * first applies the theme, then re-reads the starred names from "starred_overlays", the saved
 * overlay names from "geo-overlays" and the current raster layer from MyDataHolder. The bound
 * object is stored as a view tag on the row under tag_metaItem and on the star container under
 * tag_geoLayer.
 */
package com.sollario.peltato.weather.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sollario.peltato.R
import com.sollario.peltato.SharedPreferenceManager
import com.sollario.peltato.weather.MyDataHolder
import com.wsi.mapsdk.map.WSIMapGeoOverlay
import com.wsi.mapsdk.map.WSIMapRasterLayer

class WeatherSettingsTabletVH(itemView: View?, onClicked: View.OnClickListener?, onStarClicked: View.OnClickListener?) : BasePeltatoViewHolder(itemView, onClicked) {
    val item_viewHolder: RelativeLayout?
    val mTextView:TextView?
    val mGreyDivider:LinearLayout?
    val mIconView:ImageView?
    val mIconStar:ImageView?
    val mIconLayer:ImageView?
    val starContainer: View?
    var mOnStarClicked: View.OnClickListener? = null

    init {
        mOnStarClicked = onStarClicked
        // Each lookup is wrapped so that a missing or wrongly typed view only prints a stack trace
        // and leaves the field null; every later use goes through ?., so binding then simply skips
        // that view.
        item_viewHolder = try{ itemView?.findViewById(R.id.item_viewHolder) }catch (error: Exception){ error.printStackTrace(); null }
        mTextView = try{ itemView?.findViewById(R.id.settingName) }catch (error: Exception){ error.printStackTrace(); null }
        mGreyDivider = try{ itemView?.findViewById(R.id.grey_divider) }catch (error: Exception){ error.printStackTrace(); null }
        mIconView = try{ itemView?.findViewById(R.id.tick) }catch (error: Exception){ error.printStackTrace(); null }
        mIconStar = try{ itemView?.findViewById(R.id.layer_star) }catch (error: Exception){ error.printStackTrace(); null }
        mIconLayer = try{ itemView?.findViewById(R.id.layer_icon) }catch (error: Exception){ error.printStackTrace(); null }
        starContainer = try{ itemView?.findViewById(R.id.star_container)  }catch (error: Exception){ error.printStackTrace(); null }
        // The row click is wired only when both the listener held by the base class and the item
        // view are non-null.
        if(mOnClickListener != null && itemView != null)  itemView.setOnClickListener(mOnClickListener)
        // The star gets its own listener only when both the star container and onStarClicked
        // exist; otherwise it has no listener of its own.
        starContainer?.let{_container ->
            mOnStarClicked?.let{_l->
                _container.setOnClickListener(_l)
            }
        }

    }

    fun bindDatatoViewHolder(position:Int, dataSet: Any?, isDarkMode:Boolean){
        // A missing preference set becomes an empty set, so contains() is false and every star is
        // tinted grey.
        val favouritedList = SharedPreferenceManager.getStringSet("starred_overlays", null)?: mutableSetOf()
        setUpTheme(isDarkMode)
        // The raw dataSet is tagged even when it is neither a raster layer nor an overlay.
        starContainer?.setTag(R.id.tag_geoLayer, dataSet)

        // A null set means no overlay names are saved, and every overlay row then hides its tick.
        val savedList: Set<String>? =SharedPreferenceManager.getStringSet("geo-overlays", null)

        starContainer?.visibility = View.VISIBLE
        mIconLayer?.visibility = View.VISIBLE
        // Any other dataSet type matches no branch, so text, tick, icon and star tint keep
        // whatever an earlier bind of this holder set.
        when(dataSet){
            is WSIMapRasterLayer -> {
                mTextView?.text = dataSet.name
                itemView.setTag(R.id.tag_metaItem, dataSet)
                // Only the raster layer equal (by ==) to the one stored under
                // "current_raster-layer" is ticked; a missing or non-raster value casts to null
                // and hides the tick.
                val currentLayer = MyDataHolder.getInstance().getData("current_raster-layer") as? WSIMapRasterLayer
                mIconLayer?.setImageDrawable(itemView.context.resources.getDrawable(getDrawableIcon(dataSet.name)))
                if(currentLayer!=null && currentLayer==dataSet){
                    mIconView?.visibility = View.VISIBLE
                }else{
                    mIconView?.visibility = View.GONE
                }

                // Starred layers get a yellow star
                if(favouritedList.contains(dataSet.name)) {
                    mIconStar?.setColorFilter(Color.YELLOW)
                }else{
                    mIconStar?.setColorFilter(ContextCompat.getColor(itemView.context, R.color.grey_divider_dark))
                }
            }
            is WSIMapGeoOverlay -> {
                mTextView?.text = dataSet.name
                itemView.setTag(R.id.tag_metaItem, dataSet)
                mIconLayer?.setImageDrawable(itemView.context.resources.getDrawable(getDrawableIcon(dataSet.name)))
                // Unlike raster layers, where only the single current layer is ticked, any number
                // of overlays can be ticked at once: each one whose name is in the saved set.
                if(savedList!=null){
                    if(savedList.contains(dataSet.name)){
                        mIconView?.visibility = View.VISIBLE
                    }else{
                        mIconView?.visibility = View.GONE
                    }
                }else{
                    mIconView?.visibility = View.GONE
                }
                if(favouritedList.contains(dataSet.name)) {
                    mIconStar?.setColorFilter(Color.YELLOW)
                }else{
                    mIconStar?.setColorFilter(ContextCompat.getColor(itemView.context, R.color.grey_divider_dark))
                }
            }
        }
    }


    /**
     * Both branches set all three colours, so a recycled row switching modes never keeps the other
     * theme's colours.
     */
    private fun setUpTheme(isDarkMode:Boolean){
        if(isDarkMode){
            item_viewHolder?.setBackgroundColor(Color.parseColor("#333333"))
            mTextView?.setTextColor(Color.WHITE)
            mGreyDivider?.setBackgroundColor(Color.parseColor("#000000"))
        }else{
            item_viewHolder?.setBackgroundColor(Color.WHITE)
            mTextView?.setTextColor(Color.BLACK)
            mGreyDivider?.setBackgroundColor(Color.parseColor("#F7F7F7"))
        }
    }


    // Maps a layer or overlay name to its icon
    fun getDrawableIcon(name:String?):Int{
        // Matching is exact and case-sensitive, so "radar" falls to else; some names share an
        // icon, e.g. "Satellite" and "Radar" both give the cloud, "StormTracks" and
        // "RadarOverSatellite" both give the storm.
        if(name!=null) {
            return when(name){
                "None" -> R.drawable.ic_weathermap_none
                "Satellite" -> R.drawable.ic_weathermap_cloud
                "Temperature" -> R.drawable.ic_weathermap_temperature
                "WindSpeed" -> R.drawable.ic_weathermap_wind_speed
                "Radar" -> R.drawable.ic_weathermap_cloud
                "Lightning" -> R.drawable.ic_weathermap_storm_detection
                "Snowfall" -> R.drawable.ic_weathermap_snow_cover
                "StormTracks" -> R.drawable.ic_weathermap_storm
                "Earthquakes" -> R.drawable.ic_weathermap_earthquakes
                "WeatherAlertsTropical" -> R.drawable.ic_weathermap_tropical
                "WeatherAlertsFlood" -> R.drawable.ic_weathermap_flood
                "Tropical Tracks" -> R.drawable.ic_weathermap_tropical_model
                "WeatherAlertsMarine" -> R.drawable.ic_weathermap_marine
                "TemperatureLand" -> R.drawable.ic_weathermap_water_temp
                "RoadWeather" -> R.drawable.ic_weathermap_car
                "WeatherAlertsSevere" -> R.drawable.ic_weathermap_tornado
                "WeatherAlertsWinter" -> R.drawable.ic_weathermap_winter
                "RadarOverSatellite" -> R.drawable.ic_weathermap_storm
                "WeatherAlertsOther" -> R.drawable.ic_weathermap_other
                else -> R.drawable.ic_weathermap_other

            }
        }
        // A null name gets the same fallback icon as an unknown name.
        return R.drawable.ic_weathermap_other
    }
}
