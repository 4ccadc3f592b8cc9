/*
 * Binds one row of a location list, showing the location's name and an icon. The icon is a blue
 * tick when a saved location with the same name (compared ignoring case) already exists, and a
 * green plus otherwise. The constructor looks up the views once and attaches the shared click
 * listener to the icon rather than to the whole row. bindDatatoViewHolder tags the icon with the
 * bound LocationModel so that the listener can tell which location was tapped.
 */
package com.sollario.peltato.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sollario.peltato.R;
import com.sollario.peltato.models.LocationModel;

import java.util.ArrayList;

public class WeatherLocationVH extends BasePeltatoViewHolder {

    public TextView mTextView;
    public LinearLayout mGreyDivider;
    public ImageView mIconView;

    public WeatherLocationVH(View itemView, View.OnClickListener onClickListener) {
        super(itemView, onClickListener);
        try {
            this.mTextView = (TextView) itemView.findViewById(R.id.itemview_text);
            this.mGreyDivider = (LinearLayout) itemView.findViewById(R.id.grey_divider);

            this.mIconView = (ImageView) itemView.findViewById(R.id.itemview_icon);

            if (this.mOnClickListener != null && this.mIconView != null) {
                this.mIconView.setOnClickListener(this.mOnClickListener);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindDatatoViewHolder(int listPosition, LocationModel item) {

        // Saved locations are matched by name only, ignoring case. With an empty saved list the
        // loop never runs, so the icon keeps the green plus set on the next line.
        ArrayList<LocationModel> savedLocations = myApplication.getSavedLocations();
        this.mIconView.setImageDrawable(ContextCompat.getDrawable(myApplication, R.drawable.ic_green_plus));
        for (int i=0; i<savedLocations.size(); i++) {
            if(savedLocations.get(i).name.equalsIgnoreCase(item.name)) {
                this.mIconView.setImageDrawable(ContextCompat.getDrawable(myApplication, R.drawable.ic_blue_tick));
                break;
            } else {
                this.mIconView.setImageDrawable(ContextCompat.getDrawable(myApplication, R.drawable.ic_green_plus));
            }
        }

        // The click listener attached to this icon in the constructor finds the row's location
        // through this tag.
        if(this.mIconView != null)
            this.mIconView.setTag(R.id.tag_metaItem, item);

        if (this.mTextView != null) {
            this.mTextView.setText(item.name);
        }
    }
}
