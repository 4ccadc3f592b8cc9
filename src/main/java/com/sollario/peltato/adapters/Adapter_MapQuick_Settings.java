/*
 * Lists weather layer names as selectable rows, and reads each row's selected state from mSelected
 * by position.
 */
package com.sollario.peltato.adapters;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.viewholder.WeatherSettingsQuickVH;

public class Adapter_MapQuick_Settings extends Adapter_Basic {

    public View.OnClickListener mOnClickListener;

    public LinearLayout bottomGreyDivider;

    /**
     * Maps a position to its selected flag; a missing position counts as unselected, and a change
     * shows only when that row is next bound.
     */
    public SparseBooleanArray mSelected = new SparseBooleanArray();

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View layout, int viewType) {
        // If the constructor fails, this falls back to the base holder, which is null.
        try{

            //Return reference holder
            return new WeatherSettingsQuickVH(layout, mOnClickListener);

        } catch (Exception ex){
            ex.printStackTrace();
        }

        //Return reference holder
        return super.getViewHolder(layout, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try{

            Object mObject = mList.get(position);

            WeatherSettingsQuickVH viewHolder = ((WeatherSettingsQuickVH) holder);

            //If item is of type string
            if (mObject instanceof String) {

                //Bind data to holder
                viewHolder.bindDatatoViewHolder(position, (String) mObject);

            }
            // Selection is applied whether or not the item was a String, so a row's highlight
            // follows its position and not its content.
            holder.itemView.setSelected(mSelected.get(position, false));

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.setting_weather_layer;
    }
}
