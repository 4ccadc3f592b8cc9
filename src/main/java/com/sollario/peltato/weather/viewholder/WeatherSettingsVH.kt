/*
 * Binds a simpler settings row for a raster layer or a geo overlay, with only a name and a tick
 * and no icon or star. The constructor looks up the child views and wires the row click.
 * bindDatatoViewHolder applies the theme, sets the name, stores the object under tag_metaItem, and
 * chooses the tick from the current raster layer in MyDataHolder or from the "geo-overlays" set.
 */
package com.sollario.peltato.weather.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sollario.peltato.R
import com.sollario.peltato.SharedPreferenceManager
import com.sollario.peltato.weather.MyDataHolder
import com.wsi.mapsdk.map.WSIMapGeoOverlay
import com.wsi.mapsdk.map.WSIMapRasterLayer

class WeatherSettingsVH(itemView: View?, onClicked: View.OnClickListener?) : BasePeltatoViewHolder(itemView, onClicked) {
    val item_viewHolder: RelativeLayout?
    val mTextView:TextView?
    val mGreyDivider:LinearLayout?
    val mIconView:ImageView?

    init {
        // A failed lookup prints its stack trace and leaves the field null; binding then skips
        // that view through ?. calls.
        item_viewHolder = try{ itemView?.findViewById(R.id.item_viewHolder) }catch (error: Exception){ error.printStackTrace(); null }
        mTextView = try{ itemView?.findViewById(R.id.settingName) }catch (error: Exception){ error.printStackTrace(); null }
        mGreyDivider = try{ itemView?.findViewById(R.id.grey_divider) }catch (error: Exception){ error.printStackTrace(); null }
        mIconView = try{ itemView?.findViewById(R.id.tick) }catch (error: Exception){ error.printStackTrace(); null }
        if(mOnClickListener != null && itemView != null)  itemView.setOnClickListener(mOnClickListener)
    }


    fun bindDatatoViewHolder(position:Int, dataset: Any?, isDarkMode:Boolean){
        setUpTheme(isDarkMode)
        // The set is read on every bind, including raster rows that never use it.
        val savedList: Set<String>? =SharedPreferenceManager.getStringSet("geo-overlays", null)
        // A dataset of any other type changes nothing here beyond the theme, so the row keeps its
        // earlier text and tick.
        when(dataset){
            is WSIMapRasterLayer -> {
                mTextView?.text = dataset.name
                itemView.setTag(R.id.tag_metaItem, dataset)

                val currentLayer = MyDataHolder.getInstance().getData("current_raster-layer") as? WSIMapRasterLayer
                // A missing or non-raster value under "current_raster-layer" casts to null, so no
                // raster row is ticked.
                if(currentLayer!=null && currentLayer==dataset){
                    mIconView?.visibility = View.VISIBLE
                }else{
                    mIconView?.visibility = View.GONE
                }
            }
            is WSIMapGeoOverlay -> {
                mTextView?.text = dataset.name
                itemView.setTag(R.id.tag_metaItem, dataset)
                // A null set is treated as no saved overlays, hiding the tick.
                if(savedList!=null){
                    if(savedList.contains(dataset.name)){
                        mIconView?.visibility = View.VISIBLE
                    }else{
                        mIconView?.visibility = View.GONE
                    }
                }else{
                    mIconView?.visibility = View.GONE
                }
            }
        }
    }


    /**
     * All three colours are set in both modes, so a reused row is fully repainted.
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
}
