/*
 * Shows weather location search results as tappable rows, one WeatherLocationVH per LocationModel,
 * once setupAdapterContents has copied the given models into the list that the base adapter counts
 * and binds.
 */
package com.sollario.peltato.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.LocationModel;
import com.sollario.peltato.viewholder.WeatherLocationVH;

import java.util.ArrayList;

/**
 * The adapter for providing tapable location results
 * Supporting regions for weather retrieval
 */

public class Adapter_LocationResults extends Adapter_Basic {

    public View.OnClickListener mOnClickListener;

    public ArrayList<LocationModel> locationModels;

    public Adapter_LocationResults(ArrayList<LocationModel> locationModels){
        // Only stores the list; the adapter shows nothing until setupAdapterContents fills mList.
        this.locationModels = locationModels;
    }

    public void setupAdapterContents() {

        // mList is replaced before the copy, so if locationModels is null the addAll failure is
        // caught and the list stays empty, giving zero rows; later edits to locationModels appear
        // only after this is called again.
        try{

            // Create new section items
            mList = new ArrayList<Object>();

            //Append location models
            mList.addAll(locationModels);

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View layout, int viewType){

        RecyclerView.ViewHolder mHolder = null;

        try{
            // If the holder constructor throws, the error is printed and null is returned.
            mHolder = new WeatherLocationVH(layout, mOnClickListener);

        } catch (Exception ex){
            ex.printStackTrace();
        }

        //Return reference holder
        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try{

            Object mObject = mList.get(position);

            // Holders of other types, and items that are not a LocationModel, are skipped without
            // binding.
            if(holder instanceof WeatherLocationVH) {

                //Cast holder to typed holder
                WeatherLocationVH mviewHolder = ((WeatherLocationVH) holder);

                if(mObject instanceof LocationModel)
                    mviewHolder.bindDatatoViewHolder(position, (LocationModel) mObject);
            }

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Recycling is left to Adapter_Basic, which also cleans up BasePeltatoViewHolder holders.
        super.onViewRecycled(holder);
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.card_search_location;
    }
}
