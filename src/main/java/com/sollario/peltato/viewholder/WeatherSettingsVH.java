/*
 * Binds one row of a layer settings list whose item is either a raster layer or a geo overlay,
 * showing its name and a tick when it is selected. A raster layer counts as selected when it
 * equals the object stored under "current_raster-layer" in MyDataHolder. An overlay counts as
 * selected when its name is in the "geo-overlays" string set in shared preferences. Clicks
 * anywhere on the row go to the shared listener, and the row carries its item under
 * R.id.tag_metaItem.
 */
package com.sollario.peltato.viewholder;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArraySet;

import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.wsi.mapsdk.map.WSIMapGeoOverlay;
import com.wsi.mapsdk.map.WSIMapRasterLayer;

import java.util.Set;

public class WeatherSettingsVH extends BasePeltatoViewHolder {

    public TextView mTextView;
    public LinearLayout mGreyDivider;
    public ImageView mIconView;

    public WeatherSettingsVH(View itemView, View.OnClickListener onClickListener) {
        super(itemView, onClickListener);
        try {
            this.mTextView = (TextView) itemView.findViewById(R.id.settingName);
            this.mGreyDivider = (LinearLayout) itemView.findViewById(R.id.grey_divider);
            this.mIconView = (ImageView) itemView.findViewById(R.id.tick);

            if (this.mOnClickListener != null) {
                itemView.setOnClickListener(this.mOnClickListener);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindDatatoViewHolder(int listPosition, Object item) {

        SharedPreferences  sharedpreferences = myApplication.getSharedPreferences(myApplication.getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
        Set<String> selectedOverlayNames = sharedpreferences.getStringSet("geo-overlays", null);
        // A missing preference is treated as an empty set, so no overlay shows a tick until some
        // name is stored.
        if(selectedOverlayNames == null) {
            selectedOverlayNames = new ArraySet<>();
        }

        if(item instanceof WSIMapRasterLayer) {
            WSIMapRasterLayer thisLayer = (WSIMapRasterLayer) item;
            this.mTextView.setText(thisLayer.getName());
            this.itemView.setTag(R.id.tag_metaItem, thisLayer);

            Object activeRasterLayer = MyDataHolder.getInstance().getData("current_raster-layer");

            WSIMapRasterLayer selectedLayer = null;
            // If nothing is stored under "current_raster-layer", or it holds another type,
            // selectedLayer stays null and the raster row hides its tick.
            if(activeRasterLayer instanceof WSIMapRasterLayer) {
                selectedLayer = (WSIMapRasterLayer)activeRasterLayer;
            }
            if(selectedLayer != null && selectedLayer.equals(thisLayer)) {
                this.mIconView.setVisibility(View.VISIBLE);
            }
            else {
                this.mIconView.setVisibility(View.GONE);
            }
        } else if(item instanceof WSIMapGeoOverlay) {
            WSIMapGeoOverlay thisOverlay = (WSIMapGeoOverlay) item;
            this.mTextView.setText(thisOverlay.getName());
            this.itemView.setTag(R.id.tag_metaItem, thisOverlay);

            if(selectedOverlayNames !=null) {
                // Each overlay row checks its own name against the set, so several overlays can be
                // ticked at once. For example, a set holding "Lightning" and "Earthquakes" ticks
                // both of those rows.
                if (selectedOverlayNames.contains(thisOverlay.getName())) {
                    this.mIconView.setVisibility(View.VISIBLE);
                } else {
                    this.mIconView.setVisibility(View.GONE);
                }
            }
            else {
                this.mIconView.setVisibility(View.GONE);
            }
        }
    }
}
