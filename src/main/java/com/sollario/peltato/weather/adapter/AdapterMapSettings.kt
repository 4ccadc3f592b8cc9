/*
 * Adapter for the full map-settings list, which mixes title rows with map overlay layers.
 * getItemViewType sorts each entry from mDataset into a type, getViewHolder turns the type into a
 * holder, and onBindViewHolder dispatches on the holder's class. Every type inflates the same
 * layout. isDarkMode is fixed at construction and decides the title row colours. Exceptions during
 * creation or binding are printed instead of being thrown.
 */
package com.sollario.peltato.weather.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.sollario.peltato.R
import com.sollario.peltato.reader.ui.data.BaseAdapter
import com.sollario.peltato.weather.viewholder.WeatherSettingsTabletVH
import com.sollario.peltato.weather.viewholder.WeatherSettingsVH
import com.sollario.utilities.DeviceUtils
import com.wsi.mapsdk.map.WSIMapGeoOverlay
import com.wsi.mapsdk.map.WSIMapRasterLayer

class AdapterMapSettings(mLayerObjects: List<Any>?, context: Context, val isDarkMode: Boolean = false) : BaseAdapter() {

    /**
     * getItemCount, getItemViewType and onBindViewHolder all read this list rather than the
     * base-class list.
     */
    var mDataset: List<Any>? = mLayerObjects
    var context: Context? = context

    /**
     * Read when a holder is created, so holders made before this is assigned receive null.
     */
    var mOnClickListener: View.OnClickListener? = null
    var mOnStarClickListener: View.OnClickListener? = null

    /**
     * Worked examples: a WSIMapRasterLayer gives 2 on a phone and 10 when DeviceUtils reports an
     * extra-large tablet. A TitleSettingsItem gives 1 on both.
     */
    override fun getItemViewType(position: Int): Int {
        // A null dataset gives type 0, which getLayout and getViewHolder handle through their else
        // branches.
        val dataset = mDataset ?: return 0 // No data to display
        val item = dataset[position]
        if (!DeviceUtils.isXLargeTablet(context)) {
            if (item is WSIMapGeoOverlay || item is WSIMapRasterLayer) {
                return 2 // Item is a map Overlay Layer like a "Radar"  etc
            }
        } else {
            if (item is WSIMapGeoOverlay || item is WSIMapRasterLayer) {
                return 10 // Item is a map Overlay Layer like a "Radar"  etc
            }
        }

        return 1 // Item is a simple TextView
    }

    @LayoutRes
    override fun getLayout(viewType: Int): Int {
        return when (viewType) {
            // Every type inflates settings_base_weather. Only the holder class differs between
            // types.
            1, 2, 10 -> R.layout.settings_base_weather
            else -> R.layout.settings_base_weather
        }
    }

    /**
     * Both type 2 and type 10 produce WeatherSettingsVH with the row click listener. Type 0 and
     * any other type produce a title holder.
     */
    override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        try {
            if (view != null) {
                // Based off ViewType, return ViewHolder
                when (viewType) {
                    1 -> { // Title Text
                        return TitleSettingVH(view)
                    }
                    2 -> { // Map Settings Overlays
                        return WeatherSettingsVH(view, mOnClickListener)
                    }
                    10 -> { // Map Settings Overlays for tablet
                        return WeatherSettingsVH(view, mOnClickListener)
                    }
                    else -> return TitleSettingVH(view)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Reached only when building one of the holders above throws.
        return super.getViewHolder(view, viewType) // Fall back to the base adapter's ViewHolder
    }


    /**
     * Binding chooses its branch by the holder's class, not by the view type, so a type-10 row is
     * bound through the WeatherSettingsVH branch.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val item = mDataset?.get(position)
            if (holder is WeatherSettingsVH) {
                holder.bindDatatoViewHolder(position, item, isDarkMode)
            } else if (holder is WeatherSettingsTabletVH) {
                holder.bindDatatoViewHolder(position, item, isDarkMode)
            } else if (holder is TitleSettingVH) {
                // A title holder whose item is some other kind is left as it is.
                if (item is TitleSettingsItem) {
                    // Both branches set all three colours. In dark mode the divider is black, the
                    // same as the row background.
                    if (isDarkMode) {
                        holder.itemViewHolder?.setBackgroundColor(Color.BLACK);
                        holder.mTextView?.setTextColor(Color.WHITE)
                        holder.grey_divider?.setBackgroundColor(Color.parseColor("#000000"))

                    } else {
                        holder.itemViewHolder?.setBackgroundColor(Color.WHITE);
                        holder.mTextView?.setTextColor(Color.BLACK)
                        holder.grey_divider?.setBackgroundColor(Color.parseColor("#F7F7F7"))
                    }

                    holder.mTextView?.setText(item.mTitleText);
                    holder.mTextView?.setTypeface(Typeface.DEFAULT_BOLD)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return mDataset?.size ?: 0
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    protected inner class TitleSettingVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each lookup is wrapped so that a missing or mistyped view becomes null instead of
         * breaking holder creation. Binding uses safe calls on all three views.
         */
        val mTextView: TextView? = try {
            itemView.findViewById(R.id.settingName) as TextView?
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
        val itemViewHolder: RelativeLayout? = try {
            itemView.findViewById(R.id.item_viewHolder) as RelativeLayout?
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
        val grey_divider: LinearLayout? = try {
            itemView.findViewById(R.id.grey_divider) as LinearLayout?
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Only items of this class are drawn as bold title rows, using mTitleText as the text.
     */
    data class TitleSettingsItem constructor(val mTitleText: String)
}
