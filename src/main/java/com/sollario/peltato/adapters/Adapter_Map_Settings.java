/*
 * Shows map layer settings from its own mDataset instead of the base mList. Each entry picks a
 * view type: a setting row for a geo overlay or raster layer, with a tablet variant on extra-large
 * tablets, and a title row for anything else. getItemViewType, getViewHolder and onBindViewHolder
 * must agree on these types, because the holder class chosen for a type decides which bind branch
 * runs.
 */
package com.sollario.peltato.adapters;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.viewholder.WeatherSettingsTabletVH;
import com.sollario.peltato.viewholder.WeatherSettingsVH;
import com.sollario.utilities.DeviceUtils;
import com.wsi.mapsdk.map.WSIMapGeoOverlay;
import com.wsi.mapsdk.map.WSIMapRasterLayer;

import java.util.List;

public class Adapter_Map_Settings extends Adapter_Basic {

    public View.OnClickListener mOnClickListener;
    /**
     * Only the tablet holder receives this listener.
     */
    public View.OnClickListener mOnStarClickListener;

    /**
     * Holds the caller's own list, not a copy, so edits to it are what getItemCount and binding
     * see next.
     */
    public List<Object> mDataset;

    //Layout design support
    private static final int LAYOUT_TITLE = 1;
    /**
     * The type values are only compared with each other; 0 is left for a null dataset and falls
     * back to a title holder.
     */
    private static final int LAYOUT_ITEM_DEFAULT = 2;
    private static final int LAYOUT_ITEM_TABLET = 10;
    public LinearLayout bottomGreyDivider;


    public Adapter_Map_Settings(List<Object> data){
        super();
        mDataset = data;
    }

    @Override
    public int getItemViewType(int position) {


        // On a phone, a dataset of a TitleSettingsItem followed by a WSIMapRasterLayer yields
        // types 1 and 2, giving a TitleSettingVH and a WeatherSettingsVH; on an extra-large tablet
        // the second becomes 10 and gets a WeatherSettingsTabletVH.
        if(mDataset != null) {

            //Fetch data
            Object mObject = mDataset.get(position);

            //If device not of xlarge tablet
            if(!DeviceUtils.isXLargeTablet(mApplication)){

                //If item is of type geooverlay
                if(mObject instanceof WSIMapGeoOverlay){
                    //Default geooverlay design
                    return LAYOUT_ITEM_DEFAULT;
                }

                //if item is of type raster layer
                else if(mObject instanceof WSIMapRasterLayer){
                    //Default raster layer design
                    return LAYOUT_ITEM_DEFAULT;
                }

                //Title section header
                return LAYOUT_TITLE;
            }

            //Else if device is an xlarge tablet design
            else {

                //If item is of type geooverlay
                if(mObject instanceof WSIMapGeoOverlay){
                    //Tablet geooverlay design
                    return LAYOUT_ITEM_TABLET;
                }

                //if item is of type raster layer
                else if(mObject instanceof WSIMapRasterLayer){
                    //Tablet raster layer design
                    return LAYOUT_ITEM_TABLET;
                }

                //Default title section header
                return LAYOUT_TITLE;
            }

        }

        //Default view type
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View layout, int viewType) {
        try{

            // Every type inflates the same settings_base_weather layout, so each holder reads its
            // views from that one layout.
            switch (viewType) {
                case LAYOUT_TITLE:
                    return new TitleSettingVH(layout);
                case LAYOUT_ITEM_DEFAULT:
                    //Return reference holder
                    return new WeatherSettingsVH(layout, mOnClickListener);

                case LAYOUT_ITEM_TABLET:
                    //Return reference holder
                    return new WeatherSettingsTabletVH(layout, mOnClickListener, mOnStarClickListener);
            }

            //Return reference holder
            return new TitleSettingVH(layout);

        } catch (Exception ex){
            // If a holder constructor throws, the base holder is returned, which is null.
            ex.printStackTrace();
        }

        //Return reference holder
        return super.getViewHolder(layout, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try{
            // Both setting holders receive the raw dataset entry; a title holder writes text only
            // for a TitleSettingsItem and leaves any other entry's row unchanged.
            Object mObject = mDataset.get(position);

            if(holder instanceof WeatherSettingsVH) {

                ((WeatherSettingsVH)holder).bindDatatoViewHolder(position, mDataset.get(position));
            }

            else if(holder instanceof WeatherSettingsTabletVH) {

                ((WeatherSettingsTabletVH)holder).bindDatatoViewHolder(position, mDataset.get(position));
            }

            //Else default
            else if(holder instanceof TitleSettingVH){

                //If proper object
                if(mObject instanceof TitleSettingsItem) {
                    TitleSettingsItem mItem = (TitleSettingsItem) mObject;

                    TitleSettingVH temp = ((TitleSettingVH) holder);
                    temp.mTextView.setText(mItem.mTitleText);
                    // Titles are made bold here; the setting rows inflated from the same layout
                    // don't get this call.
                    temp.mTextView.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }



    @Override
    public int getItemCount() {
        // Counts mDataset, the list this adapter binds, and returns 0 when it is null.
        if(mDataset != null)
            return mDataset.size();
        return 0;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.settings_base_weather;
    }

    //Provides a reference view holder wrapper
    protected class TitleSettingVH extends RecyclerView.ViewHolder {

        public TextView mTextView;

        public TitleSettingVH(View itemView) {
            super(itemView);

            try{
                // settingName is looked up in the shared layout; if the lookup throws, mTextView
                // stays null, and the later bind failure is caught and printed there.
                mTextView = (TextView) itemView.findViewById(R.id.settingName);
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Marks a dataset entry as a section title; mTitleText is package-private and is read directly
     * by onBindViewHolder.
     */
    public static class TitleSettingsItem{

        String mTitleText;

        public TitleSettingsItem(String titleText){
            this.mTitleText = titleText;
        }
    }
}
