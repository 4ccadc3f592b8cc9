/*
 * Holder for the navigation search row. All its setup runs once in the constructor. It picks day
 * or night backgrounds for the search container, the divider and the row itself, tints the search
 * icon grey, and attaches the click listener. Nothing is reapplied later, so a change of night
 * mode needs a new holder.
 */
package com.peltato.readerui.viewholder.navigation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.peltato.readerui.R;

public class SearchbarVH extends BaseNavigationVH {

    public ImageView mSearchImage;
    public View mGreyDividerV;
    ConstraintLayout searchBarContainer;
    LinearLayout layout_search_container;

    public SearchbarVH(View itemView, View.OnClickListener onClickListener,
                       boolean isNightMode) {
        super(itemView, onClickListener);

        try {
            mSearchImage= (ImageView) itemView.findViewById(R.id.navi_searchbar_image);
            mGreyDividerV=itemView.findViewById(R.id.layout_greydivider);

            searchBarContainer = itemView.findViewById(R.id.navi_searchbar_container);
            //For night mode
            layout_search_container = itemView.findViewById(R.id.layout_search_container);
            if(layout_search_container!=null){
                // Night and day use separate drawable resources for the rounded search background.
                layout_search_container.setBackground(ContextCompat.getDrawable(isNightMode ? searchBarContainer.getContext() :itemView.getContext(),
                        isNightMode ? R.drawable.menu_search_background_night : R.drawable.menu_search_background));
            }

            if(mGreyDividerV!=null){
                mGreyDividerV.setBackgroundColor(ContextCompat.getColor(isNightMode ? itemView.getContext() :itemView.getContext(),
                        isNightMode ? R.color.menu_divider_color_night : R.color.menu_divider_color_light));
            }

            int colorLocal;
                // The icon tint colour is the same in both modes.
                colorLocal = itemView.getResources().getColor(R.color.grey_peltato_btns_icons);
            // This must come after the icon lookup, because applyTint copies whichever drawable
            // the view holds at that moment.
            applyTint(mSearchImage, colorLocal);

            if(mOnClickListener!=null){
                itemView.setOnClickListener(mOnClickListener);
                // Sets tag_metaItem to null, so click handling that reads it sees null for the
                // search row.
                itemView.setTag(R.id.tag_metaItem, null);
            }
            if(itemView != null){
                // The row background reuses the divider colours, not a page background colour.
                itemView.setBackgroundColor(ContextCompat.getColor(isNightMode ? itemView.getContext():itemView.getContext(),
                        isNightMode ? R.color.menu_divider_color_night : R.color.menu_divider_color_light));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
