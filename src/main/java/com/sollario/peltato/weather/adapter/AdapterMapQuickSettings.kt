/*
 * Adapter for the quick-settings strip. Every position reports view type 0 and inflates
 * setting_weather_layer. Binding reads the item from the base-class list mList and casts the
 * holder to WeatherSettingsQuickVH, then marks the row selected from mSelected. A failed cast or a
 * bad index is caught and printed.
 */
package com.sollario.peltato.weather.adapter

import android.util.SparseBooleanArray
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.sollario.peltato.R
import com.sollario.peltato.reader.ui.data.BaseAdapter
import com.sollario.peltato.weather.WeatherSettingsQuickVH

class AdapterMapQuickSettings() : BaseAdapter() {

    /**
     * Keyed by adapter position. Any position not present reads as false, so no row is selected
     * until a caller stores true.
     */
    val mSelected = SparseBooleanArray()
    var mOnClickListener: View.OnClickListener? = null
    var bottomGreyDivider: LinearLayout? = null

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    @LayoutRes
    override fun getLayout(viewType: Int): Int {
        return when (viewType) {
            // Every view type maps to the same layout, so the type number does not change what is
            // inflated.
            0, 1, 2, 10 -> R.layout.setting_weather_layer
            else -> R.layout.setting_weather_layer
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val item = mList?.get(position)
            val viewHolder = holder as WeatherSettingsQuickVH
            // Items that are not Strings are not bound, but their selected state is still set from
            // mSelected.
            if (item is String) {
                item?.let { mapQuickSettingsItem ->
                    viewHolder.bindDatatoViewHolder(position, mapQuickSettingsItem)
                }
            }
            // Determine if item was selected, and set it as active
            holder.itemView.isSelected = mSelected.get(position, false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
